package com.fenteria.mystyle.task.tokenHandler;

import com.fenteria.mystyle.abs.FenteriaRequest;

import java.io.File;
import java.util.HashMap;

/**
 * 
 * @description： 上传单张图片
 */
public final class UploadHeadPhotosTask$UploadPhotosNotifyRequet extends FenteriaRequest
{
    /**
     * map and statuses are not set here. They stay null unless assigned after construction.
     */
    public UploadHeadPhotosTask$UploadPhotosNotifyRequet(String playerId, String requestId, String fileNames)
    {
        super();
        this.playerId = playerId;
        this.requestId = requestId;
        this.fileNames = fileNames;
    }
    
    public String fileNames;
    
    public String requestId;
    
    public String playerId;
    
    public HashMap<String, File> map;
    
    public String statuses;
}

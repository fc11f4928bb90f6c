package com.fenteria.mystyle.task.upload_file_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

import java.io.File;

/**
 * 
 * @encode： uploadFileHandler/uploadFileComposition_v1
 */
public final class UploadFileCompositionTask$UploadFileCompositionRequet extends FenteriaRequest
{
    /**
     * Preset to "android" on every instance. The request holds two File fields, the work and its
     * cover, and every other value is a string.
     */
    public String flag = "android";
    
    /**
     * 作品文件
     */
    public File file	;
    
    /**
     * 封面
     */
    public File frontCover;
    
    /**
     * 歌曲名称
     */
    public String songName;
    
    /**
     * 手机机型
     */
    public String deviceDetail;
    
    /**
     * 是否车机
     */
    public String isCar;
    
    /**
     * 省
     */
    public String province;
    
    /**
     * 城市
     */
    public String city;
    
    /**
     * 播放次数
     */
    public String playedTimes;
    
    /**
     * 上传者ID
     */
    public String playerId;
    
    /**
     * 歌曲ID
     */
    public String songId;
    
    /**
     * 合唱ID
     */
    public String chorusId;
    
    public String mediaType;
    
    /**
     * 标签
     */
    public String tags;
    
    /**
     * 是否公开
     */
    public String isShare;
    
    /**
     * 备注
     */
    public String remark;
    
    /**
     * 活动标示
     */
    public String activityTag;
    
}

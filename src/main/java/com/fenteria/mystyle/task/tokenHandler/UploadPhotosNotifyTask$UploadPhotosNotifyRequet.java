package com.fenteria.mystyle.task.tokenHandler;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.upload.UploadProgressListener;

import java.io.File;
import java.util.HashMap;

/**
 * 
 * @encode： uploadPhotosNotify
 */
public final class UploadPhotosNotifyTask$UploadPhotosNotifyRequet extends FenteriaRequest
{

    public UploadPhotosNotifyTask$UploadPhotosNotifyRequet(String playerId, String requestId, String fileNames, String statuses, UploadProgressListener uploadProgressListener)
    {
        super();
        this.playerId = playerId;
        this.requestId = requestId;
        this.fileNames = fileNames;
        // A null argument leaves statuses unassigned, so it stays null.
        if (statuses != null)
        {
            this.statuses = statuses;
        }
        // Stored in the inherited listener field, not in a field of this class.
        this.listener = uploadProgressListener;
    }

    public String fileNames;

    public String requestId;
    
    public String playerId;

    public HashMap<String, File> map;

    public String statuses;
}

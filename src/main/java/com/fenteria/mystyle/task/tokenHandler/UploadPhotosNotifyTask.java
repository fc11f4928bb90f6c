/*
 * Reports finished photo uploads to photoToCloudHandler/uploadPhotosNotify and turns the photo
 * array in the reply into a list of Photo objects. The request is built with the player, request
 * id, file names, statuses and an upload progress listener, which is stored in the inherited
 * listener field. Parsing fails only when items.status is exactly -1; any other status, including
 * a missing one, leads to the list.
 */
package com.fenteria.mystyle.task.tokenHandler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.Photo;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.upload.UploadProgressListener;
import java.io.File;
import java.util.HashMap;

public final class UploadPhotosNotifyTask extends BaseResponseRequest
{

    public UploadPhotosNotifyTask(Context context, UploadPhotosNotifyRequet requet, DataCallback<ArrayList<Photo>> listener)
    {
        super(context, requet, listener);
    }
    
   
    @Override
    protected String getUrl()
    {
        return "photoToCloudHandler/uploadPhotosNotify";
    }
    
    protected ArrayList<Photo> parseItemArray(JSONObject json)
    {
        JSONObject rutJson = json.optJSONObject("items");
        // Only the string -1 is treated as failure. A missing status reads as an empty string and
        // therefore continues to the photo list.
        if(rutJson.optString("status").equals("-1")){
            throw new RuntimeException("上传图片失败！");
        }else{
            ArrayList<Photo> list = new ArrayList<Photo>();
            JSONArray rut = rutJson.optJSONArray("photo");
            // The null check is part of the loop condition, so a reply without a photo array gives
            // an empty list rather than an error.
            for(int i = 0;rut != null && i < rut.length(); i++){
                list.add(new Photo(rut.optJSONObject(i)));
            }
            return list;
        }
    }
    
    @Override
    protected Serializable parseJson(JSONObject json)
    {
        return parseItemArray(json);
    }

    /**
     * 
     * @encode： uploadPhotosNotify
     */
    public static final class UploadPhotosNotifyRequet extends FenteriaRequest
    {

        public UploadPhotosNotifyRequet(String playerId, String requestId, String fileNames, String statuses, UploadProgressListener uploadProgressListener)
        {
            super();
            this.playerId = playerId;
            this.requestId = requestId;
            this.fileNames = fileNames;
            if (statuses != null)
            {
                this.statuses = statuses;
            }
            this.listener = uploadProgressListener;
        }

        public String fileNames;

        public String requestId;

        public String playerId;

        public HashMap<String, File> map;

        public String statuses;
    }
}

/*
 * Edits one group field through groupHandler/editGroup and returns the items object of the reply
 * as JSON text. EditGroupRequest names the player and group in its constructor, and key and value
 * are set afterwards. It overrides uploadFileAndWait so that a dependent file is handed to an
 * UploadRunnable on the UI thread while the calling thread blocks until it is notified.
 */
package com.fenteria.mystyle.task.upload_file_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import android.app.Activity;
import com.fenteria.mystyle.model.TokenModel;
import com.obtazo.library.lifecycle.DbPrimaryKey;
import java.io.File;
import java.util.HashMap;

/**
 * @description：编辑圈子信息
 * @encode：groupHandler/editGroup
 */
public class EditGroupTask extends BaseResponseRequest
{
    public EditGroupTask(Context context, FenteriaRequest requet, DataCallback listener)
    {
        super(context, requet, listener);
    }
    
    @Override
    protected String getUrl()
    {
        return "groupHandler/editGroup";
    }
    
    protected String parseItemArray(JSONObject json)
    {
        
        JSONObject items = json.optJSONObject("items");
        // A reply without items gives an empty string instead of null.
        return items!=null?items.toString():"";
    }
    
    @Override
    protected Serializable parseJson(JSONObject json)
    {
        return parseItemArray(json);
    }
    
    @Override
    protected void init()
    {
        // super.init is not called here; only these two flags are set.
        this.showProgress = true;
        this.retryEnabled = true;
    }

    public static final class EditGroupRequest extends FenteriaRequest
    {

        /**
         * 圈主用户id
         */
        public String playerId;

        public String groupId;

        public GroupEditField key;

        public String value;

        public EditGroupRequest(String playerId, String groupId)
        {
            this.playerId = playerId;
            this.groupId = groupId;
        }

        public HashMap<String, File> map;

        @DbPrimaryKey
        public TokenModel headToken;

        /**
         * 上传依赖文件
         * 
         * @param context
         * @param key
         *            map的key
         * @param file
         */
        @Override
        protected void uploadFileAndWait(Context context, String key, File file)
        {
            // Nothing happens for a null or nonexistent file. Otherwise context must be an
            // Activity, because it is cast to one to reach runOnUiThread.
            if (null != file && file.exists())
            {
                // The runnable is posted while this thread holds the request's monitor. Any code
                // that synchronizes on the request to notify it can therefore act only after wait
                // has released the monitor, so the wake-up cannot be missed.
                synchronized (this)
                {
                    ((Activity) context).runOnUiThread(new UploadRunnable(this,key,file));
                    try
                    {
                        this.wait();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        // Restores the interrupt flag after logging. The method then returns
                        // without any notify having been received.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }
}

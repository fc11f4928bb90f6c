package com.fenteria.mystyle.task.upload_file_handler;

import android.app.Activity;
import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.TokenModel;
import com.obtazo.library.lifecycle.DbPrimaryKey;

import java.io.File;
import java.util.HashMap;

public final class EditGroupTask$EditGroupRequest extends FenteriaRequest
{

    /**
     * 圈主用户id
     */
    public String playerId;

    public String groupId;

    public GroupEditField key;

    public String value;

    public EditGroupTask$EditGroupRequest(String playerId, String groupId)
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
        // Null or missing files return at once. Otherwise context must be an Activity, because the
        // upload is posted with runOnUiThread.
        if (null != file && file.exists())
        {
            ((Activity) context).runOnUiThread(new UploadRunnable(this,key,file));
            // Blocks this thread until this request is notified or interrupted. It must not run on
            // the UI thread, which the posted upload needs.
            synchronized (this)
            {
                try
                {
                    this.wait();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}

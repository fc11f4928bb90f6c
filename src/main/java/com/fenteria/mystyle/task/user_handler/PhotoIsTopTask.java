/*
 * Asks userHandler/photoIsTop to pin photos for a player and returns the server's status string.
 * parseItemArray reads "status" from "items" and hands it back unchanged. The exception is "-1",
 * which throws a RuntimeException instead of producing a result.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/*
 * 置顶照片
 */
public final class PhotoIsTopTask extends BaseResponseRequest {

    @Override
    protected void init()
    {
        needLogin = true;
    }

    @Override
    protected String getUrl()
    {
        return "userHandler/photoIsTop";
    }

    public PhotoIsTopTask(Context context, PhotoIsTopRequest requet, DataCallback<String> callback)
    {
        super(context, requet, callback);
    }

    @Override
    protected Serializable parseJson(JSONObject jsonObject)
    {
        return parseItemArray(jsonObject);
    }

    protected String parseItemArray(JSONObject root)
    {
        final JSONObject jsonItem = root.optJSONObject("items");

        String status = jsonItem.optString("status");
        if (status.equals("-1"))
        {
            throw new RuntimeException("获取不到平台信息");
        } else
        {
            // Any other value is returned as is, including an absent status, which optString reads
            // as an empty string.
            return status;
        }
    }

    public static final class PhotoIsTopRequest extends FenteriaRequest
    {
        public String playerId;// 用户ID
        /**
         * However many photos are meant, their ids are sent together in this one string field.
         */
        public String photoIds;// 照片集合

    }
}

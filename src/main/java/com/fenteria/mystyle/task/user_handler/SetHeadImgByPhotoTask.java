/*
 * Sets one of a player's photos as the profile image through userHandler/setHeadImgByPhoto,
 * identified by the photo's id and path. parseItemArray reads "status" from "items" and accepts
 * only "0" or "1", returning it as a string. Any other value, including an absent status, throws a
 * RuntimeException. The request object is filled entirely by its constructor.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/*
 * 通过照片id设置为头像
 */
public final class SetHeadImgByPhotoTask extends BaseResponseRequest {

    @Override
    protected void init()
    {
        needLogin = true;
    }

    @Override
    protected String getUrl()
    {
        return "userHandler/setHeadImgByPhoto";
    }

    public SetHeadImgByPhotoTask(Context context, SetHeadImgByPhotoRequet requet, DataCallback<String> callback)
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
        // Both "0" and "1" come back as results, so the caller must tell them apart itself. A
        // value such as "-1" or "2" throws instead.
        if (status.equals("0") || status.equals("1"))
        {
            return status;
        } else
        {
            throw new RuntimeException("获取不到平台信息");
        }

    }

    public static final class SetHeadImgByPhotoRequet extends FenteriaRequest
    {
        public String playerId;// 用户ID
        public String path;// 原始图片
        public String photoId;// 原始图片ID

        public SetHeadImgByPhotoRequet(String playerId, String path, String photoId)
        {
            super();
            this.playerId = playerId;
            this.path = path;
            this.photoId = photoId;
        }

    }
}

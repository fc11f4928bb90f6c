package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class SetHeadImgByPhotoTask$SetHeadImgByPhotoRequet extends FenteriaRequest
{
    public String playerId;// 用户ID
    public String path;// 原始图片
    public String photoId;// 原始图片ID

    /**
     * All three fields are stored exactly as given.
     */
    public SetHeadImgByPhotoTask$SetHeadImgByPhotoRequet(String playerId, String path, String photoId)
    {
        super();
        this.playerId = playerId;
        this.path = path;
        this.photoId = photoId;
    }

}

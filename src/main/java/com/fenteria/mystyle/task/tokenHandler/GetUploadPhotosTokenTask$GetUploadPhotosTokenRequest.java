package com.fenteria.mystyle.task.tokenHandler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 
 * @description： 获取多张图片上传TOKEN
 * @encode： "tokenHandler/getUploadPhotosToken"
 */
public final class GetUploadPhotosTokenTask$GetUploadPhotosTokenRequest extends FenteriaRequest
{

    /**
     * Stores the arguments as given, with no checks or defaults. imageExts carries all extensions
     * in one string.
     */
    public GetUploadPhotosTokenTask$GetUploadPhotosTokenRequest(String playerId, String imageExts, int type)
    {
        super();
        this.playerId = playerId;
        this.imageExts = imageExts;
        this.type = type;
    }

    /**
     * 用户ID
     */
    public String playerId;

    /**
     * 扩展名集合
     */
    public String imageExts;

    public int type;
}

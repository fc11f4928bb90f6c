package com.fenteria.mystyle.task.tokenHandler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 
 * @encode： getUploadToken
 */
public final class GetUploadTokenTask$GetUploadTokenRequest extends FenteriaRequest
{

    /**
     * Stores all eight arguments as given, without checks. A null playerId, imageExt or storeId
     * stays null.
     */
    public GetUploadTokenTask$GetUploadTokenRequest(String playerId, String imageExt, int type, int coverFlag, int mediaType, int videoWidth, int videoHeight, String storeId)
    {
        super();
        this.playerId = playerId;
        this.imageExt = imageExt;
        this.type = type;
        this.coverFlag = coverFlag;
        this.mediaType = mediaType;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.storeId = storeId;
    }

    /**
     * 用户ID
     */
    public String playerId;

    /**
     * 扩展名
     */
    public String imageExt;

    public int type;

    public int coverFlag;

    public int mediaType;

    public int videoWidth;

    public int videoHeight;

    public String storeId;

}

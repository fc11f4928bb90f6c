package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * photoIds holds the photo set as a single string.
 */
public final class PhotoIsTopTask$PhotoIsTopRequest extends FenteriaRequest
{
    public String playerId;// 用户ID
    public String photoIds;// 照片集合

}

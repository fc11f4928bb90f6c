package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class UploadPlayerPasswordTask$uploadPlayerPasswordRequest extends FenteriaRequest
{
    public String playerId; // 用户ID
    public String oldPass; // 用户原始密码
    public String newPass; // 用户新密码

    /**
     * IDs and both passwords are stored exactly as given.
     */
    public UploadPlayerPasswordTask$uploadPlayerPasswordRequest(String playerId2, String oldPass2, String newPass2)
    {
        this.playerId = playerId2;
        this.oldPass = oldPass2;
        this.newPass = newPass2;
    }
}

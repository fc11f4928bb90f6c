package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * sign is the SMS code checked by the server.
 */
public final class PasswordResetTask$PasswordResetRequest extends FenteriaRequest
{
    public String accountName;// 账号
    public String password;// 密码
    public String sign;// 短信验证码
    public String logonDevice;// 登陆设备
}

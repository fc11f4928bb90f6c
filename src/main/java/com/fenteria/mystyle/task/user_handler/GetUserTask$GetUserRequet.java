package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * Login credentials sent to getUser.
 */
public final class GetUserTask$GetUserRequet extends FenteriaRequest
{
    public String accountName;// 账号
    public String password;// 密码
    public String logonDevice;// 登录设备
    public String channel;// 渠道
}

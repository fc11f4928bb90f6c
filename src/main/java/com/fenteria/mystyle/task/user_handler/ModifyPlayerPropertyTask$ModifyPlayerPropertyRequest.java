package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * key carries the field code from UserInfoField, not the field name.
 */
public final class ModifyPlayerPropertyTask$ModifyPlayerPropertyRequest extends FenteriaRequest
{

    /**
     * 构造函数
     */
    public ModifyPlayerPropertyTask$ModifyPlayerPropertyRequest(UserInfoField userInfoField, String value, String playerId)
    {
        key = UserInfoField.getCode(userInfoField);
        this.value = value;
        this.playerId = playerId;
    }

    public String playerId;// 用户ID
    public String key;// 参数
    public String value;// 参数值

    /**
     * 设置属性
     */
    public void setProperty(UserInfoField userInfoField, String value)
    {
        key = UserInfoField.getCode(userInfoField);
        this.value = value;
    }

}

package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class SetPlayerActivityCodeTask$SetPlayerActivityCodeRequest extends FenteriaRequest
{
    public String playerId;// 用户iD
    public String codeValue; // 形象ID
    /**
     * Always 1; the constructor never changes it.
     */
    public int codeType = 1;// 形象类型

    public SetPlayerActivityCodeTask$SetPlayerActivityCodeRequest(String playerId, String CodeValue)
    {
        super();
        this.playerId = playerId;
        this.codeValue = CodeValue;
    }
}

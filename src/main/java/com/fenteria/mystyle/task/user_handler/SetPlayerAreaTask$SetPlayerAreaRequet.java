package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class SetPlayerAreaTask$SetPlayerAreaRequet extends FenteriaRequest
{
    public String playerId;// 用户ID
    public int isShowArea;// 是否显示区域

    /**
     * isShowArea is sent as given.
     */
    public SetPlayerAreaTask$SetPlayerAreaRequet(String playerId, int isShowArea)
    {
        super();
        this.playerId = playerId;
        this.isShowArea = isShowArea;
    }

}

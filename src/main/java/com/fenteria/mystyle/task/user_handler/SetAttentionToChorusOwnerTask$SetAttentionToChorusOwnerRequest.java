package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class SetAttentionToChorusOwnerTask$SetAttentionToChorusOwnerRequest extends FenteriaRequest
{

    /**
     * Both IDs are stored exactly as given.
     */
    public SetAttentionToChorusOwnerTask$SetAttentionToChorusOwnerRequest(String playerId2, String playerIds2)
    {
        this.playerId = playerId2;
        this.playerIds = playerIds2;
    }

    public String playerId; // 用户ID
    public String playerIds; // 歌曲创建者ID
}

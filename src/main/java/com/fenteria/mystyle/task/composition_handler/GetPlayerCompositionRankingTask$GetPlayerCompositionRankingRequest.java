package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 获得排名通知
 */
public final class GetPlayerCompositionRankingTask$GetPlayerCompositionRankingRequest extends FenteriaRequest {

    /**
     * 用户ID
     */
    public String playerId;

    /**
     * 用户资源Id
     */
    public String compositionId;


    /**
     * playerId is the user and compositionId is that user's composition. Both are stored
     * unchanged.
     */
    public GetPlayerCompositionRankingTask$GetPlayerCompositionRankingRequest(String playerId, String compositionId) {
        this.playerId = playerId;
        this.compositionId = compositionId;
    }

}

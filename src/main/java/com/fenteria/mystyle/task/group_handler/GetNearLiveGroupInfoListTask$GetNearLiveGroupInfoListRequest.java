package com.fenteria.mystyle.task.group_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class GetNearLiveGroupInfoListTask$GetNearLiveGroupInfoListRequest extends LoadMoreRequest
{
    public String playerId;
    
    /**
     * Carries only playerId; no location is added for this request.
     */
    public GetNearLiveGroupInfoListTask$GetNearLiveGroupInfoListRequest(String playerId)
    {
        this.playerId = playerId;
    }
}

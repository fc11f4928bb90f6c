package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class PhotoListByPlayerTask$PhotoListByPlayerRequest extends LoadMoreRequest
{
    public String playerId;// 用户ID

    /**
     * Whatever is passed as loadMoreType is stored as the page count.
     */
    public PhotoListByPlayerTask$PhotoListByPlayerRequest(String playerId, int loadMoreType)
    {
        super();
        this.playerId = playerId;
        super.count = loadMoreType;
    }
}

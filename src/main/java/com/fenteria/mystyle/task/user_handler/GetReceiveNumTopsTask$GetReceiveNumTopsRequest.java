package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class GetReceiveNumTopsTask$GetReceiveNumTopsRequest extends LoadMoreRequest
{
    public String compositionid;// 作品Id

    /**
     * Whatever is passed as loadMoreType is stored as the page count.
     */
    public GetReceiveNumTopsTask$GetReceiveNumTopsRequest(String compositionid, int loadMoreType)
    {
        super();
        this.compositionid = compositionid;
        super.count = loadMoreType;
    }
}

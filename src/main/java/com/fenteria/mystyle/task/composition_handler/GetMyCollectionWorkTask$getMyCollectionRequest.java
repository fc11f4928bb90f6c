package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * 我的收藏
 */
public final class GetMyCollectionWorkTask$getMyCollectionRequest extends LoadMoreRequest {

    /**
     * 用户ID
     */
    public String playId;

    /**
     * Passed to the server as given. No values are checked here.
     */
    public String collectedType;


    /**
     * Both values are stored unchanged, with no null check.
     */
    public GetMyCollectionWorkTask$getMyCollectionRequest(String playId, String collectedType) {
        this.playId = playId;
        this.collectedType = collectedType;
    }

}

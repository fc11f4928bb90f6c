package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * 根据歌曲ID，获取资源列表
 */
public final class GetCompositionListBySongIdTask$GetCompositionListBySongIdRequest extends LoadMoreRequest {

    public String songId;

    /**
     * Only songId is set. count keeps the LoadMoreRequest default.
     */
    public GetCompositionListBySongIdTask$GetCompositionListBySongIdRequest(String songId) {
        this.songId = songId;
    }

}

package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * 获得高于自己的榜单列表
 */
public final class GetMaxRankRecordsTask$GetMaxRankRecordsRequest extends LoadMoreRequest {

    /**
     * 歌曲资源ID
     */
    public String uid;

    /**
     * uid is stored as given and also serves as the task's cache suffix.
     */
    public GetMaxRankRecordsTask$GetMaxRankRecordsRequest(String uid) {
        this.uid = uid;
    }
}

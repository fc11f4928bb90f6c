/*
 * Pages RankEntity records from the max-rank-records endpoint into a PullRefreshView. The progress
 * and caching flags are set after the base setup runs. The request's uid doubles as the cache
 * suffix, so the suffix varies with the uid asked for.
 */
package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.model.RankEntity;
import com.obtazo.library.lifecycle.PullRefreshView;
import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * 获得高于自己的榜单列表
 */
public class GetMaxRankRecordsTask extends BaseLoadMoreRequest<RankEntity> {


    public GetMaxRankRecordsTask(PullRefreshView pullRefreshView, GetMaxRankRecordsRequest helper) {
        super(pullRefreshView, helper);
    }

    @Override
    protected void init() {
        // The base init runs first, so the two flags set after it are the values left in place.
        super.init();
        this.showProgress = true;
        this.cacheEnabled = true;
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/getMaxRankRecords";
    }

    @Override
    protected String getCacheSuffix() {
        // The cast holds for the helper given to the constructor, because the constructor accepts
        // only GetMaxRankRecordsRequest.
        return ((GetMaxRankRecordsRequest) helper).uid;
    }

    /**
     * 获得高于自己的榜单列表
     */
    public static final class GetMaxRankRecordsRequest extends LoadMoreRequest {

        /**
         * 歌曲资源ID
         */
        public String uid;

        public GetMaxRankRecordsRequest(String uid) {
            this.uid = uid;
        }
    }
}

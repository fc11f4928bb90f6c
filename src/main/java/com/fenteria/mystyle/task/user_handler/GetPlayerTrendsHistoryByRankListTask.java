/*
 * Requests Trend items page by page from the userHandler/getPlayerTrendsHistoryByRankListV01
 * endpoint as a LoadMoreRefreshTask, leaving all paging and parsing to the base class. The three
 * constructors take a plain context with a listener, a LoadMoreRefreshable with a listener, or the
 * LoadMoreRefreshable alone. init sets only needLast.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.Trend;
import com.obtazo.library.interfaces.LoadMoreRefreshable;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

/**
 * 歌者排行
 *
 */
public final class GetPlayerTrendsHistoryByRankListTask extends LoadMoreRefreshTask<Trend> {

    public GetPlayerTrendsHistoryByRankListTask(Context context, LoadMoreRequest request, OnTaskCompleteListener<ArrayList<Trend>> listener) {
        super(context, request, listener);
    }

    public GetPlayerTrendsHistoryByRankListTask(LoadMoreRefreshable loadMoreRefreshable, LoadMoreRequest request, OnTaskCompleteListener<ArrayList<Trend>> listener) {
        super(loadMoreRefreshable, request, listener);
    }

    public GetPlayerTrendsHistoryByRankListTask(LoadMoreRefreshable loadMoreRefreshable, LoadMoreRequest request) {
        super(loadMoreRefreshable, request);
    }

    @Override
    protected void init() {
        needLast = true;
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/getPlayerTrendsHistoryByRankListV01";
    }
}

/*
 * Runs a keyword chorus search as a paged list task. The first constructor reports results to a
 * listener. The second binds the task to a ReFreshListView, which then receives the pages. init is
 * left empty, so no flags are set here.
 */
package com.fenteria.mystyle.task.solr;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.ChorusEntity;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

/**
 * 搜索合唱
 *
 */
public final class GetChorusesByKeywordTask extends LoadMoreRefreshTask<ChorusEntity> {


    /**
     * Shares GetSongsByKeywordRequest with song search and targets the search service through
     * AppConfig.solrUrl; list parsing and paging come from LoadMoreRefreshTask.
     */
    public GetChorusesByKeywordTask(Context context, GetSongsByKeywordTask.GetSongsByKeywordRequest request, OnTaskCompleteListener<ArrayList<ChorusEntity>> listener) {
        super(context, request, listener);
    }

    public GetChorusesByKeywordTask(ReFreshListView listView, GetSongsByKeywordTask.GetSongsByKeywordRequest request) {
        super(listView, request);
    }

    @Override
    protected void init() {

    }

    @Override
    protected String getApiMethodName() {
        // Plain concatenation, so solrUrl must already end with a separator for chorus/search.do
        // to form a valid path.
        return AppConfig.solrUrl + "chorus/search.do";
    }

}

/*
 * Runs the same keyword chorus search as a paged list task, but against the
 * songHandler/getChorusByKeyword handler path instead of a full search-service URL. It takes the
 * solr package's GetSongsByKeywordRequest, so both chorus searches are driven by one request type.
 */
package com.fenteria.mystyle.task.song_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.task.solr.GetSongsByKeywordTask;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

/**
 * 搜索合唱
 *
 */
public final class GetChorusesByKeywordTask extends LoadMoreRefreshTask<ChorusEntity> {


    public GetChorusesByKeywordTask(Context context, GetSongsByKeywordTask.GetSongsByKeywordRequest request, OnTaskCompleteListener<ArrayList<ChorusEntity>> listener) {
        super(context, request, listener);
    }

    public GetChorusesByKeywordTask(ReFreshListView listView, GetSongsByKeywordTask.GetSongsByKeywordRequest request) {
        super(listView, request);
    }

    /**
     * Left empty, so this search sets none of the flags such as needToast.
     */
    @Override
    protected void init() {

    }

    @Override
    protected String getApiMethodName() {
        return "songHandler/getChorusByKeyword";
    }

}

/*
 * Loads recommended songs into a refreshable list, one page at a time set by start and count.
 * Caching and the progress display are both switched on in init. The element type SongsEntity is
 * handed to BaseLoadMoreRequest, and this class overrides no parse method.
 */
package com.fenteria.mystyle.task.song_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.SongsEntity;
import com.obtazo.library.widget.ReFreshListView;

/**
 * 获取推荐歌曲
 */
public final class GetRecommendedSongsTask extends BaseLoadMoreRequest<SongsEntity> {

    /**
     * The songs go into the given list view; the context is the screen that owns it.
     */
    public GetRecommendedSongsTask(Context context, ReFreshListView listView, GetRecommendedSongsRequest request) {
        super(listView, request);
    }

    @Override
    protected void init() {
        cacheEnabled = true;
        showProgress = true;
    }

    @Override
    protected String getUrl() {
        return "songHandler/getRecommendedSongs";
    }

    public static final class GetRecommendedSongsRequest extends LoadMoreRequest {

        public GetRecommendedSongsRequest(int start, int count) {
            super();
            // These assignments run after the LoadMoreRequest constructor, so they replace
            // whatever paging values it sets.
            this.start = start;
            this.count = count;
        }
    }
}

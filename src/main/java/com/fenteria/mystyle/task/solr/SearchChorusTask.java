/*
 * Runs a paged chorus search against the solr server's chorus/search.do, reusing
 * GetSongsByKeywordTask's keyword request. Parsing is left to BaseLoadMoreRequest, and the empty
 * init leaves showProgress unset.
 */
package com.fenteria.mystyle.task.solr;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.ChorusEntity;
import com.obtazo.library.widget.ReFreshListView;

/**
 * 搜索合唱
 * <p/>
 */

public final class SearchChorusTask extends BaseLoadMoreRequest<ChorusEntity> {

    public SearchChorusTask(ReFreshListView prv, GetSongsByKeywordTask.GetSongsByKeywordRequest data) {
        super(prv, data);
    }

    @Override
    protected String getUrl() {
        return AppConfig.solrUrl + "chorus/search.do";
    }

    @Override
    protected void init() {
    }
}

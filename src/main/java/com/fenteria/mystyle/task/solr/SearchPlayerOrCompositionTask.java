/*
 * Searches players or compositions through the solr server's composition/search.do and wraps the
 * reply's items object in one SearchPlayerOrCompositionResult. The request extends
 * LoadMoreRequest, but the task uses the single-response base and returns one result object. init
 * enables the progress flag.
 */
package com.fenteria.mystyle.task.solr;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.result.SearchPlayerOrCompositionResult;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class SearchPlayerOrCompositionTask extends
        BaseResponseRequest<SearchPlayerOrCompositionResult> {

    public SearchPlayerOrCompositionTask(Context context,
                                         SearchPlayerOrCompositionRequest data, DataCallback<SearchPlayerOrCompositionResult> callback) {
        super(context, data,callback);
    }

    protected SearchPlayerOrCompositionResult parseItemArray(JSONObject root) {
        // The whole items object goes to the result constructor, or null if the field is missing
        // or not an object.
        SearchPlayerOrCompositionResult result = new SearchPlayerOrCompositionResult(root.optJSONObject("items"));
        return result;
    }

    @Override
    protected String getUrl() {
        return AppConfig.solrUrl + "composition/search.do";
    }

    @Override
    protected void init() {
        showProgress = true;
    }

    public static final class SearchPlayerOrCompositionRequest extends LoadMoreRequest {
        public String searchname;// 搜索的关键字
        public int type;

        @Override
        protected void prepare() {
            // prepare sets count to 50 for every request of this type.
            count = 50;
        }
    }

    @Override
    protected Serializable parseJson(JSONObject root) {
        return parseItemArray(root);
    }
}

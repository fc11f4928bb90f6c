/*
 * Searches players and works through userHandler/searchPlayerOrComposition. The whole "items"
 * object is wrapped in one SearchPlayerOrCompositionResult, which does the detailed parsing. The
 * request carries a search type and search text, and its prepare step fixes the page size at 50.
 * The constructor is protected and passes null for both base arguments.
 */
package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.result.SearchPlayerOrCompositionResult;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * 查询用户和作品
 */
public final class SearchPlayerOrCompositionTask extends BaseResponseRequest {

    @Override
    protected void init()
    {
        needLogin = true;
    }

    @Override
    protected String getUrl()
    {
        return "userHandler/searchPlayerOrComposition";
    }

    @Override
    protected Serializable parseJson(JSONObject jsonObject)
    {
        return parseItemArray(jsonObject);
    }

    protected SearchPlayerOrCompositionResult parseItemArray(JSONObject root)
    {
        return new SearchPlayerOrCompositionResult(root.optJSONObject("items"));
    }

    protected SearchPlayerOrCompositionTask()
    {
        super(null, null);
    }

    public static final class SearchPlayerOrCompositionRequest extends LoadMoreRequest
    {
        public int type;// 查询类型
        public String searchname;// 查询信息

        @Override
        protected void prepare()
        {
            // This replaces any count the caller set, so every search is sent with count 50.
            count = 50;
        }
    }
}

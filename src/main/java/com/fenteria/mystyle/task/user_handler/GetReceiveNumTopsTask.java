/*
 * Loads the gift list from userHandler/getReceiveNumTops and turns it into Gift rows for a
 * pull-to-refresh view, with paging driven by the LoadMoreRequest passed in. parseJson hands the
 * root object to parseItems, which reads the "items" object of the response. A positive "goodNum"
 * there becomes a first row built from the point_like string, followed by one row per entry of
 * "giftList". GetReceiveNumTopsRequest carries the work id and the page size sent with the call.
 */
package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.Gift;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 获取用户得到的礼物数量排名列表
 */
public final class GetReceiveNumTopsTask extends BaseLoadMoreRequest<Gift> {

    /**
     * Requests for this list show their progress and errors (needLogin) and set keepAlive.
     */
    @Override
    protected void init()
    {
        needLogin = true;
        keepAlive = true;
    }

    @Override
    protected String getUrl()
    {
        return "userHandler/getReceiveNumTops";
    }

    public GetReceiveNumTopsTask(PullRefreshView pullableView, LoadMoreRequest loadMoreRequest)
    {
        super(pullableView, loadMoreRequest);
    }

    @Override
    protected Serializable parseJson(JSONObject jsonObject)
    {
        return parseItems(jsonObject);
    }

    @Override
    protected ArrayList<Gift> parseItems(JSONObject root)
    {
        ArrayList<Gift> list = new ArrayList<Gift>();
        // The response must contain an "items" object. A missing "goodNum" reads as 0, so no like
        // row is added; for example, goodNum 12 gives a first row with num 12.
        int goodNum = root.optJSONObject("items").optInt("goodNum", 0);
        if (goodNum > 0)
        {
            Gift g = new Gift();
            // shortName and imageMin are both set to the same localized text. It is read through
            // the application instance because this parser holds no Context of its own.
            g.shortName = MApplication.getInstance().getResources().getString(R.string.point_like);
            g.num = goodNum;
            g.imageMin = MApplication.getInstance().getResources().getString(R.string.point_like);
            list.add(g);
        }
        JSONArray jsonList = root.optJSONObject("items").optJSONArray("giftList");

        // A missing "giftList" leaves the list holding only the like row, or nothing at all.
        if (null != jsonList)
        {
            for (int i = 0, length = jsonList.length(); i < length; i++)
            {
                // Gift rows keep the server's array order and follow the like row.
                list.add(new Gift(jsonList.optJSONObject(i)));
            }
        }
        return list;
    }

    public static final class GetReceiveNumTopsRequest extends LoadMoreRequest
    {
        public String compositionid;// 作品Id

        /**
         * Whatever is passed as count is stored as the page count.
         */
        public GetReceiveNumTopsRequest(String compositionid, int count)
        {
            super();
            this.compositionid = compositionid;
            super.count = count;
        }
    }
}

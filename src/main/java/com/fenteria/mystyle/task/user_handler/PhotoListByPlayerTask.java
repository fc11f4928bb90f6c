/*
 * Loads a player's photos, page by page, from userHandler/photoListByPlayer into a list of Photo
 * objects. Three constructors let the task report to a callback, to a pull-to-refresh view, or to
 * both. Paging is driven by the LoadMoreRequest passed in, such as a PhotoListByPlayerRequest
 * carrying the player id and page size. parseItems returns photos only when the "status" of
 * "items" is "1"; any other status gives an empty list rather than an error.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.Photo;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 通过用户ID获取照片信息
 */
public final class PhotoListByPlayerTask extends BaseLoadMoreRequest<Photo> {

    @Override
    protected String getUrl()
    {
        return "userHandler/photoListByPlayer";
    }

    public PhotoListByPlayerTask(Context context, LoadMoreRequest loadMoreRequest, DataCallback callback)
    {
        super(context, loadMoreRequest, callback);
    }

    public PhotoListByPlayerTask(PullRefreshView pullableView, LoadMoreRequest loadMoreRequest)
    {
        super(pullableView, loadMoreRequest);
    }

    public PhotoListByPlayerTask(PullRefreshView pullableView, LoadMoreRequest loadMoreRequest, DataCallback callback)
    {
        super(pullableView, loadMoreRequest, callback);
    }

    @Override
    protected Serializable parseJson(JSONObject jsonObject)
    {
        return parseItems(jsonObject);
    }

    @Override
    protected void init()
    {
        // Only showLoading is set here; needLogin is left at whatever the base class gives it.
        showLoading = true;
    }

    @Override
    protected ArrayList<Photo> parseItems(JSONObject root)
    {
        ArrayList<Photo> list = new ArrayList<Photo>();
        String status = root.optJSONObject("items").optString("status");
        // For example, status "0" skips the block and returns an empty list, just as an empty page
        // would.
        if (status.equals("1"))
        {
            // When status is "1", the response must also contain "photoList", because its length
            // is read directly.
            JSONArray jsonList = root.optJSONObject("items").optJSONArray("photoList");
            {
                for (int i = 0, length = jsonList.length(); i < length; i++)
                {
                    // Photos keep the server's array order.
                    list.add(new Photo(jsonList.optJSONObject(i)));
                }
            }
        }
        return list;
    }

    public static final class PhotoListByPlayerRequest extends LoadMoreRequest
    {
        public String playerId;// 用户ID

        /**
         * Whatever is passed as count is stored as the page count.
         */
        public PhotoListByPlayerRequest(String playerId, int count)
        {
            super();
            this.playerId = playerId;
            super.count = count;
        }
    }
}

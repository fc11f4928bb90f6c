/*
 * Loads a player's group list from group/getGroupList and builds an ImGroup for each element of
 * items.groupsList. The task is bound to a PullRefreshView and reports the list to a
 * DataCallback<ArrayList<ImGroup>>. prepare enables both progress and result caching. Its request,
 * GetGroupPlayerListRequest, adds only the player id, so every other field comes from
 * LoadMoreRequest.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * 获取群列表
 *
 */
public final class GetGroupListTask extends BaseLoadMoreRequest<ImGroup> {

    public GetGroupListTask(PullRefreshView listView,
                            GetGroupPlayerListRequest request, DataCallback<ArrayList<ImGroup>> callback) {
        super(listView, request, callback);
    }

    @Override
    protected String getUrl() {
        return AppConfig.boxUrl + "group/getGroupList";
    }

    @Override
    protected ArrayList<ImGroup> parseList(JSONObject jItems) {
        ArrayList<ImGroup> results = new ArrayList<ImGroup>();
        // The key is groupsList, with an s after group. A response without that key gives an empty
        // list rather than an error.
        JSONArray groupList = jItems.optJSONObject("items").optJSONArray(
                "groupsList");
        if (groupList != null && groupList.length() > 0) {
            for (int i = 0, len = groupList.length(); i < len; i++) {
                results.add(new ImGroup(groupList.optJSONObject(i)));
            }
        }
        return results;
    }

    @Override
    protected Serializable parseJson(JSONObject jItems) {
        return parseList(jItems);
    }

    @Override
    protected void prepare() {
        showProgress = true;
        cacheResult = true;
    }

    public static final class GetGroupPlayerListRequest extends LoadMoreRequest {
    		public String playerId;

    		public GetGroupPlayerListRequest(
    				@SuppressWarnings("hiding") String playerId) {
    			this.playerId = playerId;
    		}
    	}
}

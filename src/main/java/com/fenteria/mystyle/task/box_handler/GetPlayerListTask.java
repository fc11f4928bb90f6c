/*
 * Loads the members of a group from group/getPlayerList and builds an ImGroupMember for each
 * element of items.playersList. One constructor takes a Context and a DataCallback; the other
 * takes a ReFreshListView and passes no callback. There is no prepare override, so progress and
 * caching keep the inherited settings. GetPlayerListRequest adds the player and group ids to the
 * fields of LoadMoreRequest.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.widget.ReFreshListView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * 获取当前用户组的人
 *
 */
public class GetPlayerListTask extends BaseLoadMoreRequest<ImGroupMember> {

    public GetPlayerListTask(Context context,
                             GetPlayerListRequest request,
                             DataCallback<ArrayList<ImGroupMember>> callback) {
        super(context, request, callback);
    }

    /**
     * No DataCallback is passed here, so the parsed list is delivered only through whatever the
     * base class does with the ReFreshListView.
     */
    public GetPlayerListTask(ReFreshListView refreshListView,
                             GetPlayerListRequest request) {
        super(refreshListView, request);
    }

    @Override
    protected String getUrl() {
        return AppConfig.boxUrl + "group/getPlayerList";
    }

    @Override
    protected ArrayList<ImGroupMember> parseList(JSONObject jItems) {
        ArrayList<ImGroupMember> members = new ArrayList<ImGroupMember>();
        JSONArray playerList = jItems.optJSONObject("items").optJSONArray("playersList");
        // An empty or missing playersList returns an empty list. An element that is not an object
        // reaches the ImGroupMember constructor as null.
        if (playerList != null && playerList.length() > 0) {
            for (int i = 0; i < playerList.length(); i++) {
                members.add(new ImGroupMember(playerList
                        .optJSONObject(i)));
            }
        }
        return members;
    }

    @Override
    protected Serializable parseJson(JSONObject jItems) {
        return parseList(jItems);
    }

    public static final class GetPlayerListRequest extends LoadMoreRequest {
            public String playerId;
            public String groupId;

            public GetPlayerListRequest(
                    @SuppressWarnings("hiding") String playerId,
                    @SuppressWarnings("hiding") String groupId) {
                this.playerId = playerId;
                this.groupId = groupId;
            }
        }
}

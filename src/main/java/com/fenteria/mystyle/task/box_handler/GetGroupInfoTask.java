/*
 * Fetches a group's details for a player from group/getGroupInfo and returns an ImGroup built from
 * items.group. prepare enables only result caching: the progress indicator is not turned on and
 * super.prepare() is not called. GetGroupInfoRequest takes the player and group ids through its
 * constructor.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 点歌机相关组群设备包房信息表
 *
 */
public final class GetGroupInfoTask extends BaseResponseRequest {

    public GetGroupInfoTask(Context context, GetGroupInfoRequest request,
                            DataCallback<ImGroup> callback) {
        super(context, request, callback);
    }

    protected ImGroup parseItemArray(JSONObject jItems) {
        // A missing items object yields null for the callback. Items present without a group key
        // instead passes null into the ImGroup constructor, which yields an object rather than
        // null.
        return jItems.optJSONObject("items") == null ? null : new ImGroup(jItems.optJSONObject("items").optJSONObject("group"));
    }

    @Override
    protected String getUrl() {
        return AppConfig.boxUrl + "group/getGroupInfo";
    }

    @Override
    protected Serializable parseResult(JSONObject jItems) {
        return parseItemArray(jItems);
    }

    @Override
    protected void prepare() {
        cacheResult = true;
    }

    public static final class GetGroupInfoRequest extends FenteriaRequest {
            public String playerId;
            public String groupId;

            public GetGroupInfoRequest(
                    @SuppressWarnings("hiding") String playerId,
                    @SuppressWarnings("hiding") String groupId) {
                this.playerId = playerId;
                this.groupId = groupId;
            }
        }
}

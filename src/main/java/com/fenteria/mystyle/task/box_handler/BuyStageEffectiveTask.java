/*
 * Posts a stage effect purchase for a player in a room and returns the response's items object
 * serialized back to JSON text. getUrl returns a bare relative path with no AppConfig base prefix.
 * The progress indicator is enabled after the inherited preparation has run.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 舞台效果
 */
public final class BuyStageEffectiveTask extends BaseResponseRequest {

    @Override
    protected String getUrl() {
        return "propHandler/buyStageEffective";
    }

    protected String parseItems(JSONObject jItems) {
        JSONObject items = jItems.optJSONObject("items");
        // When items is missing, the callback gets an empty string rather than null, so callers
        // can test for length zero. For example, {"items":{"a":1}} yields the text {"a":1}.
        return null != items ? items.toString() : "";
    }

    @Override
    protected Serializable parseResult(JSONObject jItems) {
        return parseItems(jItems);
    }

    public BuyStageEffectiveTask(Context context, FenteriaRequest request, DataCallback callback) {
        super(context, request, callback);
    }

    @Override
    protected void prepare() {
        super.prepare();
        showProgress = true;
    }

    public static class BuyStageEffectRequest extends FenteriaRequest {
    	public String playerId;
    	public String effectiveId;
    	public String ktvId;
    	public String groupId;
    	public String roomNo;          //包房编号
    	public String qty;             //购买数量
    	public String boxId;           //点歌系统标识
    	public String content;         //留言
    }
}

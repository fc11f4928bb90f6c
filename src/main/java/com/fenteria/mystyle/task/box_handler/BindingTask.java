/*
 * Sends a binding request built from a player, group, device and QR code to the player/binding
 * path on the box server, and returns the requestId found under the response's items object.
 * BindingRequest carries the four values as public fields. The task turns on the progress
 * indicator in prepare after the inherited setup has run. parseResult delegates to parseItemArray,
 * so the DataCallback receives a String.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * click on some ktv point, this is the point will add you to the id group or in the music box field.
 */
public class BindingTask extends BaseResponseRequest {

    @Override
    protected String getUrl() {
        // The path is appended to AppConfig.boxUrl, so changing that base URL moves every box
        // endpoint built this way together.
        return AppConfig.boxUrl + "player/binding";
    }

    /**
     * return requestId.
     */
    protected String parseItemArray(JSONObject jItems) {
        // optString returns an empty string when items exists but has no requestId key.
        return jItems.optJSONObject("items").optString("requestId");
    }
    @Override
    protected Serializable parseResult(JSONObject jItems) {
        return parseItemArray(jItems);
    }

    public BindingTask(Context context, BindingRequest request,
                       DataCallback<String> callback) {
        super(context, request, callback);
    }
    @Override
    protected void prepare() {
        super.prepare();
        // This is set after super.prepare(), so the inherited setup runs first and this assignment
        // is the last one made to showProgress here.
        showProgress = true;
    }

    public static final class BindingRequest extends FenteriaRequest {
    	public String playerId;
    	public String groupId;
    	public String deviceId;
    	public String QRCode;

    	public BindingRequest(@SuppressWarnings("hiding") String playerId, @SuppressWarnings("hiding") String groupId,
    			@SuppressWarnings("hiding") String deviceId, String QRCode) {
    		this.playerId = playerId;
    		this.groupId = groupId;
    		this.deviceId = deviceId;
    		this.QRCode = QRCode;
    	}
    }
}

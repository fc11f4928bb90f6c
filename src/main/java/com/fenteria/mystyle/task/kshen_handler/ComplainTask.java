/*
 * Files a complaint about an order with "kGodOrderHandler/complain" and reports a Boolean. The
 * constructor accepts only ComplainRequest, which names the order, the player and the kGodId and
 * adds free-text content.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class ComplainTask extends FenteriaTask<Boolean> {

    public ComplainTask(Context mContext, ComplainRequest mRequest, OnTaskCompleteListener<Boolean> listener) {
	super(mContext, mRequest, listener);
    }

    @Override
    protected String getApiMethodName() {
	return "kGodOrderHandler/complain";
    }

    @Override
    protected Boolean praseJson(JSONObject json) throws Throwable {
	// The reply is not read; the result is true whenever parsing runs.
	return true;
    }

    @Override
    protected void init() {
	needToast = true;
    }

    public static final class ComplainRequest extends FenteriaRequest {

	public String orderId;
	public String playerId;
	public String kGodId;
	public String content;

	public ComplainRequest(String orderId, String playerId, String kGodId, String content) {
	    super();
	    this.orderId = orderId;
	    this.playerId = playerId;
	    this.kGodId = kGodId;
	    this.content = content;
	}

    }
}

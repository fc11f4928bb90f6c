/*
 * Withdraws a complaint on an order through "kGodOrderHandler/cancelComplaint" and reports a
 * Boolean. The request names the order, the player and the kGodId. praseJson returns true without
 * inspecting the reply, and init turns needToast on.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class CancelComplaintTask extends FenteriaTask<Boolean> {

    /**
     * The constructor accepts only CancelComplaintRequest, not the base FenteriaRequest, so the
     * request type is fixed at compile time.
     */
    public CancelComplaintTask(Context mContext, CancelComplaintRequest mRequest, OnTaskCompleteListener<Boolean> listener) {
	super(mContext, mRequest, listener);
    }

    @Override
    protected String getApiMethodName() {
	return "kGodOrderHandler/cancelComplaint";
    }

    @Override
    protected Boolean praseJson(JSONObject json) throws Throwable {
	// The reply body is not examined, so true only means parsing was reached.
	return true;
    }

    @Override
    protected void init() {
	needToast = true;
    }

    /**
     * Carries the same three identifiers as ComplainRequest but without the content text.
     */
    public static final class CancelComplaintRequest extends FenteriaRequest {

	public String orderId;
	public String playerId;
	public String kGodId;

	public CancelComplaintRequest(String orderId, String playerId, String kGodId) {
	    super();
	    this.orderId = orderId;
	    this.playerId = playerId;
	    this.kGodId = kGodId;
	}

    }

}

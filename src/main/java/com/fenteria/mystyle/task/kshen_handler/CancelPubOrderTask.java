/*
 * Cancels a player's published order through "kGodHandler/cancelPubOrder" and reports a Boolean.
 * The request carries only playerId.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 取消发布的订单
 */

public class CancelPubOrderTask extends  FenteriaTask<Boolean> {

    /**
     * No init override exists here, so needToast keeps the base value instead of being forced to
     * true as most sibling tasks do.
     */
    public CancelPubOrderTask(Context mContext, FenteriaRequest mRequest, OnTaskCompleteListener<Boolean> listener) {
        super(mContext, mRequest, listener);
    }

    @Override
    protected String getApiMethodName() {
        return "kGodHandler/cancelPubOrder";
    }

    @Override
    protected Boolean praseJson(JSONObject jsonObject) throws Throwable {
        // Returns true without reading the reply.
        return true;
    }
    public static class CancelPubOrderRequest extends FenteriaRequest{
        public String playerId;

        public  CancelPubOrderRequest(String playerId){
            super();
            this.playerId=playerId;
        }
    }
}

/*
 * Asks the app server's recharge/deposit endpoint to create a recharge order and returns the
 * payment parameters string from the response. The nested request carries the order's fields: pay
 * channel, player, recharge tier, who pays and source. The channel defaults to CHANNEL_ALIPAY and
 * the source defaults to 1.
 */
package com.fenteria.mystyle.task.shopHandler;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.common.Constants;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * <p>
 * 获取基站机充值订单
 */
public final class GetRechargeOrderTask2 extends FenteriaTask<String> {

    public static final int CHANNEL_ALIPAY = 1;
    public static final int CHANNEL_WECHAT = 2;

    public final static class GetRechargeOrderTaskRequest2 extends FenteriaRequest {
        public int channel = CHANNEL_ALIPAY;
        public String playerId;
        public String rechargeId;
        public int type;// 0: 自己；1：代付
        public int source = 1;// 3:饭卡; 1: ktv
    }

    public GetRechargeOrderTask2(Context context, FenteriaRequest request, OnTaskCompleteListener<String> listener) {
        super(context, request, listener);
    }

    @Override
    protected void init() {
        needToast = true;
    }

    @Override
    protected String getApiMethodName() {

        // Unlike most tasks, this path is prefixed with AppConfig.appServerUrl rather than given as a
        // bare handler name.
        return AppConfig.appServerUrl + "recharge/deposit";
    }

    @Override
    protected String praseJson(JSONObject dataObject) throws Throwable {
        // Reads payParams from the items object; an absent payParams gives an empty string.
        return dataObject.optJSONObject("items").optString("payParams");
    }
}

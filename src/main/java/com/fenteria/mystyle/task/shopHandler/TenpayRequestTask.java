/*
 * Asks the app server's pay/tenpayRequest endpoint for prepay data and wraps the reply's items
 * object in a PrepayEntity. init enables the progress flag, and parseJson returns parseItemArray's
 * result.
 */
package com.fenteria.mystyle.task.shopHandler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.PrepayEntity;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取财付通订单号
 * <p/>
 */

public final class TenpayRequestTask extends BaseResponseRequest<PrepayEntity> {

    public TenpayRequestTask(Context context, TenpayRequest data, DataCallback<PrepayEntity> callback) {
        super(context, data, callback);

    }

    protected PrepayEntity parseItemArray(JSONObject root) {
        // An entity is built for every reply. optJSONObject gives null when items is missing or
        // not an object, and that null goes to the PrepayEntity constructor.
        PrepayEntity entity = new PrepayEntity(root.optJSONObject("items"));
        return entity;
    }

    @Override
    protected String getUrl() {
        return AppConfig.appServerUrl + "pay/tenpayRequest";
    }

    /**
     * Same fields as RechargeRequest in GetRechargeOrderTask, but rechargeType defaults to 4
     * instead of 3.
     */
    public static final class TenpayRequest extends FenteriaRequest {
        public String uid;
        public String playerid;
        public Short fromType = 1;
        public long rmb = 0;
        public short currencyType;
        public short rechargeType = 4;
    }

    @Override
    protected void init() {
        showProgress = true;
    }

    @Override
    protected Serializable parseJson(JSONObject root) {
        return parseItemArray(root);
    }
}

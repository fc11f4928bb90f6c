/*
 * Requests a recharge order from the app server's recharge/recharge endpoint and maps the reply to
 * a RechargeOrderEntity. The constructor keeps the Context so parseItemArray can show the server's
 * error text as a toast, and init turns on the progress flag. When result is success, the items
 * string is deserialized with Gson; otherwise null is returned.
 */
package com.fenteria.mystyle.task.shopHandler;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.RechargeOrderEntity;
import com.obtazo.library.callback.DataCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取充值订单号
 * <p/>
 */

public final class GetRechargeOrderTask extends BaseResponseRequest<RechargeOrderEntity> {

    /**
     * Kept here because parseItemArray needs it to show the toast.
     */
    private Context context = null;
    private Gson gson = new Gson();

    public GetRechargeOrderTask(Context context, RechargeRequest data,
                                DataCallback<RechargeOrderEntity> callback) {
        super(context, data, callback);
        this.context = context;
    }

    protected RechargeOrderEntity parseItemArray(JSONObject root) {

        RechargeOrderEntity entity = null;
        // Only an exact "success" counts; a missing result field gives an empty string and falls
        // to the error branch.
        if (root.optString("result").equals("success")) {
            String s = root.optString("items");
            if (s != null) {
                try {
                    entity = gson.fromJson(s, RechargeOrderEntity.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(MApplication.getInstance(), e);
                }
            }
        } else {
            String err = root.optString("errMsg");
            // Messages of four characters or fewer get no toast; a three-character errMsg is
            // silently dropped.
            if (err != null && err.length() > 4) {
                Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
            }
        }

        return entity;
    }

    @Override
    protected String getUrl() {
        return AppConfig.appServerUrl + "recharge/recharge";
    }

    @Override
    protected void init() {
        showProgress = true;
    }

    @Override
    protected Serializable parseJson(JSONObject root) {
        return parseItemArray(root);
    }

    public static final class RechargeRequest extends FenteriaRequest {

        public String uid;// 平台ID
        public String playerid;// 玩家ID
        public Short fromType = 1;
        public long rmb = 0;
        public short currencyType;
        public short rechargeType = 3;
    }
}

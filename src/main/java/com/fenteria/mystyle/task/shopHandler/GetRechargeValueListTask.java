/*
 * Fetches the recharge tiers from shopHandler/getShopCurrencyList and turns each element of the
 * items array into a RechargeValueEntity. The task sends no request object, because its
 * constructor passes null to FenteriaTask.
 */
package com.fenteria.mystyle.task.shopHandler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.RechargeValueEntity;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 获取基站机充值档次
 */
public final class GetRechargeValueListTask extends FenteriaTask<ArrayList<RechargeValueEntity>> {

    public GetRechargeValueListTask(Context context, OnTaskCompleteListener<ArrayList<RechargeValueEntity>> listener) {
        super(context, null, listener);
    }

    @Override
    protected void init() {
        needToast = true;
    }

    @Override
    protected String getApiMethodName() {
        return "shopHandler/getShopCurrencyList";
    }

    @Override
    protected ArrayList<RechargeValueEntity> praseJson(JSONObject dataObject) {
        JSONArray jsonArray = dataObject.optJSONArray("items");
        ArrayList<RechargeValueEntity> list = new ArrayList<RechargeValueEntity>();
        // A missing or empty items array yields an empty list, never null, so callers can iterate
        // without a null check.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and that null
                // is passed straight to the entity constructor.
                RechargeValueEntity rechargeValueEntity = new RechargeValueEntity(jsonArray.optJSONObject(i));
                list.add(rechargeValueEntity);
            }
        }

        return list;
    }

}

/*
 * Fetches shop currency entries from shopHandler/getShopCurrencyList and returns them as
 * RechargeValueEntity objects. No request body is given to the base class, init sets the progress
 * flag, and parseJson hands the reply to parseItemArray.
 */
package com.fenteria.mystyle.task.shopHandler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.RechargeValueEntity;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取代币或砖石的信息
 * <p/>
 */

public final class GetShopCurrencyListTask extends BaseResponseRequest<ArrayList<RechargeValueEntity>> {

    public GetShopCurrencyListTask(Context context, DataCallback<ArrayList<RechargeValueEntity>> callback) {
        super(context, null,callback);

    }

    @Override
    protected String getUrl() {
        return "shopHandler/getShopCurrencyList";
    }

    protected ArrayList<RechargeValueEntity> parseItemArray(JSONObject root) {
        // An absent or empty items array gives an empty list, never null. Otherwise each element
        // maps to one entity in order, so two items yield two entities.
        JSONArray items = root.optJSONArray("items");
        ArrayList<RechargeValueEntity> list = new ArrayList<RechargeValueEntity>();
        if (items != null && items.length() > 0) {
            int length = items.length();
            for (int i = 0; i < length; i++) {
                RechargeValueEntity entity = new RechargeValueEntity(items.optJSONObject(i));
                list.add(entity);
            }
        }
        return list;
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

/*
 * Loads a player's bill records page by page from "kGodHandler/getBillRecords" as a list of
 * BillRecordsModel. As a LoadMoreRefreshTask it can be built around a LoadMoreRefreshable list
 * view or around a context with an explicit listener. GetBillRecordsRequest extends
 * LoadMoreRequest and adds playerId.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.kshen.BillRecordsModel;
import com.obtazo.library.interfaces.LoadMoreRefreshable;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取账单记录
 */
public class GetBillRecordsTask extends LoadMoreRefreshTask<BillRecordsModel> {

	public GetBillRecordsTask(LoadMoreRefreshable listView, LoadMoreRequest mRequest) {
		super(listView, mRequest);
	}

	public GetBillRecordsTask(Context mContext, LoadMoreRequest mRequest, OnTaskCompleteListener<ArrayList<BillRecordsModel>> listener) {
		super(mContext, mRequest, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getBillRecords";
	}

	@Override
	protected ArrayList<BillRecordsModel> praseJson(JSONObject json) throws Throwable {
		// Creating the list first means an absent or empty "list" array yields an empty list
		// rather than null.
		ArrayList<BillRecordsModel> list = new ArrayList<BillRecordsModel>();
		
		JSONObject items = json.optJSONObject("items");
		JSONArray array = items.optJSONArray("list");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws a JSONException when an element is not an object, and that
				// exception leaves praseJson through its throws clause.
				JSONObject jsonObject = array.getJSONObject(i);
				// Each element becomes one model, and the server's order is kept.
				BillRecordsModel billRecordsModel = new BillRecordsModel(jsonObject);
				list.add(billRecordsModel);
			}
		}
		return list;
	}
	
	@Override
	protected void init() {
		needToast = true;
	}
	
	public static final class GetBillRecordsRequest extends LoadMoreRequest {

		/**
		 * 玩家ID
		 */
		public String playerId;

		public GetBillRecordsRequest(String playerId) {
			super();
			this.playerId = playerId;
		}
		
		
	}
}

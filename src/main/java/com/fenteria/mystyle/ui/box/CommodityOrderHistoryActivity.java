/*
 * Shows the logged-in player's commodity order history. onCreate binds an empty
 * CommodityHistoryAdapter to the refreshable list, sets the title, and starts
 * GetCommodityHistoryTask with the player's uid and the list widget itself, so the loaded orders
 * go to that list.
 */
package com.fenteria.mystyle.ui.box;

import android.os.Bundle;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.box_handler.GetCommodityHistoryTask;
import com.fenteria.mystyle.task.box_handler.GetCommodityHistoryTask.GetCommodityHistoryRequest;
import com.fenteria.mystyle.ui.adapter.CommodityHistoryAdapter;
import com.obtazo.library.widget.ReFreshListView;

public class CommodityOrderHistoryActivity extends AbsBaseActivity {

	private ReFreshListView historyList;
	private TextView titleText;
	private CommodityHistoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_order_history);
		historyList = (ReFreshListView) findViewById(R.id.orderHistoryList);
		adapter = new CommodityHistoryAdapter();
		// The adapter is attached before the task starts, so the list is already bound when
		// results arrive.
		historyList.setAdapter(adapter);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("商品历史订单");
		
		GetCommodityHistoryRequest request = new GetCommodityHistoryRequest();
		// Assumes a logged-in user; getUserInfo() is dereferenced without a null check.
		request.playerId = AppConfig.getUserInfo().uid;
		// The task receives the list view rather than a callback; this activity does not handle
		// the response.
		new GetCommodityHistoryTask(historyList, request).refresh();
	}

}

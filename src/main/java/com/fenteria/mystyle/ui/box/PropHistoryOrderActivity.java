/*
 * Shows the current user's prop order history, the list that CommodityPayActivity's success toast
 * refers to. onCreate attaches an empty PropOrderAdapter to the list and sets the title. It then
 * starts GetSpecailOrdersByPlayerIdTask with a request that holds only the user's uid, and hands
 * the task the list view rather than the adapter.
 */
package com.fenteria.mystyle.ui.box;

import android.os.Bundle;
import android.widget.TextView;

import com.fenteria.im.adapter.PropOrderAdapter;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.box_handler.GetSpecailOrdersByPlayerIdTask;
import com.fenteria.mystyle.task.box_handler.GetSpecailOrdersByPlayerIdTask.GetSpecailOrderRequest;
import com.obtazo.library.widget.ReFreshListView;

public class PropHistoryOrderActivity extends AbsBaseActivity {
	

	private ReFreshListView listView;
	private PropOrderAdapter adapter;

	private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prop_history);
		this.listView = (ReFreshListView) findViewById(R.id.listView_prop_order);
		this.adapter = new PropOrderAdapter();
		this.listView.setAdapter(adapter);
		this.titleText = (TextView) findViewById(R.id.title_text);
		this.titleText.setText("历史订单");
		
		GetSpecailOrderRequest request = new GetSpecailOrderRequest();
		request.playerId = AppConfig.getUserInfo().uid;
		GetSpecailOrdersByPlayerIdTask task = new GetSpecailOrdersByPlayerIdTask(listView, request);
		task.start();
	}
}

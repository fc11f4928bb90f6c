/*
 * Shows a three-column refreshable grid of received gifts for the "uid" extra. initViews reads the
 * extras and sets up the grid, then loadData starts one query chosen by the GiftListType "type"
 * extra.
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.os.Bundle;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.task.user_handler.GetReceiveNumTopsByPlayerTask;
import com.fenteria.mystyle.task.user_handler.GetReceiveNumTopsByPlayerTask.GetReceiveNumTopsByPlayerRequest;
import com.fenteria.mystyle.task.user_handler.GetReceiveNumTopsTask;
import com.fenteria.mystyle.task.user_handler.GetReceiveNumTopsTask.GetReceiveNumTopsRequest;
import com.fenteria.mystyle.ui.adapter.GiftGridAdapter;
import com.obtazo.library.widget.ReFreshGridView;

public final class GiftListActivity extends AbsBaseActivity {

	private ReFreshGridView gridView;
	private String userId;
	private GiftListType listType;

	private void initViews() {
		gridView = (ReFreshGridView) findViewById(android.R.id.list);

		// initViews must run before loadData, because this is where userId and listType are set.
		userId = getIntent().getStringExtra("uid");
		listType = (GiftListType) getIntent().getSerializableExtra("type");

		((TextView) findViewById(R.id.activity_title)).setText("收到礼物");
		gridView.getGridView().setNumColumns(3);
		gridView.setAdapter(new GiftGridAdapter());
	}

	private void loadData() {
		// Personal uses the per-player query; composition uses the other query with a limit of 50.
		// A null or other type starts no task, which leaves the grid empty.
		if (listType == GiftListType.Personal)
			new GetReceiveNumTopsByPlayerTask(gridView, new GetReceiveNumTopsByPlayerRequest(userId)).start();
		else if (listType == GiftListType.composition)
			new GetReceiveNumTopsTask(gridView, new GetReceiveNumTopsRequest(userId, 50)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_gift_list);

		initViews();
		loadData();
	}
}

/*
 * Shows the orders the current user can grab, loaded into a refreshable list by a
 * ListCanGrabPubOrderTask. The adapter's reFresh callback runs the same task again and records
 * that a refresh happened. Pressing back then reports RESULT_OK to the caller, but only if at
 * least one refresh occurred.
 */
package com.fenteria.mystyle.ui.kgod;

import android.os.Bundle;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.kshen_handler.ListCanGrabPubOrderTask;
import com.fenteria.mystyle.ui.adapter.CanGrabOrderListAdapter;
import com.obtazo.library.widget.ReFreshListView;

public class KShenCanGrabOrderActivity extends FenteriaActivity {
	
	private ReFreshListView list_refresh;
	private CanGrabOrderListAdapter adapter;
	private ListCanGrabPubOrderTask task;
	/**
	 * Read once when the activity is built; its uid becomes the request key.
	 */
	private UserInfo userInfo = Constants.getUser();
	// 列表被刷新过后，返回时回传 RESULT_OK
	private boolean setResultOk = false;
	private TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_can_grab_order_activity);
		list_refresh = (ReFreshListView) findViewById(R.id.list_refresh);
		list_refresh.setSelector(R.color.transparent);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("抢单");
		adapter = new CanGrabOrderListAdapter() {
			@Override
			public void reFresh() {
				setResultOk = true;
				getCanGrabTask();
			}
		};
		list_refresh.setAdapter(adapter);
		getCanGrabTask();
	}

	/**
	 * The request and task are created on the first call only. Each later call restarts that same
	 * task, so the uid captured first stays in use.
	 */
	private void getCanGrabTask() {
		if (task == null) {
			ListCanGrabPubOrderTask.ListCanGrabPubOrderRequest request = new ListCanGrabPubOrderTask.ListCanGrabPubOrderRequest(
					userInfo.uid);
			task = new ListCanGrabPubOrderTask(list_refresh, request);
		}
		task.start();
	}

	@Override
	public void onBackPressed() {
		// With no refresh, the result is left unset.
		if (setResultOk)
			setResult(RESULT_OK);
		super.onBackPressed();
	}
}

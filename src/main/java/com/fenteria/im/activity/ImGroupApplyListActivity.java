/*
 * Lists the requests to join one group, which arrives as the "imGroup" extra, and hands the group
 * back to the caller when the list changed. onCreate builds the views and stores the group on the
 * adapter before requestApplyList reads its uid, so this order must stay.
 */
package com.fenteria.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenteria.im.adapter.GroupApplyAdapter;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImGroupApply;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.group_handler.GetGroupApplyListTask;
import com.fenteria.mystyle.task.group_handler.GetGroupApplyListTask.GetGroupApplyListRequest;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

/**
 * 群组加入申请列表
 * 
 */
public final class ImGroupApplyListActivity extends AbsBaseActivity implements DataCallback {

	private ReFreshListView listView;
	private GroupApplyAdapter adapter;

	/**
	 * Set only by onApplyListLoaded, which runs for results delivered through onUpdate; results
	 * delivered through onSuccess leave it false.
	 */
	private boolean applyChanged;

	private void initViews() {
		listView = (ReFreshListView) findViewById(android.R.id.list);
		((TextView) findViewById(R.id.m_title_txt)).setText("申请加入");
		adapter = new GroupApplyAdapter();
		adapter.group = (ImGroup) getIntent().getSerializableExtra("imGroup");
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
	}

	private void requestApplyList() {
		// The request pairs the signed-in user's uid with the group's uid.
		GetGroupApplyListRequest request = new GetGroupApplyListRequest(AppConfig.getUserInfo().uid, adapter.group.uid);
		GetGroupApplyListTask task = new GetGroupApplyListTask(listView, request, (DataCallback) this);
		task.refresh();
	}

	@Override
	public void onSuccess(Object object) {
		onApplyListRefreshed((ArrayList<ImGroupApply>) object);
	}

	public void onApplyListLoaded(ArrayList<ImGroupApply> list) {
		applyChanged = true;
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Object object) {
		onApplyListLoaded((ArrayList<ImGroupApply>) object);
	}

	@Override
	public void notifyError(String error, int errorType) {
	}

	public void onApplyListRefreshed(ArrayList<ImGroupApply> list) {
	}

	@Override
	public void finish() {
		if (applyChanged) {
			// The result carries the adapter's group back under the same "imGroup" key. Without a
			// change, the caller gets the default result and no data.
			setResult(RESULT_OK, new Intent().putExtra("imGroup", adapter.group));
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_apply_list);
		initViews();
		bindListeners();
		requestApplyList();
	}

}

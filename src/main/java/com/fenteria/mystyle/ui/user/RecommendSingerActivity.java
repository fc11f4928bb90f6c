/*
 * Shows a list of recommended singers. onCreate builds the title bar, wires the done button and
 * starts a GetRecommendPlayerTask with this activity as its callback. Data delivered through
 * onUpdate fills the list through UserListAdapter. onComplete, notifyError and the done button all
 * close the screen through the overridden finish, which adds a fade-out.
 */
package com.fenteria.mystyle.ui.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.GetRecommendPlayerTask;
import com.fenteria.mystyle.ui.adapter.UserListAdapter;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.widget.OverScrollListView;

import java.util.ArrayList;

/**
 * 推荐歌手页
 */
public final class RecommendSingerActivity extends AbsBaseActivity implements
		OnClickListener, DataCallback {

	private TextView doneView;
	private OverScrollListView listView;

	private void loadRecommendPlayers() {
		// The activity is passed both as context and as the DataCallback, so results come back to
		// onUpdate, onSuccess, onComplete and notifyError below.
		GetRecommendPlayerTask task = new GetRecommendPlayerTask(this, this);
		task.refresh();
	}

	private void initViews() {
		listView = (OverScrollListView) findViewById(android.R.id.list);
		doneView = (TextView) findViewById(R.id.btnRight);
		TextView titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("推荐歌手");
		// The back button is hidden, so the on-screen way out is the done button on the right.
		findViewById(R.id.btnLeft).setVisibility(View.GONE);
		doneView.setText("完成");
	}

	private void setListeners() {
		doneView.setOnClickListener(this);
	}

	@Override
	public void onSuccess(Object data) {
		onRecommendPlayersLoaded((ArrayList<UserInfo>) data);
	}

	@Override
	public void notifyError(String arg0, int arg1) {
		finish();
	}

	public void showRecommendPlayers(ArrayList<UserInfo> array) {
		// A null or empty list leaves the adapter unset, so the list view stays as laid out.
		if (array != null && !array.isEmpty()) {
			UserListAdapter adapter = new UserListAdapter(array, this);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onComplete() {
		finish();
	}

	@Override
	public void onUpdate(Object data) {
		showRecommendPlayers((ArrayList<UserInfo>) data);
	}

	public void onRecommendPlayersLoaded(ArrayList<UserInfo> array) {

	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 as the enter animation and a fade-out as the exit animation applies to every
		// close path, because the click handler and the complete and error callbacks all go
		// through this method.
		overridePendingTransition(0, R.anim.activity_fade_out);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnRight:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_singer);
		initViews();
		setListeners();
		loadRecommendPlayers();
	}
}

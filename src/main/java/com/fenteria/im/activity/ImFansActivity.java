/*
 * Shows the signed-in user's fans in a pull-to-refresh list with a search header, and opens a
 * personal chat when a fan is tapped. onCreate sets the layout, builds the adapter and header,
 * starts the first load and then binds the click listener. Results come back through the
 * DataCallback methods: onSuccess routes to onFansRefreshed, onUpdate routes to onFansLoaded, and
 * notifyError shows the message and ends the refresh.
 */
package com.fenteria.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.im.adapter.PlayerSelectAdapter;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.view.GoToSearchView;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.task.user_handler.FindCollectedByPlayerTask;
import com.fenteria.mystyle.task.user_handler.FindCollectedByPlayerTask.FindCollectedByPlayerRequest;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.lifecycle.RefreshableView;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

/**
 * 我的粉丝列表
 * 
 */
public final class ImFansActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener, DataCallback {

	private ReFreshListView listView;
	private PlayerSelectAdapter adapter;
	private GoToSearchView headerView;
	/**
	 * Created on the first load and reused by every later refresh.
	 */
	private FindCollectedByPlayerTask fansTask;

	private void initViews() {
		listView = (ReFreshListView) findViewById(android.R.id.list);
		((TextView) findViewById(R.id.m_title_txt)).setText("我的粉丝");
		adapter = new PlayerSelectAdapter();
		// The header is given the same adapter the list uses, the fan follow type and
		// ImFriendSearchActivity as its search target.
		listView.addHeaderView(headerView = new GoToSearchView(this, listView, FollowType.fan, ImFriendSearchActivity.class, adapter));
		listView.setAdapter(adapter);
		headerView.setHind("过滤");
		loadFans(listView);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(this);
	}

	public void loadFans(RefreshableView atPullListView) {
		if (fansTask == null) {
			FindCollectedByPlayerRequest request = new FindCollectedByPlayerRequest();
			// Uses the signed-in user's uid; getUserInfo() is dereferenced without a null check.
			request.playerFocusId = AppConfig.getUserInfo().uid;
			fansTask = new FindCollectedByPlayerTask(this.listView, request, (DataCallback) this);
			fansTask.cacheEnabled = false;
		}
		// Every call refreshes, whether the task was just built or reused. The RefreshableView
		// argument is not used, because the task stays bound to the listView field.
		fansTask.refresh();
	}

	@Override
	public void onSuccess(Object object) {
		onFansRefreshed((ArrayList<Player>) object);
	}

	public void onFansLoaded(ArrayList<Player> list) {

	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Object object) {
		onFansLoaded((ArrayList<Player>) object);
	}

	@Override
	public void notifyError(String error, int errorType) {
		ToastUtils.show2(error);
		// Ends the pull-to-refresh indicator so the list does not stay in its loading state after
		// the error toast.
		this.listView.endRefresh();
	}

	public void onFansRefreshed(ArrayList<Player> fans) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Only RESULT_OK with request code 12332 expands the search header; other codes and
			// canceled results are ignored.
			case 12332:
				headerView.expandHeader();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_add);
		initViews();
		bindListeners();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Player friend = adapter.getItemAt(position);
		Intent enterIntent = new Intent(this, ImChatActivity.class);
		// The tapped Player is wrapped into a personal chat item, which ImChatActivity receives
		// under the "chat" extra.
		enterIntent.putExtra("chat", ChatMessageHelper2.createPersonalMessage(friend));
		startActivityForResult(enterIntent, 10000);
	}
}

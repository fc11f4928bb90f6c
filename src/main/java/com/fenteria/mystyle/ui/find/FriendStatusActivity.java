/*
 * Shows a list of trends that is reloaded, each time the screen starts, from one of two loaders:
 * the logged-in user's trend history by uid, or a rank-based list when no user is logged in.
 * refreshList compares the adapter's showHead flag with the current login state, so a login or
 * logout between visits clears the list and reloads from the other source. A list never loaded, or
 * the shared Constants.ISDELETE flag, forces a reload. Pages passed to onTaskLoadMoreComplete are
 * merged into the adapter's list, skipping uids already shown.
 */
package com.fenteria.mystyle.ui.find;

import android.os.Bundle;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.Trend;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.GetPlayerTrendsHistoryByRankListTask;
import com.fenteria.mystyle.task.user_handler.GetPlayerTrendsHistoryListTask;
import com.fenteria.mystyle.task.user_handler.GetPlayerTrendsHistoryListTask.GetPlayerTrendsHistoryListRequest;
import com.fenteria.mystyle.ui.adapter.MainFriendStatusAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;
import java.util.List;

public final class FriendStatusActivity extends FenteriaActivity implements
		OnTaskCompleteListener<ArrayList<Trend>> {

	private ReFreshListView listView;
	private MainFriendStatusAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_status);
		init();
		initListeners();
	}

	private void init() {
		listView = (ReFreshListView) findViewById(android.R.id.list);
		adapter = new MainFriendStatusAdapter();
		listView.setAdapter(adapter);
		setTitle("好友动态");
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshList();
	}

	private void refreshList() {
		UserInfo user = Constants.getUser();
		// A list never loaded, or ISDELETE set elsewhere, forces a reload; the flag is cleared
		// first so it triggers only one reload.
		if (adapter.getList() == null || Constants.ISDELETE) {// 启动立即更新
			Constants.ISDELETE = false;
			if (user != null) {
				adapter.showHead = false;
				startTask(user);
			} else {
				// showHead marks the list as holding the logged-out rank list; notifying right
				// away redraws the adapter in that mode before the rank task starts.
				adapter.showHead = true;
				adapter.notifyDataSetChanged();
				startNoLoginTask();
			}
			return;
		}
		// After the first load, a reload happens only when the login state no longer matches
		// showHead; clearing the list and scrolling to 0 keeps the old source's rows out of the
		// new one.
		if (adapter.showHead) {
			if (user != null) {
				adapter.showHead = false;
				adapter.setList(null);
				listView.setSelection(0);
				startTask(user);
			}
		} else {
			if (user == null) {
				adapter.showHead = true;
				adapter.setList(null);
				listView.setSelection(0);
				startNoLoginTask();
			}
		}
	}

	private void initListeners() {
	}

	private void startTask(UserInfo user) {
		new GetPlayerTrendsHistoryListTask(listView,
				new GetPlayerTrendsHistoryListRequest(user.uid), this).start();
	}

	private void startNoLoginTask() {
		new GetPlayerTrendsHistoryByRankListTask(listView,
				new LoadMoreRequest(), this).start();
	}

	@Override
	public void onTaskComplete(ArrayList<Trend> list) {

	}

	/**
	 * Appends a loaded page, adding a trend only when its uid is not one of the entries in the
	 * joined id string of trends already listed.
	 */
	@Override
	public void onTaskLoadMoreComplete(ArrayList<Trend> result) {
		// Any exception, such as a null list before the first page, is swallowed and the page is
		// dropped.
		try {
			String ids = "";
			List<Trend> list = adapter.getList();
			// ids becomes ",uid1,uid2,...", for example ",5,12".
			for (Trend trend : list) {
				ids += "," + trend.uid;
			}
			for (int i = 0; i < result.size(); i++) {
				Trend trend = result.get(i);
				// The trailing comma bounds every uid on both sides: with ids ",5,12", uid 1 looks
				// for ",1," and misses ",5,12,", while uid 12 matches and is skipped.
				if (!(ids + ",").contains("," + trend.uid + ","))
					list.add(trend);
			}
			adapter.setList(list);
		} catch (Exception e) {
		}
	}

	@Override
	public void onTaskFailed(String errorMsg, int actionId) {
	}

	@Override
	public void onTaskCancel() {
	}

}

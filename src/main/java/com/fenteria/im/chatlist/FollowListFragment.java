/*
 * Shows the players the signed-in user follows, under a header that links to their groups and fans
 * and shows the counts. On the first onStart, loadFollowData refreshes two tasks: the
 * followed-player task reports to this fragment as its DataCallback, and the count task reaches
 * the header through FollowCountCallback. Both tasks are created once and reused on later calls.
 * FollowReceiver is registered for the focus broadcast from onCreate to onDestroy, and tapping a
 * player opens a personal chat.
 */
package com.fenteria.im.chatlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenteria.im.activity.FollowType;
import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImFansActivity;
import com.fenteria.im.activity.ImFriendSearchActivity;
import com.fenteria.im.activity.ImMyGroupListActivity;
import com.fenteria.im.adapter.PlayerSelectAdapter;
import com.fenteria.im.broadcastReceiver.ImIntentFilters;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.view.GoToSearchView;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.user_handler.FindCollectedByPlayerTask;
import com.fenteria.mystyle.task.user_handler.GetMyFansAndGroupCountTask;
import com.obtazo.library.abs.BaseStateFragment;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.lifecycle.RefreshableView;
import com.obtazo.library.lifecycle.StateSaver;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

/**
 * 
 * 显示当前玩家的关注对象
 * 
 */
public final class FollowListFragment extends BaseStateFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, DataCallback {

	private ReFreshListView listView;
	private GoToSearchView searchHeader;
	/**
	 * Package-private so FollowCountCallback can set their text; they are null until initHeader
	 * runs.
	 */
	TextView followTitle;
	TextView fansCountView;
	TextView groupCountView;
	private PlayerSelectAdapter adapter;

	/**
	 * Created on the first loadFollowData call and reused after that, so later calls only refresh
	 * them.
	 */
	private FindCollectedByPlayerTask collectedTask;
	private GetMyFansAndGroupCountTask fansCountTask;

	private FollowReceiver receiver = new FollowReceiver(this);
	/**
	 * Makes onStart load data once per fragment instance, not every time the screen is shown
	 * again.
	 */
	private boolean firstLoad = true;

	private void initHeader() {
		// The adapter is built inline here and shared by the search header and the list view.
		listView.addHeaderView(searchHeader = new GoToSearchView(getActivity(),
				listView, FollowType.follow, ImFriendSearchActivity.class,
				adapter = new PlayerSelectAdapter()));
		searchHeader.setHind("过滤");
		ViewGroup header = (ViewGroup) View.inflate(getActivity(),
				R.layout.im_list_header_playlist, null);
		header.findViewById(R.id.id_my_groups).setOnClickListener(this);
		header.findViewById(R.id.id_my_fans).setOnClickListener(this);
		followTitle = (TextView) header
				.findViewById(R.id.mystyle_text_focus_title);
		fansCountView = (TextView) header
				.findViewById(R.id.mystyle_text_fans_count);
		groupCountView = (TextView) header
				.findViewById(R.id.mystyle_text_groups_count);
		// Both headers are added before setAdapter at the end, the order older ListView versions
		// require.
		listView.addHeaderView(header);
		// Starts without a count; showCounts later replaces this text with one that includes the
		// number.
		followTitle.setText("我的关注");
		listView.setAdapter(adapter);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_follow_list;
	}

	@Override
	public StateSaver getStateHolder() {
		return listView;
	}

	public void loadFollowData(final RefreshableView rv) {
		if (collectedTask == null) {
			FindCollectedByPlayerTask.FindCollectedByPlayerRequest request = new FindCollectedByPlayerTask.FindCollectedByPlayerRequest();
			// Requires a signed-in user, because getUserInfo() is dereferenced here and again
			// below.
			request.playerId = AppConfig.getUserInfo().uid;
			// Results come back to this fragment's onSuccess, onUpdate and notifyError.
			collectedTask = new FindCollectedByPlayerTask(listView, request,
					this);
			collectedTask.showLoading = false;
		}
		// refresh runs on every call, whether the task was just built or reused.
		collectedTask.refresh();

		if (fansCountTask == null) {
			GetMyFansAndGroupCountTask.GetMyFansAndGroupCountRequest request = new GetMyFansAndGroupCountTask.GetMyFansAndGroupCountRequest();
			request.playerId = AppConfig.getUserInfo().uid;
			fansCountTask = new GetMyFansAndGroupCountTask(getActivity(),
					request, new FollowCountCallback(this));
		}
		fansCountTask.refresh();
	}

	@Override
	public void onSuccess(Object result) {
		// The result is cast to ArrayList<Player>, so the task has to deliver that type.
		onCollectedPlayers((ArrayList<Player>) result);
	}

	@Override
	public void notifyError(String msg, int code) {
		// Errors from the followed-player task appear as a toast.
		ToastUtils.show2(msg);
	}

	public void onCollectedPlayers(ArrayList<Player> result) {
	}

	public void onPlayersLoaded(ArrayList<Player> result) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	protected void initViews() {
		listView = (ReFreshListView) findView(android.R.id.list);
		// An empty footer with 52dp of padding leaves blank space after the last row.
		int wh = DisplayUtil.dpToPxInt(52.0F);
		FrameLayout layout = new FrameLayout(getActivity());
		layout.setPadding(0, wh, 0, 0);
		listView.addFooterView(layout);
		// listView has to be assigned before initHeader, which adds the headers to it and sets the
		// adapter.
		initHeader();
	}

	@Override
	public void onUpdate(Object result) {
		onPlayersLoaded((ArrayList<Player>) result);
	}

	@Override
	protected void loadData() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 12332:
				searchHeader.expandHeader();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Only the two header rows use this fragment as their click listener; any other ID is
		// ignored.
		switch (v.getId()) {
		case R.id.id_my_groups:
			intent = new Intent(getActivity(), ImMyGroupListActivity.class);
			startActivity(intent);
			break;
		case R.id.id_my_fans:
			intent = new Intent(getActivity(), ImFansActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The overload with flags exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, ImIntentFilters.focusFilter(),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, ImIntentFilters.focusFilter());
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Builds a personal chat item from the tapped player, passes it as the "chat" extra and
		// starts ImChatActivity with request code 10000.
		Player player = adapter.getItemAt(position);
		Intent intent = new Intent(getActivity(), ImChatActivity.class);
		intent.putExtra("chat",
				ChatMessageHelper2.createPersonalMessage(player));
		startActivityForResult(intent, 10000);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The flag is cleared after the first load, so later starts do not reload.
		if (firstLoad) {
			loadFollowData(listView);
			firstLoad = false;
		}
	}

}

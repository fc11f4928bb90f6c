/*
 * Lists the players the signed-in user follows in a refreshable list topped by two headers: a
 * search button, and a row linking to the user's groups and fans with their counts. Every onStart
 * calls onHeaderRefresh, which builds its two tasks on first use and reruns both. The list task
 * restarts from offset 0, and the count task rewrites the three header labels. Tapping a row opens
 * a chat with that player, and starting a search hands the adapter's current list to the search
 * screen. A broadcast receiver stays registered from onCreate to onDestroy.
 */
package com.fenteria.im.fragment;

import com.fenteria.im.activity.FollowType;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.im.abs.AbsImBroadcastReceiver;
import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImFansActivity;
import com.fenteria.im.activity.ImFriendSearchActivity;
import com.fenteria.im.activity.ImMyGroupListActivity;
import com.fenteria.im.adapter.ImFriendListAdapter2;
import com.fenteria.im.broadcastReceiver.ImBroadcastAction;
import com.fenteria.im.util.MessageUtil;
import com.fenteria.im.view.ImSearchBotton;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.FindCollectedByPlayerTask;
import com.fenteria.mystyle.task.user_handler.GetMyFansAndGroupCountTask;
import com.obtazo.library.abs.AbsRefreshableFragment;
import com.obtazo.library.interfaces.ListSaveInstanceStateInterface;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

/***
 * IM关注好友列表
 */
public final class ImFriendListFragment extends AbsRefreshableFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, OnTaskCompleteListener<ArrayList<Player>>, ImSearchBotton.OnGoToSearchListener {

	/**
	 * Assigned in init and also returned by getListView, so the base class reaches the list
	 * through it.
	 */
	private ReFreshListView listView;

	private ImFriendListAdapter2 adapter = new ImFriendListAdapter2();

	private MyReceiver receiver = new MyReceiver();

	/**
	 * Created together with task and kept for its lifetime, so resetting start here changes the
	 * request that the reused task sends.
	 */
	private FindCollectedByPlayerTask.FindCollectedByPlayerRequest RequestJson;

	@Override
	protected int getViewId() {
		return R.layout.fragment_im_friend_list;
	}

	@Override
	public ListSaveInstanceStateInterface getListView() {
		return listView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregisterReceiver call in onDestroy; the receiver listens with the IM
		// friend-list filter.
		getActivity().registerReceiver(receiver, ImBroadcastAction.getImFriendListFilter());
	}

	@Override
	protected void init() {

		listView = (ReFreshListView) findViewById(android.R.id.list);
		
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// The footer height is 52 dp, converted to pixels by DipUtil.
		listView.setBlankFooterHeight(DipUtil.getIntDip(52.0F));
		initHeadViews();
	}

	private TextView tv_my_collection_count, tv_my_fans_count, tv_my_group_count;
	private ImSearchBotton searchBotton;

	private void initHeadViews() {
		// Added first, so the search button sits above the count row; this fragment is its search
		// listener, which lets onGoToSearch add the list to the search intent.
		listView.addHeaderView(searchBotton = new ImSearchBotton(getActivity(), listView,
				FollowType.follow, ImFriendSearchActivity.class, this));
		searchBotton.setHind("过滤");
		ViewGroup headView = (ViewGroup) View.inflate(getActivity(), R.layout.head_im_friend_list, null);
		headView.findViewById(R.id.btn_group).setOnClickListener(this);
		headView.findViewById(R.id.btn_fans).setOnClickListener(this);
		tv_my_collection_count = (TextView) headView.findViewById(R.id.tv_my_collection_count);
		tv_my_fans_count = (TextView) headView.findViewById(R.id.tv_my_fans_count);
		tv_my_group_count = (TextView) headView.findViewById(R.id.tv_my_group_count);

		listView.addHeaderView(headView);
		// Plain label until the count task returns and replaces it with one that carries a number.
		tv_my_collection_count.setText("我的关注");
		listView.setAdapter(adapter);

	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads the list and the counts every time the fragment starts, not only on first
		// creation.
		onHeaderRefresh();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_group:
			startActivity(new Intent(getActivity(), ImMyGroupListActivity.class));
			break;
		case R.id.btn_fans:
			startActivity(new Intent(getActivity(), ImFansActivity.class));
			break;
		default:
			break;
		}
	}

	private FindCollectedByPlayerTask task;

	private GetMyFansAndGroupCountTask fansAndGroupCountTask;

	public void onHeaderRefresh() {
		UserInfo user = Constants.getUser();
		// Without a signed-in user, neither task is built or started.
		if (null != user) {
			if (null == task) {
				RequestJson = new FindCollectedByPlayerTask.FindCollectedByPlayerRequest();
				RequestJson.playerId = user.uid;
				task = new FindCollectedByPlayerTask(listView, RequestJson);
				task.needToast = false;
			}
			// The offset goes back to 0 on every refresh, so the list is reloaded from its first
			// entry even after later pages were loaded.
			RequestJson.start = 0;
			task.start();

			if (null == fansAndGroupCountTask) {
				GetMyFansAndGroupCountTask.GetMyFansAndGroupCountRequest request = new GetMyFansAndGroupCountTask.GetMyFansAndGroupCountRequest();
				request.playerId = user.uid;
				// Built once, like task; its callback fills the labels, for example a groups value
				// of 3 gives 我的群组(3).
				fansAndGroupCountTask = new GetMyFansAndGroupCountTask(getActivity(), request,
						new OnTaskCompleteListener<Player>() {

							@Override
							public void onTaskComplete(Player t) {
								// A null result leaves the previous label texts in place.
								if (t != null) {
									tv_my_group_count.setText("我的群组(" + t.groups + ")");
									tv_my_fans_count.setText("我的粉丝(" + t.fans + ")");
									tv_my_collection_count.setText("我的关注(" + t.focus + ")");
								}
							}

							@Override
							public void onTaskLoadMoreComplete(Player t) {
							}

							@Override
							public void onTaskFailed(String message, int code) {
							}

							@Override
							public void onTaskCancel() {
							}
						});
			}
			fansAndGroupCountTask.start();
		}
	}

	@Override
	public void onTaskComplete(ArrayList<Player> t) {
	}

	@Override
	public void onTaskLoadMoreComplete(ArrayList<Player> t) {
	}

	@Override
	public void onTaskFailed(String message, int code) {
		ToastUtil.showErrorToast(message);
	}

	@Override
	public void onTaskCancel() {
	}

	private final class MyReceiver extends AbsImBroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() == "action_new_focus") {
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 12332 makes the search button animate back; anything
		// else is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 12332:
				searchBotton.animateBack();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked player is turned into a chat list item by MessageUtil and sent under the
		// extra "chat".
		Player friend = adapter.getItem(position);
		Intent im_p2p = new Intent(getActivity(), ImChatActivity.class);
		im_p2p.putExtra("chat", MessageUtil.getChatMessageMessageListItem(friend));
		startActivityForResult(im_p2p, 10000);
	}

	@Override
	public void onGoToSearch(Intent intent) {
		// The cast lets the list go into the intent as a Serializable extra, and it needs getList
		// to return an ArrayList at runtime.
		intent.putExtra("list", (ArrayList) adapter.getList());
	}
}

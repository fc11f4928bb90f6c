/*
 * Builds the discovery screen: a header of entry buttons above a refreshable list of nearby
 * players and groups. GetNearPlayerInfoTask fills the list at creation and again on each
 * "location" broadcast. Buttons that need a login store the tapped view in clickedView, and
 * onActivityResult replays that click when an OK result comes back with request code 0. A marker
 * on the activity button appears when the version passed in the intent differs from the one saved
 * in preferences, and is hidden and saved on tap. List taps open a chat or a group page depending
 * on the adapter's item type.
 */
package com.fenteria.mystyle.ui.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.activity.ImGroupListActivity;
import com.fenteria.im.activity.PlayerListType;
import com.fenteria.im.adapter.ImSearchAdapter;
import com.fenteria.im.model.GroupRole;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.util.MessageUtil;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.result.GetUserByNameResult;
import com.fenteria.mystyle.task.group_handler.GetNearPlayerInfoTask;
import com.fenteria.mystyle.task.user_handler.GetActivityUrlTask;
import com.fenteria.mystyle.ui.ActiveWebActivity;
import com.fenteria.mystyle.ui.ktv.KTVMainActivity;
import com.fenteria.mystyle.ui.photoalbum.ListActivity;
import com.fenteria.mystyle.utils.ScanResultUtil;
import com.fenteria.mystyle.utils.Util;
import com.fenteria.mystyle.utils.zxing.activity.CaptureActivity;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.MyLocationManager;
import com.obtazo.library.util.PreferencesUtil;
import com.obtazo.library.util.StringUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.ReFreshListView;

public final class FindActivity extends FenteriaActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ReFreshListView listView;
	private View headView, point_activity;
	private ImSearchAdapter adapter;
	/**
	 * clickedView holds the header or title view whose click was held back because a login was
	 * needed.
	 */
	private View rootView, clickedView;
	/**
	 * Created once with the activity, so finish and onDestroy unregister the same instance that
	 * onCreate registers.
	 */
	private final MyReceiver mReceiver = new MyReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		// Asks for a location fix; the receiver reloads the list when a "location" broadcast
		// arrives, while the task at the end of onCreate loads it right away.
		MyLocationManager.requestLocation();

		init();
		initListeners();
		// Registered here and unregistered in finish() or onDestroy().
		IntentFilter filter = new IntentFilter();
        filter.addAction("location");
        registerReceiver(mReceiver, filter);

        UserInfo userInfo = Constants.getUser();
		// Passes a null uid when no user is logged in.
		new GetNearPlayerInfoTask(listView, new GetNearPlayerInfoTask.GetGroupInfoIndexRequest(userInfo == null ? null : userInfo.uid)).start();
	}

	private void init() {
		headView = View.inflate(this, R.layout.found_head_layout, null);
		listView = (ReFreshListView) findViewById(android.R.id.list);

		listView.addHeaderView(headView);
		listView.setAdapter(adapter = new ImSearchAdapter());
		point_activity = headView.findViewById(R.id.point_activity);
		rootView = findViewById(R.id.rootView);

		setTitle("发现");
		setBtnTitleRightImage(R.drawable.search);

		// The marker is shown only when the intent carries a non-empty version that differs from
		// the stored one; its tag keeps that version for the write in onClick.
		String activity_version = getIntent().getStringExtra("activity_version");
		if (!StringUtil.isEmpty(activity_version)) {
			String code = PreferencesUtil.readString("activity_version");
			if (!code.equals(activity_version)) {
				point_activity.setVisibility(View.VISIBLE);
				point_activity.setTag(activity_version);
			}
		}
	}

	private void initListeners() {
		headView.findViewById(R.id.btn_ktv).setOnClickListener(this);
		headView.findViewById(R.id.btn_activity).setOnClickListener(this);
		headView.findViewById(R.id.btn_scan).setOnClickListener(this);
		headView.findViewById(R.id.btn_friend_status).setOnClickListener(this);
		headView.findViewById(R.id.btn_near_group).setOnClickListener(this);
		headView.findViewById(R.id.btn_hot_group).setOnClickListener(this);
		headView.findViewById(R.id.btn_album).setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onBtnTitleRightClick(View v) {
		// The search screen needs a login; until the user has one, the title view is kept for
		// replay.
		if (Util.needOpenLogin(this)) {
			clickedView = v;
        } else {
        	Intent intent = new Intent(this, FindSearchActivity.class);
			startActivity(intent);
        }
	}

	@Override
	public void onClick(View v) {
		// Every tap is ignored until hasFinishAnimation returns true.
		if (hasFinishAnimation()) {
			int id = v.getId();
			if (id == R.id.btn_ktv) {
				startActivity(new Intent(this, KTVMainActivity.class));
			} else if (id == R.id.btn_activity){
				if (point_activity.getVisibility() == View.VISIBLE) {
					point_activity.setVisibility(View.GONE);
					// Saving the tag makes the stored version match, so init keeps the marker
					// hidden the next time the same version is passed in.
					PreferencesUtil.writeString("activity_version", (String)point_activity.getTag());
				}
				goToActivity();
			} else if (id == R.id.btn_scan) {
				if (Util.needOpenLogin(this)) {
					clickedView = v;
				} else {
					// Uses the button id as the request code, so onActivityResult can tell the
					// scan result apart from request code 0.
					startActivityForResult(new Intent(this, CaptureActivity.class), v.getId());
				}
			} else if (id == R.id.btn_friend_status) {
				if (Util.needOpenLogin(this)) {
					clickedView = v;
				} else {
					startActivity(new Intent(this, FriendStatusActivity.class));
				}
			} else if (id == R.id.btn_hot_group) {
				Intent intent = new Intent(this, ImGroupListActivity.class);
				intent.putExtra("type", PlayerListType.REMM);
				startActivity(intent);
			} else if (id == R.id.btn_near_group) {
				Intent intent = new Intent(this, ImGroupListActivity.class);
				intent.putExtra("type", PlayerListType.NEAR);
				startActivity(intent);
			} else if (id == R.id.btn_album) {
				// Unlike the other gated buttons, the album button does not store clickedView, so
				// no replay follows a login.
				if (Util.needOpenLogin(this)) {
                    return;
                }
				Intent intent = new Intent(this, ListActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Opens ActiveWebActivity with the cached Constants.activity_url when one is set. Otherwise it
	 * fetches the url first and also passes clearCache. Failure and cancel callbacks do nothing,
	 * so no page opens in those cases.
	 */
	private void goToActivity() {
		if (Constants.activity_url == null) {
			new GetActivityUrlTask(this, new OnTaskCompleteListener<String>() {
				@Override
				public void onTaskComplete(String result) {
					Intent intent = new Intent(FindActivity.this, ActiveWebActivity.class);
					intent.putExtra("url", result);
					intent.putExtra("clearCache", true);
					startActivityForResult(intent, 0, false);
				}

				@Override public void onTaskLoadMoreComplete(String result) {}
				@Override public void onTaskFailed(String error, int code) {}
				@Override public void onTaskCancel() {}
			}).start();
		} else {
			Intent intent = new Intent(FindActivity.this, ActiveWebActivity.class);
			intent.putExtra("url", Constants.activity_url);
			startActivityForResult(intent, 0, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. A scan result goes to ScanResultUtil. A result with
		// request code 0 replays the held-back click, after re-enabling taps so that onClick
		// passes its hasFinishAnimation check.
		if (resultCode == RESULT_OK) {
			if (requestCode == R.id.btn_scan) {
				ScanResultUtil.handleScanResult(this, data.getStringExtra("result"));
			} else if (requestCode == 0 && clickedView != null){
				setHasFinishAnimation(true);
				clickedView.callOnClick();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Item view type 0 is a player result and any other type is an ImGroup. Chatting with
		// one's own uid is refused with a toast. Groups whose role is GroupRole.other open
		// ImCreateGroupActivity, and all other groups open the chat.
		if (!Util.needOpenLogin(this)) {
			if (adapter.getItemViewType(position) == 0) {
				GetUserByNameResult result = (GetUserByNameResult) adapter.getItem(position);
				if (result.player.uid.equals(Constants.getUser().uid)) {
					ToastUtil.showErrorToast("不能跟自己聊天");
				} else {
					Intent intent = new Intent(this, ImChatActivity.class);
					intent.putExtra("chat", MessageUtil.getChatMessageMessageListItem(result.player));
					startActivity(intent);
				}
			} else {
				ImGroup imGroup = (ImGroup) adapter.getItem(position);
				if (imGroup.role == GroupRole.other) {
					Intent intent = new Intent(this, ImCreateGroupActivity.class);
					intent.putExtra("imGroup", imGroup);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, ImChatActivity.class);
					intent.putExtra("chat", MessageUtil.getChatMessageMessageListItem(imGroup));
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void finish() {
		// The receiver is unregistered here and again in onDestroy; an exception from the second
		// call for the same receiver is caught and ignored.
		try {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
        }
		super.finish();
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * On each "location" broadcast, restarts the nearby task with the current user's uid, or null
	 * when no user is set.
	 */
	private final class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// location 坐标改变
			if (intent.getAction().equals("location")) {
				UserInfo userInfo = Constants.getUser();
				new GetNearPlayerInfoTask(listView, new GetNearPlayerInfoTask.GetGroupInfoIndexRequest(userInfo == null ? null : userInfo.uid)).start();
			}
		}
	}
}

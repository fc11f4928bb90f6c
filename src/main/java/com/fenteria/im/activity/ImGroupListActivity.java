/*
 * Shows a list of chat groups whose kind comes from the "type" extra: nearby, recommended, live,
 * or groups a given user has joined. Each kind starts its own loader task on the list view and
 * sets the page title. Tapping a group opens the chat if the user belongs to it, shows a share
 * dialog in share mode, or otherwise opens the group info screen. A title button, shown only on
 * the user's own joined list, starts group creation. The created group is then put at the top of
 * the list.
 */
package com.fenteria.im.activity;

import com.fenteria.mystyle.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.im.adapter.GroupListAdapter;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.GroupRole;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.view.ImTextDialog;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.group_handler.GetGroupInfoList2Task;
import com.fenteria.mystyle.task.group_handler.GetGroupInfoList2Task.GetGroupInfoListRequest;
import com.fenteria.mystyle.task.group_handler.GetNearGroupInfoListTask;
import com.fenteria.mystyle.task.group_handler.GetNearGroupInfoListTask.GetNearGroupInfoListRequest;
import com.fenteria.mystyle.task.group_handler.GetNearLiveGroupInfoListTask;
import com.fenteria.mystyle.task.group_handler.GetNearLiveGroupInfoListTask.GetNearLiveGroupInfoListRequest;
import com.fenteria.mystyle.task.group_handler.GetRemmGroupInfoListTask;
import com.fenteria.mystyle.task.group_handler.GetRemmGroupInfoListTask.GetRemmGroupInfoListRequest;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;
import java.util.List;

public final class ImGroupListActivity extends AbsBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private GroupListAdapter adapter;
	/**
	 * Whose joined groups are shown. It is read only for HAS_ADD and stays "" for the other kinds.
	 */
	private String uid = "";
	private TextView titleView;
	private ReFreshListView listView;
	private PlayerListType listType;
	/**
	 * Once set true by a click, it stays true for the life of the screen.
	 */
	private boolean creatorMode;
	/**
	 * When present, opening a chat forwards it and closes this list instead of waiting for a
	 * result.
	 */
	private CompositionDetailEntity shareDetail;
	private boolean shareGroup;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		// Hidden by default. loadGroups shows it only on the user's own joined list.
		titleView.setVisibility(View.GONE);
		listView = (ReFreshListView) findViewById(android.R.id.list);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setAdapter(adapter = new GroupListAdapter());
	}

	private void bindItemClick() {
		listView.setOnItemClickListener(this);
	}

	/**
	 * 加载群组信息
	 */
	private void loadGroups() {
		// Reads the "type" extra on every call, including the reload after request code 10. The
		// extra is required, since switching on a null enum throws NullPointerException.
		TextView view = (TextView) findViewById(R.id.title_text);
		listType = (PlayerListType) getIntent().getSerializableExtra("type");
		switch (listType) {
		case NEAR:
			new GetNearGroupInfoListTask(listView,
					new GetNearGroupInfoListRequest()).start();
			view.setText("附近的群");
			break;
		case REMM:
			new GetRemmGroupInfoListTask(listView,
					new GetRemmGroupInfoListRequest()).start();
			view.setText("精选热群");
			break;
		case LIVE:
			((GroupListAdapter) listView.getAbsAdapter()).setLiveMode(true);
			new GetNearLiveGroupInfoListTask(
					listView,
					new GetNearLiveGroupInfoListRequest(AppConfig
							.getUserInfo().uid)).start();
			view.setText("直播的群");
			break;
		case HAS_ADD:
			// HAS_ADD needs a "uid" extra. With a user logged in, uid.equals below would throw on
			// null.
			uid = getIntent().getStringExtra("uid");
			adapter.setManagerMode(getIntent().getBooleanExtra("showAdmin",
					false));
			shareGroup = getIntent().getBooleanExtra("shareGroup", false);
			if (getIntent().getSerializableExtra("share") != null) {
				shareDetail = (CompositionDetailEntity) getIntent()
						.getSerializableExtra("share");
			}
			UserInfo userInfo = AppConfig.getUserInfo();
			// Without a logged-in user, no request starts and the title text stays unset.
			if (null != userInfo) {
				if (uid.equals(userInfo.uid)) {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText("创建");
					titleView.setOnClickListener(this);
				}
				new GetGroupInfoList2Task(listView,
						new GetGroupInfoListRequest(uid, userInfo.uid)).start();
				view.setText("加入的群组");
			}
			break;
		}
	}

	/**
	 * 打开聊天界面
	 */
	public void openChat(ImGroup imGroup) {
		Intent intent = new Intent(this, ImChatActivity.class);
		intent.putExtra("chat",
				ChatMessageHelper2.createGroupMessage(imGroup));
		if (shareDetail != null) {
			intent.putExtra("share", shareDetail);
			startActivity(intent);
			finish();
		} else {
			startActivityForResult(intent, 10);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10:
				loadGroups();
				break;
			// onClick uses the clicked view's id as the request code. Only the title view has this
			// listener, so R.id.title marks a creation result.
			case R.id.title:
				// a group was created from the title button
				ImGroup imGroup = (ImGroup) data
						.getSerializableExtra("imGroup");
				List<ImGroup> items = adapter.getItems();
				// If the adapter has no list yet, a new one is attached, and the created group is
				// then put first.
				if (items == null) {
					items = new ArrayList<ImGroup>();
					adapter.setItems(items, false);
				}
				items.add(0, imGroup);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, ImCreateGroupActivity.class);
		intent.putExtra("type", CreateGroupMode.create);
		startActivityForResult(intent, v.getId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_group_list);
		initViews();
		bindItemClick();
		loadGroups();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!DialogUtils.checkLogin(this)) {
			final ImGroup imGroup = adapter.getItemAt(position);
			if (listType == PlayerListType.HAS_ADD) {
				if (shareGroup) {
					final ImTextDialog dialog = new ImTextDialog(this);
					dialog.setTitle(imGroup.name);
					// The dialog body shows members over capacity, for example "12/50", then the
					// description on a new line.
					dialog.setMessage(imGroup.numMember + "/" + imGroup.maxMember + "\n"
							+ imGroup.desc);
					dialog.loadAvatar(ImageUrlUtils
							.ensureAbsoluteUrl(imGroup.head));
					dialog.setPositiveListener(new GroupSelectClickListener(this, dialog,
							imGroup));
					dialog.setNegativeListener(new CloseClickListener(this));
					dialog.show();
				} else {
					// A match with the listed uid turns creatorMode on for this and later clicks.
					if (AppConfig.getUserInfo().uid.equals(uid)) {
						creatorMode = true;
					}
					// The joined list decides by the releationship field, while the other lists
					// use role. Either way GroupRole.other leads to the info screen rather than
					// the chat.
					if (creatorMode || imGroup.releationship != GroupRole.other) {
						openChat(imGroup);
					} else {
						Intent intent = new Intent(this,
								ImCreateGroupActivity.class);
						intent.putExtra("imGroup", imGroup);
						startActivity(intent);
					}
				}
			} else {
				if (imGroup.role != GroupRole.other) {
					openChat(imGroup);
				} else {
					Intent intent = new Intent(this,
							ImCreateGroupActivity.class);
					intent.putExtra("imGroup", imGroup);
					startActivity(intent);
				}
			}
		}
	}

}

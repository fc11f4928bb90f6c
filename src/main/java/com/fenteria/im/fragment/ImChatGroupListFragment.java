package com.fenteria.im.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.fenteria.im.abs.AbsImBroadcastReceiver;
import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImViewPagerActivity;
import com.fenteria.im.adapter.ImGroupHallExpandaleChatAdapter;
import com.fenteria.im.broadcastReceiver.ImBroadcastAction;
import com.fenteria.im.util.MessageUtil;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.LiveAndActivityBindingGroup;
import com.fenteria.mystyle.task.group_handler.GetKTVLifeDataTask;
import com.obtazo.library.abs.AbsActivity;
import com.obtazo.library.abs.AbsFragment;
import com.obtazo.library.dialog.ContextMenuDialog;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.ThreadPoolManager;
import com.obtazo.library.widget.OverScrollExpandableListView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImChatGroupListFragment extends AbsFragment implements
		AdapterView.OnItemLongClickListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener {
	private OverScrollExpandableListView expandableListView;
	private ImGroupHallExpandaleChatAdapter adapter;
	public static String groupName = "群聊";
	public static String groupLiveName = "正在直播的群";
	private ChatMessageMessageListItem mSelectedListItem;
	private int groupPostion;
	private int childPosition;
	private GroupMsgReceiver groupMsgReceiver = new GroupMsgReceiver();

	private class GroupMsgReceiver extends AbsImBroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (checkError(intent)) {
				return;
			}
			String action = intent.getAction();
			if (action.equals(ImBroadcastAction.ACTION_NEW_GROUP_MESSAGE)) {
				// Removing the pending callback before posting debounces bursts: several group
				// messages within one second give a single refresh, one second after the last.
				getView().removeCallbacks(runnable);
				getView().postDelayed(runnable, 1000);
			}
		}
	}

	@Override
	protected View getRootView(Context context) {
		expandableListView = new OverScrollExpandableListView(context);
		expandableListView.setDivider(null);
		expandableListView.setDividerHeight(0);
		expandableListView.setBackgroundColor(Color.parseColor("#F7F7F7"));
		expandableListView.addFooterView(View.inflate(context,
				R.layout.im_list_bottom_no_data_layout, null));
		return expandableListView;
	}

	@Override
	protected void init() {
		adapter = new ImGroupHallExpandaleChatAdapter();
		expandableListView.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		expandableListView.setOnItemLongClickListener(this);
		expandableListView.setOnGroupClickListener(this);
		expandableListView.setOnChildClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so group messages still schedule
		// refreshes while the fragment is stopped.
		getActivity().registerReceiver(groupMsgReceiver,
				ImBroadcastAction.getImGroupFilter());
	}

	@Override
	public void onResume() {
		super.onResume();
		getView().removeCallbacks(runnable);
		// Same runnable as the receiver, so a resume and a new message close together merge into
		// one refresh.
		getView().postDelayed(runnable, 1500);
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; the exception is only
		// logged so destruction still completes.
		try {
			if (groupMsgReceiver != null) {
				getActivity().unregisterReceiver(groupMsgReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs after a delay, by which time the activity may be gone or finishing; in that
			// case nothing is refreshed.
			if ((AbsActivity) getActivity() == null
					|| ((AbsActivity) getActivity()).isFinishing()) {
				return;
			}
			refreshList();
		}
	};

	/**
	 * Reads the group categories and unread count on a background thread, then rebuilds the
	 * adapter on the UI thread. The activity check is repeated there because the activity can
	 * finish between posting and running.
	 */
	private void refreshList() {
		ThreadPoolManager.cacheExecute(new Runnable() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				UserInfo userInfo = Constants.getUser();
				if (userInfo == null) {
					AbsActivity absActivity = (AbsActivity) getActivity();
					absActivity.setHasFinishAnimation(true);
					absActivity.finish();
					return;
				}

				final ChatMessageStorageAndroid chatAndroid = MessageUtil
						.getChatMessageStorage(userInfo);
				if (chatAndroid != null) {
					final List<ChatMessageMessageListItem> list = chatAndroid.getGroupMessageCategory();
					if (list != null) {
						final int unReadGroupCount = chatAndroid.getUnreadGroupMsgCount();
						if (getActivity() != null && !getActivity().isFinishing()) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (getActivity() == null || getActivity().isFinishing()) {
										return;
									}
									List<AbstractMap.SimpleEntry<String, ArrayList<ChatMessageMessageListItem>>> listSimpleEntry = new ArrayList<AbstractMap.SimpleEntry<String, ArrayList<ChatMessageMessageListItem>>>();
									// getGroupMessageCategory must return an ArrayList or this
									// cast throws; items are removed from this list in place.
									ArrayList<ChatMessageMessageListItem> arrayList = (ArrayList<ChatMessageMessageListItem>) list;
									/**
									 * 如果当前ADAPTER的HEAD就是LIVE消息
									 */
									if (adapter.simpleEntry != null) {
										if (adapter.simpleEntry.getValue().size() > 0) {
											ArrayList<ChatMessageMessageListItem> toDelete = new ArrayList<ChatMessageMessageListItem>();
											ArrayList<ChatMessageMessageListItem> temp = adapter.simpleEntry.getValue();
											for (int i = 0; i < temp.size(); i++) {
												ChatMessageMessageListItem tempItem = temp.get(i);
												for (int j = 0; j < arrayList.size(); j++) {
													ChatMessageMessageListItem messageListItem = arrayList.get(j);
													if (messageListItem.getParticipantId().equals(tempItem.getParticipantId())) {
														// 从群消息队列中删除，本来就是这个群是正在直播的数组
														toDelete.add(messageListItem);
														// 更新到当前直播的数组中更新
														temp.set(i, messageListItem);
													}
												}
											}
											// Removal waits until the scan ends so the inner
											// loop's indices stay valid.
											for (ChatMessageMessageListItem delete : toDelete) {
												arrayList.remove(delete);
											}
											listSimpleEntry.add(adapter.simpleEntry);
										}
									}
									// The group-chat section is always added, even when empty, and
									// always last, after the optional head section.
									listSimpleEntry.add(new AbstractMap.SimpleEntry<String, ArrayList<ChatMessageMessageListItem>>(groupName, arrayList));
									adapter.setList(listSimpleEntry);
									// 更新顶部Button
									((ImViewPagerActivity) getActivity()).updateTabMsgCount(unReadGroupCount, 1);
									// 刷新绑定群的数组
									refreshBindingGroupInfoList();
									expandGroup();
								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * Called after every list or binding update so that every section stays expanded.
	 */
	private void expandGroup() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the header click, so a section cannot be collapsed by tapping
		// it.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Intent intent = new Intent(getActivity(), ImChatActivity.class);
		intent.putExtra("chat", adapter
				.getChild(groupPosition, childPosition));
		startActivity(intent);
		return true;
	}

	private void refreshBindingGroupInfoList() {
		UserInfo user = Constants.getUser();
		if (user == null)
			return;
		GetKTVLifeDataTask.GetKTVLifeDataTaskRequest request = new GetKTVLifeDataTask.GetKTVLifeDataTaskRequest(
				user.uid, 1);
		GetKTVLifeDataTask<ArrayList<LiveAndActivityBindingGroup>> task = new GetKTVLifeDataTask<ArrayList<LiveAndActivityBindingGroup>>(
				getActivity(), request,
				new OnTaskCompleteListener<ArrayList<LiveAndActivityBindingGroup>>() {

					@Override
					public void onTaskLoadMoreComplete(
							ArrayList<LiveAndActivityBindingGroup> t) {

					}

					@Override
					public void onTaskFailed(String message, int statusCode) {

					}

					@Override
					public void onTaskComplete(
							ArrayList<LiveAndActivityBindingGroup> t) {
						// Keyed by group id; if two entries share an id, the later one wins.
						Map<String, LiveAndActivityBindingGroup> bindingGroupmap = new HashMap<String, LiveAndActivityBindingGroup>();
						for (LiveAndActivityBindingGroup liveAndActivityBindingGroup : t) {
							bindingGroupmap.put(
									liveAndActivityBindingGroup.getGroupId(),
									liveAndActivityBindingGroup);
						}
						if (adapter != null) {
							adapter.setBindingGroupMap(bindingGroupmap);
							expandGroup();
						}
					}

					@Override
					public void onTaskCancel() {

					}
				});
		task.start();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (adapter != null) {
			// Only child rows get the menu; headers and the footer are ignored, and room messages
			// cannot be deleted. The long press is always consumed.
			if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				// Positions are kept in fields because the menu callback arrives later and uses
				// them to remove the row.
				groupPostion = ExpandableListView.getPackedPositionGroup(id);
				childPosition = ExpandableListView.getPackedPositionChild(id);
				mSelectedListItem = adapter.getChild(groupPostion,
						childPosition);
				if (mSelectedListItem != null) {
					if (mSelectedListItem.getMessageType() != ChatMessageType.ROOM_MESSAGE) {
						showMenuDialog(parent, position);
					}
				}
			}
		}
		return true;
	}

	@Override
	public void onCreateMenuDialog(ContextMenuDialog menu, View v) {
		menu.setTitle("删除聊天记录");
		menu.add(0, 0, "删除", true);
	}

	@Override
	public void onMemuDialogItemSelected(View v, CharSequence title,
			int groupId, int itemId, int position) {
		if (mSelectedListItem != null) {
			if (MessageUtil.deleteChatMessageCategory(mSelectedListItem)) {
				ArrayList<AbstractMap.SimpleEntry<String, ArrayList<ChatMessageMessageListItem>>> list = (ArrayList<AbstractMap.SimpleEntry<String, ArrayList<ChatMessageMessageListItem>>>) adapter
						.getList();
				if (list != null) {
					// Removes the row at the positions saved by the long press directly from the
					// adapter's list instead of reading storage again.
					list.get(groupPostion).getValue().remove(childPosition);
					adapter.setList(list);
					expandGroup();
				}
			}
		}
	}
}

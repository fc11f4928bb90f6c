/*
 * Shows the signed-in user's conversation list and keeps it current. A reload runs on a thread
 * pool: it reads stored conversations grouped by type and hands them to the adapter on the UI
 * thread. It then starts two network tasks whose results reach the adapter as lookup maps. Reloads
 * come from onResume and from chat broadcasts. Each is posted on the root view with a delay after
 * any pending one is removed, so a burst collapses into one reload. Taps open a screen chosen by
 * message type and category, and long presses offer deletion through a menu dialog.
 */
package com.fenteria.im.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.im.abs.AbsImBroadcastReceiver;
import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImChatSearchActivity;
import com.fenteria.im.activity.ImSystemCategoryDisplayActivity;
import com.fenteria.im.activity.ImSystemMessageListActivity;
import com.fenteria.im.adapter.ImChatListAdapter;
import com.fenteria.im.broadcastReceiver.ImBroadcastAction;
import com.fenteria.im.util.MessageUtil;
import com.fenteria.im.view.ImSearchBotton;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.LiveAndActivityBindingGroup;
import com.fenteria.mystyle.task.group_handler.GetKTVLifeDataTask;
import com.obtazo.library.abs.AbsActivity;
import com.obtazo.library.abs.AbsRefreshableFragment;
import com.obtazo.library.dialog.ContextMenuDialog;
import com.obtazo.library.interfaces.ListSaveInstanceStateInterface;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.ThreadPoolManager;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.widget.OverScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own item-click, long-click and search-jump listener, wired up in initListeners after
 * init has created the views.
 */
public final class ImChatListFragment extends AbsRefreshableFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ImSearchBotton.OnGoToSearchListener {

	private OverScrollListView listView;
	private ImChatListAdapter adapter;
	private ImSearchBotton searchBotton;

	/**
	 * Registered against the activity in onCreate and unregistered in onDestroy, so broadcasts
	 * arrive for the whole fragment lifetime, including while paused.
	 */
	private final MyReceiver receiver = new MyReceiver();
	/** 重新加载聊天列表 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Delayed posts can fire after the activity is gone, and skipping then avoids starting
			// a storage read for a dead screen.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			refreshList();
		}
	};
	/** 刷新列表显示 */
	private Runnable run_notify = new Runnable() {

		@Override
		public void run() {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	protected View getRootView(Context context) {
		listView = new OverScrollListView(context, context.getResources()
				.getDimensionPixelSize(R.dimen.title_height));
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setBlankFooterHeight(DipUtil.getIntDip(52));
		return listView;
	}

	@Override
	public ListSaveInstanceStateInterface getListView() {
		return listView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().registerReceiver(receiver,
				ImBroadcastAction.getImChatListFilter());
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removing first keeps at most one pending reload; on returning to the screen the read
		// waits 1.5 s.
		getView().removeCallbacks(runnable);
		getView().postDelayed(runnable, 1500);
	}

	@Override
	protected void init() {
		// The header is added before setAdapter, since ListView attaches header views ahead of the
		// adapter.
		listView.addHeaderView(searchBotton = new ImSearchBotton(
				getActivity(), listView, ImChatSearchActivity.class));
		searchBotton.setSearchHit("过滤");
		listView.setAdapter(adapter = new ImChatListAdapter(true));
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		searchBotton.setOnGoToSearchListener(this);
	}

	/**
	 * 实现搜索跳转接口的方法,给搜索界面传递聊天列表数据
	 * 
	 * @param intent
	 */
	@Override
	public void onGoToSearch(Intent intent) {
		// The cast requires the adapter's list to really be an ArrayList, or a ClassCastException
		// is thrown when search starts.
		intent.putExtra("list",
				(ArrayList) adapter.getList());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results and any request code other than 12332 are ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 12332:
			searchBotton.animateBack();
			break;
		}
	}

	private void refreshList() {
		ThreadPoolManager.cacheExecute(new Runnable() {

			@Override
			public void run() {

				// Lowered priority keeps the storage read from competing with the UI thread.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

				UserInfo userInfo = Constants.getUser();
				// With no signed-in user there is nothing to read, so the hosting activity is
				// finished instead.
				if (userInfo == null) {
					AbsActivity activity = (AbsActivity) getActivity();
					if (activity != null) {
						activity.setHasFinishAnimation(true);
						activity.finish();
					}
					return;
				}
				ChatMessageStorageAndroid storage = MessageUtil
						.getChatMessageStorage(userInfo);
				// Captured as final so the UI-thread runnable hands exactly this snapshot to the
				// adapter.
				final List<ChatMessageMessageListItem> list = storage
						.getMessageCategoryGroupByType();

				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Checked again because the activity may finish between posting and
							// running.
							if (getActivity() == null
									|| getActivity().isFinishing()) {
								return;
							}
							adapter.setList(list != null ? list
									: new ArrayList<ChatMessageMessageListItem>());
						}
					});
				}
				// An empty or missing result clears the rows shown and skips both lookups below.
				if (list == null || list.size() == 0) {
					return;
				}
				// Both tasks start from this worker thread and complete independently. Each
				// replaces one adapter map on success, so their order does not matter.
				refreshBindingGroupInfoList();
				refreshKGodPlayerList(list);
			}
		});
	}

	/**
	 * 查询私聊列表中的用户哪些是K神.
	 * 
	 * @param list
	 */
	private void refreshKGodPlayerList(
			final List<ChatMessageMessageListItem> list) {
		UserInfo userInfo = Constants.getUser();
		if (userInfo == null || list == null || list.isEmpty()) {
			return;
		}
		// Slots match list positions. Rows that aren't personal leave null slots, which the string
		// cleanup below strips.
		String[] playerIds = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ChatMessageMessageListItem item = list.get(i);
			if (item.getMessageType() == ChatMessageType.PERSONAL_MESSAGE) {
				playerIds[i] = Player.getPlayer(item.getEntityItem()).uid;
			}
		}
		// 逗号分隔的用户id, 去掉非私聊项留下的null
		String parameter = "playerIds="
				+ Arrays.toString(playerIds).replace("[", "").replace("]", "")
						.replace("null,", "").replace("null", "")
						.replace(" ", "");
		// Example: ids [u1, null, u3] print as "[u1, null, u3]". Stripping the brackets, "null,"
		// and the spaces gives "playerIds=u1,u3".
		GetKTVLifeDataTask.GetKTVLifeDataTaskRequest request = new GetKTVLifeDataTask.GetKTVLifeDataTaskRequest(
				userInfo.uid, 2, parameter);
		GetKTVLifeDataTask<UserInfo> task = new GetKTVLifeDataTask<UserInfo>(
				getActivity(), request,
				new OnTaskCompleteListener<ArrayList<UserInfo>>() {

					// A failed lookup leaves the adapter's previous map untouched.
					@Override
					public void onTaskFailed(String msg, int code) {
					}

					@Override
					public void onTaskComplete(ArrayList<UserInfo> result) {
						// Keyed by uid; if a uid repeats, the last entry wins.
						Map<String, UserInfo> map = new HashMap<String, UserInfo>();
						for (UserInfo info : result) {
							map.put(info.uid, info);
						}
						if (adapter != null) {
							adapter.setKGodPlayerMap(map);
						}
					}

					@Override
					public void onTaskCancel() {

					}

					@Override
					public void onTaskLoadMoreComplete(
							ArrayList<UserInfo> result) {

					}
				});
		task.start();
	}

	/**
	 * 获取绑定的群组信息, 以群id为键交给列表显示.
	 */
	private void refreshBindingGroupInfoList() {
		UserInfo userInfo = Constants.getUser();
		if (userInfo == null) {
			return;
		}
		GetKTVLifeDataTask.GetKTVLifeDataTaskRequest request = new GetKTVLifeDataTask.GetKTVLifeDataTaskRequest(
				userInfo.uid, 1);
		GetKTVLifeDataTask<LiveAndActivityBindingGroup> task = new GetKTVLifeDataTask<LiveAndActivityBindingGroup>(
				getActivity(),
				request,
				new OnTaskCompleteListener<ArrayList<LiveAndActivityBindingGroup>>() {

					@Override
					public void onTaskFailed(String msg, int code) {
					}

					@Override
					public void onTaskComplete(
							ArrayList<LiveAndActivityBindingGroup> result) {
						// Keyed by group id; a repeated group id keeps the last group.
						Map<String, LiveAndActivityBindingGroup> map = new HashMap<String, LiveAndActivityBindingGroup>();
						for (LiveAndActivityBindingGroup o : result) {
							map.put(o.getGroupId(), o);
						}
						if (adapter != null) {
							adapter.setBindingGroupMap(map);
						}
					}

					@Override
					public void onTaskCancel() {

					}

					@Override
					public void onTaskLoadMoreComplete(
							ArrayList<LiveAndActivityBindingGroup> result) {

					}
				});
		task.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps can arrive while the activity is finishing or before init has built the adapter.
		if (getActivity() == null || getActivity().isFinishing()
				|| adapter == null) {
			return;
		}
		ChatMessageMessageListItem item = adapter.getItem(position);
		if (item == null) {
			return;
		}
		if (item.getMessageType() == null) {
			return;
		}
		// Group and personal chats open the chat screen directly. System and user-event rows
		// branch again on the category of their message entity.
		switch (item.getMessageType()) {
		case GROUP_MESSAGE:// 群聊
		case PERSONAL_MESSAGE:// 私聊
			Intent intent = new Intent(getActivity(), ImChatActivity.class);
			intent.putExtra("chat", item);
			getActivity().startActivity(intent);
			break;
		case ROOM_MESSAGE:
			intent = new Intent(getActivity(), ImChatActivity.class);
			intent.putExtra("chat", item);
			// Started for a result through the activity, so the result goes to the activity's
			// onActivityResult, not this fragment's.
			getActivity().startActivityForResult(intent, 10000);
			break;
		case SYSTEM_MESSAGE:// 系统消息
		case USER_EVENT_MESSAGE:// 用户事件消息
			// The assistant and K_GOD categories open the chat screen, GROUP opens the system
			// message list, and every other category opens the category display screen.
			ChatMessageDisplayCategory category = item.getEntityItem()
					.getMessageEntity().getMessageCategory();
			switch (category) {
			case ASSISTANT:// 小秘书
			case K_GOD:// KTV名人
				Intent assistantIntent = new Intent(getActivity(),
						ImChatActivity.class);
				assistantIntent.putExtra("chat", item);
				startActivity(assistantIntent);
				break;
			case GROUP:// 群
				intent = new Intent(getActivity(),
						ImSystemMessageListActivity.class);
				intent.putExtra("chat", item);
				startActivity(intent);
				break;
			default:
				intent = new Intent(getActivity(),
						ImSystemCategoryDisplayActivity.class);
				intent.putExtra("chat", item);
				getActivity().startActivity(intent);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (adapter == null) {
			// Returning true in every case consumes the long press, so onItemClick does not also
			// fire for it.
			return true;
		}
		ChatMessageMessageListItem item = adapter.getItem(position);
		// Room conversations get no delete menu.
		if (item == null || item.getMessageType() == ChatMessageType.ROOM_MESSAGE) {
			return true;
		}
		showMenuDialog(parent, position);
		return true;
	}

	@Override
	public void onCreateMenuDialog(ContextMenuDialog dialog, View view) {
		ChatMessageMessageListItem item = adapter.getItem(dialog.position);
		// System and user-event rows title the dialog "删除" plus their category title and offer
		// "清空". Every other type gets a generic title and "删除". Each offers only item id 0.
		switch (item.getMessageType()) {
		case SYSTEM_MESSAGE:
			String info = "删除";
			info += MessageUtil
					.getMessageTitle(((SystemMessage) item.getEntityItem()
							.getMessageEntity()).getMessageCategory());
			dialog.setTitle(info);
			dialog.add(0, 0, "清空", true);
			return;
		case USER_EVENT_MESSAGE:
			String temp = "删除";
			temp += MessageUtil
					.getMessageTitle(((UserEventMessage) item.getEntityItem()
							.getMessageEntity()).getMessageCategory());
			dialog.setTitle(temp);
			dialog.add(0, 0, "清空", true);
			return;
		default:
			dialog.setTitle("删除聊天记录");
			dialog.add(0, 0, "删除", true);
			break;
		}
	}

	@Override
	public void onMemuDialogItemSelected(View view, CharSequence title,
			int groupId, int itemId, int position) {
		ChatMessageMessageListItem item = adapter.getItem(position);
		// The row leaves the adapter only when the storage delete reports success, so a failed
		// delete keeps it visible.
		if (MessageUtil.deleteChatMessageCategory(item)) {
			adapter.remove(position);
		}
	}

	/**
	 * Dispatches on the action string; actions not tested below are ignored.
	 */
	private final class MyReceiver extends AbsImBroadcastReceiver implements
			Runnable {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A true result from the base receiver's checkError drops the broadcast.
			if (checkError(intent)) {
				return;
			}
			// Posting needs the root view, so broadcasts that arrive while no view exists are
			// dropped.
			if (getView() == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("action_new_p2p_message")
					|| action
							.equals("action_new_userevent_message")
					|| action
							.equals("action_new_group_message")
					|| action
							.equals("action_new_system_message")) {// 聊天列表发生变化
				// Conversation changes reuse the reload runnable with a 1 s delay, replacing any
				// pending one, so a burst of messages causes one storage read.
				getView().removeCallbacks(runnable);
				getView().postDelayed(runnable, 1000);
			} else if (action
					.equals("action_new_room_message")
					|| action.equals("aciton_rongyun_connect_success")) {// 房间聊天信息变化或融云连接成功
				getView().removeCallbacks(runnable);
				getView().postDelayed(runnable, 1000);
			} else if (action.equals("action_new_chat")) {// 新的聊天
				// A new chat is inserted locally rather than reloaded. It is skipped if a row with
				// the same participant id already exists; otherwise it goes to the top and is
				// redrawn after 1 s through run_notify.
				ChatMessageMessageListItem item = (ChatMessageMessageListItem) intent
						.getSerializableExtra("chat");
				if (adapter.getList() != null) {
					for (ChatMessageMessageListItem temp : adapter.getList()) {
						if (temp.getParticipantId().equals(
								item.getParticipantId())) {
							return;
						}
					}
				} else {
					// A missing list is replaced by an empty one so the insertion below has a
					// target.
					adapter.setList(new ArrayList<ChatMessageMessageListItem>(),
							false);
				}
				adapter.getList().add(0, item);
				getView().removeCallbacks(run_notify);
				getView().postDelayed(run_notify, 1000);
			}
		}

		@Override
		public void run() {
			// Guards against running before init has created the adapter.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

}

/*
 * Shows the signed-in user's conversation list and keeps it current. A load runs as a chain:
 * onStart or a message broadcast posts loadRunnable on the root view with a delay,
 * LoadDataRunnable calls loadGroups, ChatLoadThread reads storage on a background thread and posts
 * UpdateListRunnable to replace the adapter's items, then loadBindingGroups fetches live and
 * activity group bindings, which GroupMapCallback hands to the adapter. ChatMessageReceiver is
 * registered in onCreate and unregistered in onDestroy and reaches the adapter and both runnables
 * through package-private fields. Long-pressing a row opens a delete menu that configurePopup
 * builds and onMenuItemSelected acts on.
 */
package com.fenteria.im.chatlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImChatSearchActivity;
import com.fenteria.im.activity.ImSystemCategoryDisplayActivity;
import com.fenteria.im.adapter.ImChatListAdapter;
import com.fenteria.im.broadcastReceiver.ImIntentFilters;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.view.GoToSearchView;
import com.fenteria.im.view.OnGoToSearchListener;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.group_handler.GetLiveAndActivityBindingGroupListTask;
import com.fenteria.mystyle.task.group_handler.GetLiveAndActivityBindingGroupListTask.GetLiveAndActivityBindingGroupListTaskRequest;
import com.obtazo.library.abs.BaseStateFragment;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.lifecycle.StateSaver;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.widget.OverScrollListView;

import java.util.ArrayList;

/**
 * 
 * 显示当前的聊天对象列表
 * 
 */
public final class ChatListFragment extends BaseStateFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnGoToSearchListener {

	/**
	 * Created once in the constructor, so onCreate and onDestroy register and unregister the same
	 * instance; unregistering an instance that was never registered throws
	 * IllegalArgumentException.
	 */
	private final ChatMessageReceiver receiver;
	/**
	 * Package-private so ChatMessageReceiver, UpdateListRunnable, NotifyRunnable and
	 * GroupMapCallback can reach it; it is null until initViews runs.
	 */
	ImChatListAdapter adapter;
	private OverScrollListView listView;
	private GoToSearchView searchHeader;

	/**
	 * Kept as single instances so removeCallbacks can cancel a run that is already posted before
	 * it is posted again, which folds a burst of triggers into one run.
	 */
	Runnable loadRunnable;
	Runnable notifyRunnable;
	
	public ChatListFragment() {
		super();
		this.receiver = new ChatMessageReceiver(this);
		loadRunnable = new LoadDataRunnable(this);
		notifyRunnable = new NotifyRunnable(this);
	}
	
	/**
	 * Starts a new thread on every call; debouncing happens earlier, when loadRunnable is posted,
	 * not here.
	 */
	final void loadGroups() {
		ChatLoadThread task = new ChatLoadThread(this);
		task.start();
	}
	
	/**
	 * Does nothing when no user is signed in; the result reaches the adapter through
	 * GroupMapCallback.
	 */
	final void loadBindingGroups() {
		UserInfo userInfo = AppConfig.getUserInfo();
		if (userInfo != null) {
			GetLiveAndActivityBindingGroupListTaskRequest request = new GetLiveAndActivityBindingGroupListTaskRequest(userInfo.uid);
			DataCallback callback = new GroupMapCallback(this);
			new GetLiveAndActivityBindingGroupListTask(getActivity(), request, callback).refresh();
		}
	}

	@Override
	protected View createView(Context context) {
		listView = new OverScrollListView(context, context.getResources()
				.getDimensionPixelSize(R.dimen.default_list_overscrollheight));
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setBackgroundColor(Color.TRANSPARENT);

		// An empty footer with 52dp of top padding leaves blank space after the last row.
		FrameLayout layout = new FrameLayout(context);
		layout.setPadding(0, DisplayUtil.dpToPxInt(52.0F), 0, 0);
		listView.addFooterView(layout);
		return listView;
	}

	@Override
	public StateSaver getStateHolder() {
		return listView;
	}

	@Override
	public void onPrepareIntent(Intent intent) {
		// The cast requires the adapter's items to be an ArrayList, which is put into the intent
		// as the "list" extra.
		ArrayList<ChatMessageMessageListItem> list = (ArrayList<ChatMessageMessageListItem>) adapter
				.getItems();
		intent.putExtra("list", list);
	}

	@Override
	public void onMenuItemSelected(View view, CharSequence title, int groupId,
			int itemId, int position) {
		// The row leaves the adapter only when storage reports that the deletion succeeded, so the
		// list and storage stay in step.
		if (ChatMessageHelper2.deleteConversation(adapter.getItemAt(position))) {
			adapter.removeItem(position);
		}
	}

	@Override
	public void configurePopup(MenuDialog dialog, final View anchor) {
		// dialog.selectedIndex is the row the popup was opened for; system and user-event rows get
		// a clear action titled with their category label, and every other type gets a plain
		// delete.
		ChatMessageMessageListItem item = adapter
				.getItemAt(dialog.selectedIndex);
		switch (item.getMessageType()) {
		case SYSTEM_MESSAGE: {
			final String sys_title = ChatMessageHelper2
					.getCategoryLabel(((SystemMessage) item.getEntityItem()
							.getMessageEntity()).getMessageCategory());
			dialog.setTitle("删除" + sys_title);
			dialog.addItem(0, 0, "清空", true);
		}
			break;
		case USER_EVENT_MESSAGE: {
			final String sys_title = ChatMessageHelper2
					.getCategoryLabel(((UserEventMessage) item.getEntityItem()
							.getMessageEntity()).getMessageCategory());
			dialog.setTitle("删除" + sys_title);
			dialog.addItem(0, 0, "清空", true);
		}
			break;
		default:
			dialog.setTitle("删除聊天记录");
			dialog.addItem(0, 0, "删除", true);
			break;
		}
	}

	@Override
	protected void initViews() {
		searchHeader = new GoToSearchView(getActivity(), listView,
				ImChatSearchActivity.class);
		listView.addHeaderView(searchHeader);
		// Both header views are added before setAdapter, which older ListView versions require.
		listView.setAdapter(adapter = new ImChatListAdapter(true));
	}

	@Override
	protected void loadData() {
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		searchHeader.setOnGoToSearchListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 12332 expands the search header again; any other code
		// or result is ignored.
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The overload with flags exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out, and older versions fall back to the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, ImIntentFilters.chatFilter(),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, ImIntentFilters.chatFilter());
		}

	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, while getActivity still returns the activity that
		// registered it.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks are dropped while the activity is gone or finishing, or before the adapter
		// exists.
		if (getActivity() == null || getActivity().isFinishing()
				|| adapter == null) {
			return;
		}
		ChatMessageMessageListItem item = adapter.getItemAt(position);
		if (item != null && item.getMessageType() != null) {
			// Personal and group chats open ImChatActivity, system and user-event rows open the
			// category view, room chats open ImChatActivity for a result with code 10000, and
			// other types do nothing; each passes the row as the "chat" extra.
			switch (item.getMessageType()) {
			case PERSONAL_MESSAGE:
			case GROUP_MESSAGE:
				Intent intent = new Intent(getActivity(), ImChatActivity.class);
				intent.putExtra("chat", item);
				getActivity().startActivity(intent);
				break;
			case SYSTEM_MESSAGE:
			case USER_EVENT_MESSAGE:
				intent = new Intent(getActivity(),
						ImSystemCategoryDisplayActivity.class);
				intent.putExtra("chat", item);
				getActivity().startActivity(intent);
				break;
			case ROOM_MESSAGE:
				intent = new Intent(getActivity(), ImChatActivity.class);
				intent.putExtra("chat", item);
				getActivity().startActivityForResult(intent, 10000);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Room conversations never get the delete popup, and returning true consumes the long
		// press in every case, so no click follows it.
		if (adapter != null) {
			ChatMessageMessageListItem item = adapter.getItemAt(position);
			if (item != null
					&& item.getMessageType() != ChatMessageType.ROOM_MESSAGE) {
				showPopup(parent, position);
			}
		}
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Removing before posting means that two starts within 1.5 s give one load: a start at 0 s
		// and another at 1 s run the load once, at 2.5 s.
		getRootView().removeCallbacks(loadRunnable);
		getRootView().postDelayed(loadRunnable, 1500L);
	}

}

/*
 * Lists the groups the current user belongs to in an expandable list with two sections: groups
 * they created and groups they joined. A GetGroupInfoListTask fetches up to 999 groups for the
 * user's uid, and onUpdate passes the result to MergeGroupsThread. showGroups sorts the groups by
 * uid, splits them by role, replaces the adapter data and expands every section. Tapping a group
 * opens a chat. The create button opens ImCreateGroupActivity, and a RESULT_OK back from either
 * screen reloads the groups on a background thread.
 */
package com.fenteria.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenteria.im.adapter.GroupExpandableAdapter;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.view.GoToSearchView;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.group_handler.GetGroupInfoListTask;
import com.fenteria.mystyle.task.group_handler.GetGroupInfoListTask.GetGroupInfoListRequest;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.callback.OnRefreshListener;
import com.obtazo.library.lifecycle.RefreshableView;
import com.obtazo.library.widget.ReFreshExpandableListView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map.Entry;

/**
 * @FUNC 当前用户加入的所有群列表
 */
public final class ImMyGroupListActivity extends AbsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, OnRefreshListener, DataCallback, Comparator {

	/**
	 * Section headers, used in this order: created groups first, then joined groups.
	 */
	private String createdTitle = "我创建的群组", joinedTitle = "我加入的群组";

	ReFreshExpandableListView listView;

	private GoToSearchView headerView;
	private TextView createButton;

	private GroupExpandableAdapter adapter;

	/**
	 * Created on the first refresh and reused for every later one.
	 */
	private GetGroupInfoListTask groupTask;

	/**
	 * Request code 10000 is matched in onActivityResult, so a RESULT_OK from the chat reloads the
	 * groups.
	 */
	private void openChat(ImGroup group) {
		Intent intent = new Intent(this, ImChatActivity.class);
		intent.putExtra("chat", ChatMessageHelper2.createGroupMessage(group));
		startActivityForResult(intent, 10000);
	}

	private void initViews() {
		listView = (ReFreshExpandableListView) findViewById(android.R.id.list);
		createButton = (TextView) findViewById(R.id.next_step_view);
		createButton.setText("创建");
		((TextView) findViewById(R.id.ticker_view)).setText("我的群组");
		// The header row is a filter view tied to ImGroupSearchActivity.
		listView.addHeaderView(headerView = new GoToSearchView(this, listView, ImGroupSearchActivity.class));
		headerView.setHind("过滤");
		listView.setAdapter(adapter = new GroupExpandableAdapter());
	}

	private void bindListeners() {
		createButton.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(this);
	}

	private void reloadGroupsAsync() {
		new LoadGroupsThread(this).start();
	}

	public void applyGroups(ArrayList<ImGroup> groups) {

	}

	public void mergeGroupsAsync(ArrayList<ImGroup> groups) {
		new MergeGroupsThread(this, groups).start();
	}

	/**
	 * An empty list, or an adapter not yet created, leaves the current list untouched. The
	 * caller's list is sorted in place. Because sorting happens before splitting, each section
	 * keeps uid order, and both sections are added even when one is empty.
	 */
	public void showGroups(List<ImGroup> groups) {
		if (groups.size() > 0 && adapter != null) {
			Collections.sort(groups, this);
			ArrayList<ImGroup> createdGroups = new ArrayList<ImGroup>();
			ArrayList<ImGroup> joinedGroups = new ArrayList<ImGroup>();
			for (ImGroup group : groups) {
				// Only the creater role goes into the created section; every other role counts as
				// joined.
				switch (group.role) {
				case creater:
					createdGroups.add(group);
					break;

				default:
					joinedGroups.add(group);
					break;
				}
			}

			List<AbstractMap.SimpleEntry<String, ArrayList<ImGroup>>> resultGroups = new ArrayList<AbstractMap.SimpleEntry<String, ArrayList<ImGroup>>>();
			resultGroups.add(new AbstractMap.SimpleEntry<String, ArrayList<ImGroup>>(createdTitle, createdGroups));
			resultGroups.add(new AbstractMap.SimpleEntry<String, ArrayList<ImGroup>>(joinedTitle, joinedGroups));
			adapter.replaceAll(resultGroups);

			int count = adapter.getGroupCount();
			// Every section is expanded, because onGroupClick consumes header clicks and so the
			// user cannot expand them.
			for (int i = 0; i < count; i++)
				listView.expandGroup(i);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The view id doubles as the request code, matched in onActivityResult.
		case R.id.next_step_view: {
			Intent intent = new Intent(this, ImCreateGroupActivity.class);
			intent.putExtra("type", CreateGroupMode.create);
			startActivityForResult(intent, view.getId());
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_selector_layout);
		initViews();
		bindListeners();
		// Triggers the first load at startup, using the same path as pull-to-refresh.
		onRefresh(listView);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes the click, so section headers never collapse or expand on tap.
		return true;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByUid((ImGroup) lhs, (ImGroup) rhs);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Results other than RESULT_OK are ignored. Returns from create and chat reload the
		// groups, and code 12332 expands the header.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.next_step_view:
			case 10000:
				reloadGroupsAsync();
				break;
			case 12332:
				headerView.expandHeader();
				break;
			default:
				break;
			}
		}
	};

	public int compareByUid(ImGroup lhs, ImGroup rhs) {
		// Orders by the natural order of uid, so lhs.uid must be non-null.
		return lhs.uid.compareTo(rhs.uid);
	}

	@Override
	public void onRefresh(RefreshableView refreshView) {
		// On the first call only, the pull indicator is finished and a request is built from the
		// logged-in user's uid, passed twice, with a count of 999. Every call then refreshes the
		// same task.
		if (groupTask == null) {
			refreshView.finishRefresh();
			GetGroupInfoListRequest request = new GetGroupInfoListRequest(AppConfig.getUserInfo().uid, AppConfig.getUserInfo().uid);
			request.count = 999;
			groupTask = new GetGroupInfoListTask(this, request, this);
		}
		groupTask.refresh();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Returns false after opening the chat, so the click is not reported as handled.
		openChat(adapter.getChildItem(groupPosition, childPosition));
		return false;
	}

	@Override
	public void onComplete() {
		// Ends the pull indicator and hides the progress bar; notifyError does the same and drops
		// the message.
		this.listView.endRefresh();
		this.listView.hideProgressBar();
	}

	@Override
	public void onUpdate(Object result) {
		// Fetched groups are handed to a background thread to be merged and saved; sorting happens
		// later, in showGroups on the UI thread.
		mergeGroupsAsync((ArrayList<ImGroup>) result);
	}

	@Override
	public void notifyError(String errMsg, int errCode) {
		this.listView.endRefresh();
		this.listView.hideProgressBar();
	}

	@Override
	public void onSuccess(Object result) {
		applyGroups((ArrayList<ImGroup>) result);
	}

}

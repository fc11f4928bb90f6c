/*
 * Shows the results of a name search for either players (type 0) or groups (any other type), paged
 * through one reused GetGroupAndPlayerByNameTask. searchByName stores the query and calls
 * loadPage; start 0 refreshes, and scrolling to the end calls onLoadMore, which passes the
 * adapter's item count as the next offset. The task reports back through DataCallback: onUpdate
 * replaces the whole list, onSuccess appends a page, and notifyError and onComplete reset the
 * footer and progress. The host context must be an ImFindSearchActivity, which showResults tells
 * whether the list is empty.
 */
package com.fenteria.im.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.activity.ImFindSearchActivity;
import com.fenteria.im.adapter.UserGroupAdapter;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.result.GetUserByNameResult;
import com.fenteria.mystyle.task.group_handler.GetGroupAndPlayerByNameTask;
import com.fenteria.mystyle.task.group_handler.GetGroupAndPlayerByNameTask.GetGroupAndPlayerByNameRequest;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.callback.OnLoadMoreListener;
import com.obtazo.library.lifecycle.LoadMoreView;
import com.obtazo.library.widget.LoadMoreOverScrollListView;

import java.util.ArrayList;

public final class FindSearchListView extends LoadMoreOverScrollListView implements AdapterView.OnItemClickListener,
		OnLoadMoreListener, DataCallback {

	/**
	 * The type is both copied into the request and used by onItemClick to decide the item class: 0
	 * means GetUserByNameResult rows, any other value means ImGroup rows.
	 */
	public FindSearchListView(Context context, final int type) {
		super(context);
		searchType = type;
		setBackgroundColor(Color.TRANSPARENT);
		setDivider(null);
		setDividerHeight(0);

		resultAdapter = new UserGroupAdapter();
		setAdapter(resultAdapter);

		setOnItemClickListener(this);
		setOnLoadMoreListener(this);
	}

	private UserGroupAdapter resultAdapter;
	private String searchName;
	private GetGroupAndPlayerByNameTask searchTask;
	private GetGroupAndPlayerByNameRequest searchRequest;
	private int searchType;

	/**
	 * Does nothing until a non-empty name is set. The request and task are built on the first real
	 * call and then reused, so type and player id stay as they were at that call; later calls
	 * change only searchname and start.
	 */
	public void loadPage(int start) {
		if (searchName == null || searchName.isEmpty())
			return;
		if (searchTask == null) {
			searchRequest = new GetGroupAndPlayerByNameRequest();
			searchRequest.type = searchType;
			searchRequest.playerid = AppConfig.getUserInfo().uid;
			searchTask = new GetGroupAndPlayerByNameTask(getContext(), searchRequest, this);
		}

		searchRequest.searchname = searchName;
		searchRequest.start = start;
		// Offset 0 is a new search: the refresh state is finished and the task refreshes. Any
		// other offset loads a further page.
		if (start == 0) {
			finishRefresh();
			searchTask.refresh();
		} else {
			searchTask.load(true);
		}
	}

	public void searchByName(final int start, final String name) {
		searchName = name;
		loadPage(start);
	}

	@Override
	public void onLoadMore(LoadMoreView loadMore) {
		// The next page starts after the rows already shown; with 20 results loaded, start is 20.
		final int start = resultAdapter.getCount2();
		loadPage(start);

	}

	@Override
	public void onSuccess(Object object) {
		appendResults((ArrayList<BaseModel2>) object);

	}

	@Override
	public void notifyError(String error, int errorCode) {
		// On failure the load-more footer is shown again and the progress indicator is hidden.
		showLoadMore();
		onComplete();
	}

	@Override
	public void onComplete() {
		hideProgress();
	}

	public void showResults(ArrayList<BaseModel2> l) {
		resultAdapter.replaceAll(l);
		// More pages are assumed only while a page is full: with count 20, a 20-row page keeps
		// loading on, a 12-row page stops. count is never set in this class, so it is whatever the
		// request object holds.
		setHasMore(l.size() >= searchRequest.count);
		// An empty result calls markPageVisible and a non-empty one calls markPageHidden on the
		// host activity; a context of any other class fails the cast.
		if (l.isEmpty()){
			((ImFindSearchActivity) this.getContext()).markPageVisible(searchType);
			setBackgroundColor(Color.TRANSPARENT);
		}else{
			((ImFindSearchActivity) this.getContext()).markPageHidden(searchType);
			setBackgroundColor(Color.WHITE);
			// A new non-empty result is shown from its first row.
			setSelection(0);
		}
		onComplete();
	}

	public void clearResults() {
		// Leaves hasMore and the host activity's page markers as they were.
		resultAdapter.replaceAll(null);
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void onUpdate(Object data) {
		showResults((ArrayList<BaseModel2>) data);

	}

	public void appendResults(ArrayList<BaseModel2> l) {
		resultAdapter.addAll(l);
		setHasMore(l.size() >= searchRequest.count);
		showLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (searchType == 0) {
			GetUserByNameResult temp = (GetUserByNameResult) (resultAdapter.getItemAt(position));
			Player player = temp.player;
			// A player row opens nothing while login is still required. The user's own row opens
			// the profile page; any other player opens a chat built from that player.
			if (!DialogUtils.needLogin(this.getContext())) {
				if (player.uid.equals(AppConfig.getUserInfo().uid)) {
					Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
					intent.putExtra("uid", temp.player.uid);
					getContext().startActivity(intent);
				} else {
					Intent intent = new Intent(getContext(), ImChatActivity.class);
					intent.putExtra("chat", ChatMessageHelper2.createPersonalMessage(player));
					getContext().startActivity(intent);
				}
			}

		} else {
			ImGroup group = (ImGroup) resultAdapter.getItemAt(position);
			Intent intent = new Intent(getContext(), ImCreateGroupActivity.class);
			intent.putExtra("imGroup", group);
			getContext().startActivity(intent);
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap on an empty list closes the host, which must be an Activity; taps on a list with
		// rows get the normal handling.
		if (resultAdapter.isEmpty()) {
			((Activity) getContext()).finish();
			return true;
		} else {
			return super.onSingleTapUp(e);
		}
	}

}

/*
 * Search screen for users and works. A keyword from the search title view runs a paged search
 * task, and its results fill two adapters that share one list, switched by two tabs. onUpdate
 * replaces both lists with a result and onSuccess appends one. Past keywords are read from
 * preferences as a JSON array to fill the hot-word popup, with four defaults when none are stored.
 * Showing the popup fades the list out and dismissing it fades the list back in; a tap below the
 * title bar or in empty list space closes the popup or finishes the screen.
 */
package com.fenteria.mystyle.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.result.SearchPlayerOrCompositionResult;
import com.fenteria.mystyle.task.solr.SearchPlayerOrCompositionTask;
import com.fenteria.mystyle.task.solr.SearchPlayerOrCompositionTask.SearchPlayerOrCompositionRequest;
import com.fenteria.mystyle.ui.adapter.CompositionCardAdapter;
import com.fenteria.mystyle.ui.adapter.PlayerListAdapter;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.view.OnPopupListener;
import com.fenteria.mystyle.view.OnSearchListener;
import com.fenteria.mystyle.view.SearchTitleView;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.OnMotionEventListener;
import com.obtazo.library.widget.OverScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class MainSearchActivity extends AbsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnPopupListener, OnSearchListener, DataCallback, OnMotionEventListener {

	/** 搜索结果列表(歌手/作品) */
	OverScrollListView listView;

	/**
	 * Both adapters are created in initViews and refilled by every result, but only the one for
	 * the selected tab is attached to listView.
	 */
	private PlayerListAdapter playerAdapter;
	private CompositionCardAdapter compositionAdapter;
	/**
	 * Filled once in initViews and handed to the title view as its hot words.
	 */
	private List<String> searchHistory = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initViews();
		bindListeners();
	}

	private void initViews() {
		listView = (OverScrollListView) findViewById(android.R.id.list);
		playerTab = (TextView) findViewById(R.id.player_tab_text);
		compositionTab = (TextView) findViewById(R.id.composition_tab_text);
		resultContainer = findViewById(R.id.player_tab_bar);
		resultContainer = findViewById(R.id.player_tab_bar);
		searchTitleView = (SearchTitleView) findViewById(R.id.action_bar);

		listView.setBackgroundColor(Color.TRANSPARENT);
		// Trimming means a value of only whitespace also falls through to the four defaults.
		String keys = PreferenceUtils.getString("searchkeywords", "").trim();
		if (keys.length() > 0) {
			// The JSONArray constructor throws before any entry is added, so a malformed stored
			// value leaves the history empty.
			try {
				
				JSONArray array = new JSONArray(keys);
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						searchHistory.add(array.optString(i));
					}
				}
			} catch (Exception e) {
				
			}
		} else {
			searchHistory.add("示例助手");
			searchHistory.add("示例用户");
			searchHistory.add("小鸡哔哔");
			searchHistory.add("时间煮雨");
		}
		
		searchTitleView.setHotWordsVisible(true, searchHistory);
		searchTitleView.setHint("作品/用户名/靓号");
		searchTitleView.setCanEmpty(true);
		// The works tab starts selected, so its adapter is attached first; the player adapter is
		// attached only when its tab is chosen.
		compositionTab.setSelected(true);
		listView.setAdapter(compositionAdapter = new CompositionCardAdapter(false));
		playerAdapter = new PlayerListAdapter();
		
	}

	private void bindListeners() {
		playerTab.setOnClickListener(this);
		compositionTab.setOnClickListener(this);
		searchTitleView.setOnSearchListener(this);
		searchTitleView.setOnShowPopupListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnSingleTapUpInNoItemListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.player_tab_text: {
				// Clicking a tab that is already selected does nothing. Otherwise both the tab
				// states and the list's adapter are swapped, keeping them in step for onItemClick.
				if (!playerTab.isSelected()) {
					playerTab.setSelected(true);
					compositionTab.setSelected(false);
					if (playerAdapter != null) {
						listView.setAdapter(playerAdapter);
					}
				}
				break;
			}
			case R.id.composition_tab_text: {
				if (!compositionTab.isSelected()) {
					playerTab.setSelected(false);
					compositionTab.setSelected(true);
					listView.setAdapter(compositionAdapter);
				}
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selected tab decides which adapter position is read from, so it must match the
		// adapter attached to the list.
		if (playerTab.isSelected()) {
			Player player = playerAdapter.getItemAt(position);
			Intent intent = new Intent(this, PersonalInfoActivity.class);
			intent.putExtra("uid", player.uid);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, CompositionActivity.class);
			intent.putExtra("index", position);
			// The whole works list goes along with the tapped index so the next screen has every
			// item; the cast throws if getItems returns a List that is not an ArrayList.
			ArrayList<?> list = (ArrayList<?>) compositionAdapter.getItems();
			intent.putExtra("list", list);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the search popup first, and leaves the screen only when no popup is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchTitleView.isPopupShowing()) {
				searchTitleView.dismissPopup();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		searchTitleView.hideInput();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// 点击搜索栏下方区域：弹窗显示时收起，否则退出
				int[] location = new int[2];
				searchTitleView.getLocationInWindow(location);
				// location[1] is the title view's top in the window, so this tests for touches
				// below its bottom edge. For example, with top 50 and height 96, a touch at y 200
				// counts and one at y 120 does not.
				if (event.getY() > location[1] + searchTitleView.getHeight()) {
					if (searchTitleView.isPopupShowing()) {
						searchTitleView.hideInput();
					} else {
						finish();
					}
					return true;
				}
			}
			// A down event that is not below the bar has no break, so it falls through to here, as
			// does every other action.
			default: {
				return super.onTouchEvent(event);
			}
		}
	}

	/**
	 * 搜索用户/作品
	 *
	 */
	private void search(final String searchname, int start, final int type) {
		// The task and request are created on the first search and then reused; later calls only
		// change fields of the shared request.
		if (searchTask == null) {
			searchTask = new SearchPlayerOrCompositionTask(this, searchRequest = new SearchPlayerOrCompositionRequest(), this);
			searchTask.dialogY = searchTitleView.getBottom();
		}
		// A null keyword keeps the previous search name, so only the offset and type change.
		if (searchname != null) {
			searchRequest.searchname = searchname;

		}
		searchRequest.type = type;
		searchRequest.start = start;
		// A start above zero is passed as true, which separates a further page from a fresh
		// search.
		searchTask.load(start > 0);
	}

	/** 搜索结果的选项卡栏 */
	private View resultContainer;

	/**
	 * 填充歌手/作品列表
	 */
	public void showSearchResult(SearchPlayerOrCompositionResult result) {

		// Both lists are replaced even though only one is visible, so the tab counts and tab
		// switching stay correct without another request.
		playerAdapter.replaceAll(result.players);
		compositionAdapter.replaceAll(result.compositions);
		playerTab.setText("用户(" + playerAdapter.getCount2() + ")");
		compositionTab.setText("作品(" + compositionAdapter.getCount2() + ")");
		if (result.isEmpty()) {
			searchTitleView.hideBackButton();
			listView.setVisibility(View.GONE);
			ToastUtils.show2("无搜索结果");
		} else {
			resultContainer.setVisibility(View.VISIBLE);
			searchTitleView.slideOutBackButton();
			listView.setVisibility(View.VISIBLE);
			// If the selected tab has no results but the other one does, the other tab is clicked.
			// For example, 0 users and 5 works while the user tab is selected switches the list to
			// works.
			if (playerTab.isSelected() && playerAdapter.isEmpty() && !compositionAdapter.isEmpty()) {
				compositionTab.callOnClick();
			} else if (compositionTab.isSelected() && compositionAdapter.isEmpty() && !playerAdapter.isEmpty()) {
				playerTab.callOnClick();
			}
		}
	}

	/**
	 * Holds the last submitted keyword; while it is empty the popup fades are skipped.
	 */
	private String keyword = "";

	private SearchPlayerOrCompositionTask searchTask;

	private SearchPlayerOrCompositionRequest searchRequest;

	@Override
	public void onUpdate(Object result) {
		showSearchResult((SearchPlayerOrCompositionResult) result);

	}

	@Override
	public void notifyError(String hint, int taskId) {

	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onSearch(String keyword) {
		this.keyword = keyword;
		// The list stays hidden until showSearchResult finds a result that is not empty.
		listView.setVisibility(View.GONE);

		// An empty keyword, which setCanEmpty allows, clears the tab bar and back button without
		// running a search.
		if (!keyword.isEmpty()) {
			if (playerTab.isSelected())
				listView.setAdapter(playerAdapter);
			else
				listView.setAdapter(compositionAdapter);
			// A new keyword always starts at offset 0 with type 0.
			search(keyword, 0, 0);
			resultContainer.setVisibility(View.GONE);
		} else {
			searchTitleView.hideBackButton();
			resultContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActiveChanged(boolean show) {
		if (show) {
			searchTitleView.showInput();
		}
	}

	@Override
	public void onPopupShow() {
		if (!keyword.isEmpty()) {
			// The listener runs when the fade-out ends.
			ViewPropertyAnimator animator = listView.animate();
			animator.alpha(0f);
			animator.setDuration(500);
			animator.setListener(new HideOnAnimationEndListener(this));
			animator.start();
		}
	}

	@Override
	public void onPopupDismiss() {
		if (!keyword.isEmpty()) {
			// Alpha is forced to 0 so the fade-in starts from invisible whatever the fade-out
			// left. Clearing the listener stops the fade-out's end handler from also firing for
			// this animation.
			listView.setAlpha(0f);
			ViewPropertyAnimator animator = listView.animate();
			animator.alpha(1f);
			animator.setDuration(500);
			animator.setListener(null);
			animator.start();
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean handleMotionEvent(MotionEvent event) {
		// Taps in empty list space behave like taps below the title bar.
		if (searchTitleView.isPopupShowing()) {
			searchTitleView.hideInput();
			return false;
		} else {
			finish();
			return true;
		}
	}

	@Override
	public void finish() {
		// The result code and input hiding come before super.finish, and the transition override
		// must follow finish to apply.
		setResult(RESULT_OK);
		searchTitleView.hideInput();
		super.finish();
		overridePendingTransition(R.anim.push_down_out, R.anim.no_change);
	}

	/** 追加用户/作品列表 */
	public void appendSearchResult(SearchPlayerOrCompositionResult result) {
		// Appends to both lists and refreshes both tab counts, without changing visibility or
		// which tab is selected.
		playerAdapter.addAll(result.players);
		compositionAdapter.addAll(result.compositions);
		playerTab.setText("用户(" + playerAdapter.getCount2() + ")");
		compositionTab.setText("作品(" + compositionAdapter.getCount2() + ")");
	}

	@Override
	public void onSuccess(Object result) {
		appendSearchResult((SearchPlayerOrCompositionResult) result);
	}

	/** 切换歌手/作品列表的选项卡 */
	private TextView playerTab, compositionTab;
	private SearchTitleView searchTitleView;
}

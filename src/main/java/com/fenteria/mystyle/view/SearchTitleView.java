/*
 * A search bar with an edit field, a back button that slides in and out, and an optional popup
 * listing search history and hot words. A search is submitted from the IME search key, the
 * edit_clear_button, a tapped hot word or a history row. submitSearch checks for an empty query,
 * calls OnSearchListener, stores the query through SearchHistoryDao when the popup exists, and
 * hides keyboard and popup. slideOutBackButton and hideBackButton run multi-stage animations
 * through helper listener classes that share the package fields backButton, slidingView and
 * animating. A call made while animating is retried after 500 ms by a posted runnable.
 */
package com.fenteria.mystyle.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.SearchHistory;
import com.fenteria.mystyle.ui.adapter.SearchSuggestionAdapter;
import com.fenteria.mystyle.ui.store.SearchHistoryDao;
import com.obtazo.library.util.AnimationUtils;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.OverScrollPopupWindow;

import java.util.List;

public final class SearchTitleView extends RelativeLayout
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, Runnable {
	
	public SearchTitleView(Context context) {
		super(context);
		initView();
	}

	public SearchTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SearchTitleView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}
	
	public EditText searchEdit;
	
	/**
	 * Package-visible so HideOnPreDraw and the animation listeners can change its visibility;
	 * HideOnPreDraw sets it GONE before the first draw.
	 */
	View backButton;
	
	private View clearButton;
	
	private OverScrollPopupWindow popup;
	
	private SearchSuggestionAdapter suggestionAdapter;
	
	/**键盘管理器 **/
	private final InputMethodManager inputMethodManager = (InputMethodManager) MApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	
	/**query是否可以为空, 默认不可以为空 **/
	private boolean canEmpty;
	
	private OnSearchListener searchListener;
	
	private OnPopupListener popupListener;
	
	/**由于控制滑动取消动画的可能的两处位置, 为了同步, 用此变量 **/
	boolean animating;
	
	/**
	 * Its left edge is animated: at getPaddingLeft() the back button is hidden, at
	 * getPaddingLeft() plus the button width it is shown, and both slide methods require one of
	 * these exact positions.
	 */
	View slidingView;
	
	private TextView createTag(String tag) {
		return createTagView(tag, false);
	}
	
	/**
	 * The first tag is a green heading with no background or click handling; the rest are grey and
	 * clickable and fall into onClick's default branch, since no id of theirs matches the two
	 * cases.
	 */
	private TextView createTagView(String tag, boolean first) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		int dp6 = DisplayUtil.dpToPxInt(6);
		tv.setPadding(dp6, dp6, dp6, dp6);
		if(first){
			tv.setTextColor(Color.parseColor("#4dc09f"));
		}else{
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setBackgroundResource(R.drawable.search_history_content_listview_item_bg);
			tv.setOnClickListener(this);
		}
		tv.setText(tag);
		return tv;
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.search_title,
						this, true);
		clearButton = findViewById(R.id.edit_clear_button);
		searchEdit = (EditText) findViewById(android.R.id.edit);
		backButton = findViewById(R.id.search_back_button);
		slidingView = findViewById(R.id.sliding_widget);
		
		setBackgroundColor(Color.parseColor("#d5d5d6"));
		setPadding(DisplayUtil.dpToPxInt(4.5f), DisplayUtil.dpToPxInt(7.5f), DisplayUtil.dpToPxInt(10), DisplayUtil.dpToPxInt(7.5f));
		bindListeners();
	}
	
	private void bindListeners() {
		clearButton.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(this);
		// Hides the back button before the first draw, so the bar starts without it.
		backButton.getViewTreeObserver().addOnPreDrawListener(new HideOnPreDraw(this));
	}
	
	public void submitSearch() {
		// The check uses trimmed text, so whitespace-only input counts as empty; the toast puts a
		// fixed phrase before the edit hint.
		String value = searchEdit.getText().toString().trim();
		if(!canEmpty && value.isEmpty()){
			ToastUtils.show2("\u8bf7\u8f93\u5165"+searchEdit.getHint());
			return;
		}
		// With no search listener nothing happens here, not even hiding the keyboard.
		if(searchListener != null){
			searchListener.onSearch(value);
			// History is saved only in popup mode, when suggestionAdapter exists, and then the
			// popup list is refreshed from the recent entries.
			if(suggestionAdapter != null && !value.isEmpty()){
				SearchHistoryDao dao = new SearchHistoryDao();
				dao.save(new SearchHistory(value));
				final List<String> list = dao.getRecentUids();
				dao.close();
				suggestionAdapter.setList(list);
			}
			hideInput();
		}
	}
	
	/**
	 * 动态生成热门词popup
	 * @param visible
	 * @param hotwords 热门搜索词
	 */
	public void setHotWordsVisible(boolean visible, List<String> hotwords) {
		if(visible){
			// The popup is built only once; while it exists, later calls with visible true ignore
			// new hotwords.
			if(popup == null){
				popup = new OverScrollPopupWindow(this);
				Context c = getContext();
				LinearLayout hotwordsLayout = new LinearLayout(c);
				hotwordsLayout.setOrientation(LinearLayout.VERTICAL);
				hotwordsLayout.addView(createTagView("\u70ed\u95e8\u641c\u7d22", true));
				for(String s : hotwords)
					hotwordsLayout.addView(createTag(s));
				popup.addFooterView(hotwordsLayout);
				popup.setAdapter(suggestionAdapter = new SearchSuggestionAdapter());
				// Clicking the edit field opens the keyboard and popup only after the popup is
				// built.
				searchEdit.setOnClickListener(this);
				popup.setOnItemClickListener(this);
			}
		}else {
			if(popup != null
					&& popup.isShowing()) {
				popup.dismiss();
				if(popupListener != null)
					popupListener.onPopupDismiss();
			}
			// Dropping popup and adapter turns popup mode off: showInput no longer shows a popup
			// and submitSearch stops saving history until the popup is built again.
			popup = null;
			suggestionAdapter = null;
		}
	}

	public void showInput() {
		inputMethodManager.showSoftInput(searchEdit, 0);
		// Only in popup mode: recent history is reloaded into the popup before showing it, and the
		// listener is told only if the popup was not already showing.
		if(suggestionAdapter != null){
			SearchHistoryDao dao = new SearchHistoryDao();
			final List<String> list = dao.getRecentUids();
			dao.close();
			suggestionAdapter.setList(list);
			if(!popup.isShowing()) {
				popup.showAtAnchor();
				if(popupListener != null)
					popupListener.onPopupShow();
			}
		}
	}

	public void hideInput() {
		inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		searchEdit.clearFocus();
		if(popup != null
				&& popup.isShowing()) {
			popup.dismiss();
			if(popupListener != null)
				popupListener.onPopupDismiss();
		}
	}

	public boolean isPopupShowing() {
		return popup.isShowing();
	}
	
	public void dismissPopup() {
		popup.dismiss();
		if(popupListener != null)
			popupListener.onPopupDismiss();
	}
	
	/**
	 * 滑出返回按钮
	 */
	public void slideOutBackButton() {
		if(!animating) {
			// Slides out only from the hidden resting state, with the button not visible and the
			// sliding view at the left padding; any other state is ignored.
			if(backButton.getVisibility() != View.VISIBLE
					&& slidingView.getLeft() == getPaddingLeft()) {
				animating = true;
				// Moves the sliding view's left edge right by the back button's width over 500 ms;
				// ShowAnimatorListener then reveals the button.
				ObjectAnimator oa = ObjectAnimator.ofInt(slidingView, "left", getPaddingLeft()+backButton.getWidth());
				oa.setDuration(500);
				oa.addListener(new ShowAnimatorListener(this));
				oa.start();
			}
		}else {
			// While another animation runs, this retries after 500 ms, and keeps retrying until
			// animating is cleared.
			postDelayed(new ShowTitleRunnable(this), 500);
		}
	}
	
	/**
	 * 隐藏返回按钮
	 */
	public void hideBackButton() {
		Log.i("SearchTitleView", "hideTitleBack");
		if(!animating) {
			Log.i("SearchTitleView", slidingView.getLeft()+":"+(getPaddingLeft()+backButton.getWidth()));
			if(backButton.getVisibility() == View.VISIBLE
					&& slidingView.getLeft() == getPaddingLeft()+backButton.getWidth()) {
				animating = true;
				backButton.setVisibility(View.INVISIBLE);
				// Hiding is chained: after the button's 500 ms animate-out,
				// SlideBackAnimationListener slides the view back, and HideAfterSlideListener sets
				// the button GONE and clears animating.
				AnimationUtils.animateOut(backButton, 500, new SlideBackAnimationListener(this));
			}
		}else {
			postDelayed(new HideTitleRunnable(this), 500);
		}
	}
	
	public String getText() {
		return searchEdit.getText().toString().trim();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case android.R.id.edit:
			showInput();
			break;
		// The edit_clear_button view submits the current text.
		case R.id.edit_clear_button:
			submitSearch();
			break;
		default:
			// A tapped hot-word tag fills the field, puts the cursor at the end and submits 100 ms
			// later through run().
			if(v instanceof TextView) {
				searchEdit.setText(((TextView) v).getText());
				searchEdit.setSelection(searchEdit.getText().length());
				postDelayed(this, 100);
			}
			break;
		}
	}

	@Override
	public void run() { // 使用postDelayed模拟onClick
		submitSearch();
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the IME search action submits, but true is returned for every action, so the
		// editor's default handling of all actions is consumed.
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			submitSearch();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 选择搜索历史
		searchEdit.setText(suggestionAdapter.getItemText(position));
		// A history row is handled like a tag click: cursor to the end, then submit 100 ms later.
		searchEdit.setSelection(searchEdit.getText().length());
		postDelayed(this, 100);
	}
	
	public void setCanEmpty(boolean canEmpty) {
		this.canEmpty = canEmpty;
	}
	
	public void setHint(String hint) {
		searchEdit.setHint(hint);
	}

	public void setOnSearchListener(OnSearchListener onSearchListener) {
		this.searchListener = onSearchListener;
	}
	
	public void setOnShowPopupListener(OnPopupListener listener) {
		this.popupListener = listener;
	}
}

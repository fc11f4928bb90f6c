/*
 * A chat input bar: a text field with a send button, a hold-to-talk voice mode, and an extra panel
 * whose ViewPager holds either the emoji pages or the action-button pages. Which adapter is set on
 * the pager is the shared state that tells onClick which panel is open, and setting it to null
 * marks the panel closed. Text, cancel, index and timing events go to the ImInputListener given to
 * setOnSubmitListener, and scheduleShowPanel posts this Runnable so onPressStart arrives 200 ms
 * later. Photo and video results come back through the host, which must pass them to the
 * handle*Intent methods. needVoice starts true, so construction inflates the recording overlay and
 * needs an Activity context.
 */
package com.fenteria.im.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenteria.im.activity.ImGroupListActivity;
import com.fenteria.im.activity.ImMapActivity;
import com.fenteria.im.activity.MapMode;
import com.fenteria.im.activity.PlayerListType;
import com.fenteria.im.adapter.EmojiPagerAdapter;
import com.fenteria.im.adapter.EmojiSelectListener;
import com.fenteria.im.adapter.ImButtonPagerAdapter;
import com.fenteria.im.chat.EmojiHelper;
import com.fenteria.im.chat.VideoCapture;
import com.fenteria.im.chat.VideoCaptureListener;
import com.fenteria.im.model.FeedType;
import com.fenteria.im.model.ImButton;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.composition.CompositionCategory;
import com.fenteria.mystyle.ui.composition.CompositionListAcitivity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.obtazo.library.abs.BaseActivity;
import com.obtazo.library.image.AudioRecorder;
import com.obtazo.library.image.ImagePicker;
import com.obtazo.library.image.PhotoListener;
import com.obtazo.library.image.RecordListener;
import com.obtazo.library.util.AnimationUtils;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.MyLinearLayout;
import com.obtazo.library.widget.PointLay;

import java.util.Timer;
import java.util.TimerTask;

public final class ImInputView extends LinearLayout implements ViewPager.OnPageChangeListener, TextWatcher,
		View.OnClickListener, View.OnKeyListener, View.OnTouchListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener, EmojiSelectListener, OnTextContextMenuItemListener,
		Runnable {

	private ImagePicker photoHelper;
	private VideoCapture videoHelper;

	/**
	 * Views registered by addClickableView, keyed by hashCode; clicks on them reach the default
	 * branch of onClick.
	 */
	private SparseArray<View> viewTags;

	private TextView sendButton;
	private MyLinearLayout listContainer;
	ProgressBar progressBar;

	private View voiceButton;
	private View emojiButton;
	private View photoButton;

	private ViewPager viewPager;
	private View extraPanel;
	private PointLay pointIndicator;

	private TextView topButton;
	private ImExpressionEditText inputEdit;

	/**
	 * Set on viewPager when the emoji panel is open; onClick compares the pager's adapter with it
	 * to decide whether to close or open.
	 */
	private final EmojiPagerAdapter emojiAdapter = new EmojiPagerAdapter();
	/**
	 * The action buttons (photo, video, album and others); setType can add live and gift to it.
	 */
	private final ImButtonPagerAdapter inputAdapter = new ImButtonPagerAdapter(this);

	private final int maxProgress = 60;

	/**
	 * Both start true, so initViews always builds the pickers and the voice recorder with its
	 * overlay before any setter runs.
	 */
	private boolean needPhoto = true;
	private boolean needVoice = true;
	/**
	 * While true the keyboard stays up after a message is sent.
	 */
	private boolean keepInputOpen = true;

	private View keyboardPanel;

	private int listHeight;

	/**
	 * Nothing in this class clears it, so tapping emoji always opens the panel.
	 */
	private boolean showEmojiFirst;

	private InputMethodManager inputMethodManager = (InputMethodManager) MApplication.getInstance()
			.getSystemService(Context.INPUT_METHOD_SERVICE);

	public ImInputView(final Context context) {
		super(context);
		listHeight = 100;

		showEmojiFirst = true;
		// The callback must exist before initViews, which hands it to the AudioRecorder; building
		// it afterwards would give the recorder null.
		recordCallback = new VoiceRecordCallback(this);

		initViews();
	}

	public ImInputView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		listHeight = 100;

		showEmojiFirst = true;
		recordCallback = new VoiceRecordCallback(this);

		initViews();
	}

	private void initViews() {
		setOrientation(VERTICAL);

		// Inflates the bar's layout directly into this LinearLayout, so every findViewById below
		// searches the inflated children.
		LayoutInflater.from(getContext()).inflate(R.layout.im_view_input, this, true);

		inputEdit = (ImExpressionEditText) findViewById(android.R.id.edit);
		emojiButton = findViewById(R.id.im_emoji);
		sendButton = (TextView) findViewById(R.id.text_send);
		photoButton = findViewById(R.id.im_photo);
		hintText = (TextView) findViewById(R.id.im_send_hint);
		voiceButton = findViewById(R.id.im_audio_voice);
		progressBar = (ProgressBar) findViewById(android.R.id.progress);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		extraPanel = findViewById(R.id.lay_extra_panel);
		pointIndicator = (PointLay) findViewById(R.id.point_indicator);
		listContainer = (MyLinearLayout) findViewById(R.id.list_container);
		topButton = (TextView) findViewById(R.id.top_button);
		keyboardPanel = findViewById(R.id.bottonhitgroup);

		progressBar.setMax(maxProgress);
		// The pages are sized to the pager's content height, e.g. a 200 px pager with 10 px
		// padding top and bottom gives 180. The layout must give the pager a fixed height;
		// MATCH_PARENT or WRAP_CONTENT are negative constants and would give a negative size.
		final int height = viewPager.getLayoutParams().height - viewPager.getPaddingTop() - viewPager.getPaddingBottom();
		inputAdapter.setItemSize(height);
		emojiAdapter.setPageHeight(height);

		if (needPhoto) {
			initPickers();
		}

		if (needVoice) {
			recorder = new AudioRecorder(recordCallback);
			initOverlay();
		}

		// Listeners are bound last, after every view lookup has succeeded.
		bindListeners();

	}

	private void bindListeners() {
		sendButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		emojiButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		inputEdit.setOnClickListener(this);

		emojiAdapter.setListener(this);
		viewPager.addOnPageChangeListener(this);
		hintText.setOnTouchListener(this);

		inputEdit.addTextChangedListener(this);
		inputEdit.setOnKeyListener(this);
		inputEdit.setOnEditorActionListener(this);
		// Paste requests from the edit's context menu go to onTextContextMenuItem.
		inputEdit.setOnTextContextMenuItemListener(this);

	}

	/**
	 * Changes the existing layout params in place, so the view must already have params from a
	 * parent.
	 */
	public void setSize(int target) {
		getLayoutParams().height = target;
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// input box
		case android.R.id.edit: {
			inputEdit.requestFocusFromTouch();
			// 未在表情选择，显示软键盘
			if (!(viewPager.getAdapter() == emojiAdapter && extraPanel.getVisibility() == View.VISIBLE)) {
				inputMethodManager.showSoftInput(inputEdit, 0);
				extraPanel.setVisibility(View.GONE);
				viewPager.setAdapter(null);
				scheduleShowPanel();
			}
			if (submitListener != null) {
				submitListener.onCancel();
			}
			break;
		}
		// 发送文字
		case R.id.text_send:
			sendText();
			break;

		// 表情
		case R.id.im_emoji: {
			// 收起已展开面板
			if (viewPager.getAdapter() == emojiAdapter) {
				viewPager.setAdapter(null);
				hideExtraPanel();
				showKeyboard();
				emojiButton.setSelected(false);
				scheduleShowPanel();

				break;
			} else {
				viewPager.setAdapter(emojiAdapter);
				pointIndicator.setCount(emojiAdapter.getCount());
			}
			hideKeyboard();
			// The emoji adapter is set even when the panel stays hidden, so the next tap is
			// treated as a close.
			if (showEmojiFirst) {
				showExtraPanel();
			}
			emojiButton.setSelected(true);

			break;
		}

		// 更多按钮／相册
		case R.id.im_photo:
			hideKeyboard();
			// Toggles the action buttons the same way, but the keyboard is always hidden and no
			// keyboard is shown on close.
			if (viewPager.getAdapter() == inputAdapter) {
				viewPager.setAdapter(null);
				hideExtraPanel();
			} else {
				viewPager.setAdapter(inputAdapter);
				pointIndicator.setCount(inputAdapter.getCount());
				showExtraPanel();
				emojiButton.setSelected(false);
			}

			break;

		// top button
		case R.id.top_button:
			// The selected state is what isTopSelected reads and what sendText clears after a
			// send.
			v.setSelected(!v.isSelected());
			break;

		// 语音
		case R.id.im_audio_voice: {
			// keyboardPanel's visibility is the mode flag: visible means text mode, so this
			// switches to voice mode with the hold-to-talk hint shown, and otherwise back to text.
			if (this.keyboardPanel.getVisibility() == View.VISIBLE) {
				this.keyboardPanel.setVisibility(View.GONE);
				this.emojiButton.setVisibility(View.GONE);
				this.hintText.setVisibility(View.VISIBLE);
				this.voiceButton.setSelected(true);
				hideInputAndPanel();
				hideExtraPanel();

			} else {
				this.keyboardPanel.setVisibility(View.VISIBLE);
				this.emojiButton.setVisibility(View.VISIBLE);
				this.hintText.setVisibility(View.GONE);
				this.voiceButton.setSelected(false);
			}

			break;
		}
		// 其他已注册的视图：收起面板
		default: {
			// Any view registered through addClickableView closes the keyboard and the extra
			// panel.
			hideKeyboard();
			hideInputAndPanel();
			hideExtraPanel();
		}

		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// On release of a delete key the listener gets the current text length; false lets the
		// field handle the key as usual.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
			// input del text
			case KeyEvent.KEYCODE_DEL:
				if (submitListener != null) {
					submitListener.onIndex(inputEdit.getText().length());
				}
				break;
			}
		}
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int arg) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dot indicator on the page the pager shows.
		pointIndicator.setCurrentIndex(position);
	}

	@Override
	public void afterTextChanged(final Editable s) {
		inputEdit.requestFocusFromTouch();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 超出字数上限时截掉新输入的内容
		if (StringUtils.getDisplayLength(s.toString().trim()) > 200) {
			SpannableStringBuilder builder = (SpannableStringBuilder) s;
			builder.delete(start, start + count);
			ToastUtils.show("超过字数限制");
		}
		// In voice mode the send button shows only when the trimmed text has content; clearing the
		// field brings the voice button back.
		if (needVoice) {
			if (s.toString().trim().isEmpty()) {
				sendButton.setVisibility(GONE);
				voiceButton.setVisibility(VISIBLE);
			} else {
				sendButton.setVisibility(VISIBLE);
				voiceButton.setVisibility(GONE);
			}
		}
	}

	public boolean hideInputAndPanel() {
		return hideKeyboard();
	}

	/**
	 * The keyboard is not shown over an open extra panel, and false is returned then; otherwise it
	 * returns the input method manager's answer and signals onPressEnd.
	 */
	public boolean showKeyboard() {
		boolean shown = false;
		if (extraPanel.getVisibility() != VISIBLE) {
			inputEdit.requestFocusFromTouch();
			shown = inputMethodManager.showSoftInput(inputEdit, 0);
			if (submitListener != null) {
				submitListener.onPressEnd();
			}
		}
		return shown;
	}

	/**
	 * True only if the input method manager reports that it hid the keyboard.
	 */
	public boolean hideKeyboard() {
		return inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}

	public boolean isTopSelected() {
		// A hidden top button counts as not selected, even if its selected flag is still set.
		return topButton.getVisibility() == VISIBLE && topButton.isSelected();
	}

	public void saveListHeight() {
		listHeight = listContainer.getHeight();
	}

	public void resetListHeight() {
		if (listHeight > 0) {
			listHeight = 0;
		}
	}

	public void initPickers() {
		// Reapplies any stored result listeners, so listeners set before the helpers existed still
		// take effect. A host that is no BaseActivity (the KTV video page) offers no photos.
		if (!(getContext() instanceof BaseActivity)) {
			return;
		}
		photoHelper = ImagePicker.create((BaseActivity) getContext());
		photoHelper.setListener(photoResultListener);
		videoHelper = VideoCapture.forActivity((BaseActivity) getContext());
		videoHelper.setListener(videoResultListener);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When a list that uses this view as its scroll listener starts a touch drag, the keyboard
		// and extra panel close.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// 隐藏已展开面板
			hideKeyboard();
			hideInputAndPanel();
			hideExtraPanel();
		}
	}

	@Override
	public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		// The keyboard's Done action sends and consumes the event; other actions return false for
		// default handling.
		case EditorInfo.IME_ACTION_DONE:
			sendText();
			return true;
		}
		return false;
	}

	private void sendText() {
		// Nothing is sent without a listener or when the trimmed text is empty. Clearing the field
		// fires onTextChanged, which swaps the send button back to voice in voice mode.
		if (submitListener != null) {
			final String toSend = inputEdit.getText().toString().trim();
			if (!toSend.isEmpty()) {
				submitListener.onText(toSend);
				inputEdit.setText(null);
				if (topButton.getVisibility() == VISIBLE && topButton.isSelected()) {
					topButton.setSelected(false);
				}
				if (!keepInputOpen) {
					hideKeyboard();
				}
			}
		}

	}

	@Override
	public void onDeleteClick() {
		// The delete key on the emoji page feeds a DEL key-down to the field, so removal follows
		// the field's own key handling, emoji spans included.
		inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}

	@Override
	public void onEmojiSelected(final String key) {
		final Editable mEditable = inputEdit.getText();
		int start = inputEdit.getSelectionStart();
		// The parsed emoji is inserted at the selection start; a selected range is not replaced.
		mEditable.insert(start, EmojiHelper.parseEmojiText(key, false));
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Only paste is handled: the first clip item is turned into text, its emoji codes parsed,
		// and it is inserted at the cursor. Returning true stops the field's own paste; any other
		// id or an empty clipboard returns false so default handling runs.
		if (id == android.R.id.paste) {
			ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if (clip.hasPrimaryClip()) {

				ClipData.Item item = clip.getPrimaryClip().getItemAt(0);
				if (item != null) {

					final Editable mEditable = inputEdit.getText();
					CharSequence text = EmojiHelper.parseEmojiText(item.coerceToText(getContext()), false);
					final int mStart = inputEdit.getSelectionStart();
					mEditable.insert(mStart, text);

					final int len = inputEdit.length();
					if (len > 0) {
						// The cursor goes after the pasted text. With len 10: mStart 2 plus 3
						// chars gives 5 < 10, so position 5; mStart 7 plus 3 gives 10, so len is
						// used.
						if (mStart + text.length() < len) {
							inputEdit.setSelection(mStart + text.length());
						} else {
							inputEdit.setSelection(len);
						}
					}

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * The host's activity result is forwarded to the picker, which exists only when photos are
	 * enabled and the host is a BaseActivity; the panel closes afterwards.
	 */
	public void handlePhotoIntent(Intent data) {
		photoHelper.onPickResult(data);
		hideExtraPanel();
	}

	public void handleCaptureIntent(Intent data) {
		photoHelper.onCaptureResult(data);
		hideExtraPanel();
	}

	public void handleCropIntent(Intent data) {
		photoHelper.onCropResult(data);
		hideExtraPanel();
	}

	public void handleVideoIntent(Intent data) {
		videoHelper.handleResult(data);
		hideExtraPanel();
	}

	// 注册后点击该视图会收起面板
	public void addClickableView(View view) {
		// The map is made on the first registration; registering the same view again changes
		// nothing.
		if (viewTags == null) {
			viewTags = new SparseArray<>();
		}
		if (viewTags.get(view.hashCode()) == null) {
			viewTags.put(view.hashCode(), view);
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked button comes from the pager's adapter. Photo and video go to the custom
		// listener when one is set, which gets the helper to drive; otherwise the helper acts
		// directly. The request codes used below are the ones the host's onActivityResult
		// receives.
		final ImButton item = (ImButton) parent.getAdapter().getItem(position);
		switch (item.type) {
		case photo:
			if (photoListener == null) {
				photoHelper.takePhoto();
			} else {
				photoListener.onPhoto(photoHelper);
			}
			break;
		case video:
			if (videoListener == null) {
				videoHelper.startRecording();
			} else {
				videoListener.onVideo(videoHelper);
			}
			break;
		case album:
			photoHelper.pickPhoto();
			break;
		case group:// 分享群名片
			if (!DialogUtils.needLogin(getContext())) {
				Intent intent = new Intent(getContext(), ImGroupListActivity.class);
				intent.putExtra("type", PlayerListType.HAS_ADD);
				intent.putExtra("showAdmin", true);
				intent.putExtra("shareGroup", true);
				intent.putExtra("uid", AppConfig.getUserInfo().uid);
				((Activity) getContext()).startActivityForResult(intent, 12);
			}
			break;
		case composition:// 分享歌曲
			if (!DialogUtils.needLogin(getContext())) {
				UserInfo me = AppConfig.getUserInfo();
				Intent intent = new Intent(getContext(), CompositionListAcitivity.class);
				intent.putExtra("uid", me.uid);
				intent.putExtra("compositionListType", CompositionCategory.composition);
				intent.putExtra("flag", true);
				((Activity) getContext()).startActivityForResult(intent, 11);
			}
			break;
		case location:
			Intent intent = new Intent(getContext(), ImMapActivity.class);
			intent.putExtra("type", MapMode.screen);
			((Activity) getContext()).startActivityForResult(intent, 54343);
			break;
		case live:
			// Live and gift close the panel only when a listener took the action; game closes it
			// in every case.
			if (liveListener != null) {
				liveListener.onLive();
				hideExtraPanel();
			}
			break;
		case game:
			if (gameListener != null) {
				gameListener.onGame();
			}
			hideExtraPanel();
			break;
		case gift:

			if (giftListener != null) {
				giftListener.onSendGroupGift();
				hideExtraPanel();
			}
			break;
		default:
			break;
		}
	}

	public void showExtraPanel() {
		// Only a GONE panel is opened; an INVISIBLE one is left as it is.
		if (extraPanel.getVisibility() == GONE) {
			extraPanel.setVisibility(VISIBLE);
			scheduleShowPanel();
		}
	}

	public boolean hideExtraPanel() {
		boolean pre = false;
		// Returns true only when the panel was visible and has now been hidden, so callers can
		// tell whether anything closed.
		if (extraPanel.getVisibility() != GONE && extraPanel.getVisibility() == VISIBLE) {
			pre = true;
			extraPanel.setVisibility(GONE);
		}
		return pre;

	}

	public void scheduleShowPanel() {
		// Each call queues a separate run of this view 200 ms later, and none is queued without a
		// listener.
		if (submitListener != null) {
			postDelayed(this, 200);
		}
	}

	private ImInputListener submitListener;
	private OnPhotoListener photoListener;

	private OnVideoListener videoListener;

	private OnSendGroupGiftListener giftListener;

	private OnGameListener gameListener;

	private PhotoListener photoResultListener;

	private VideoCaptureListener videoResultListener;

	private OnLiveListener liveListener;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Touches on the hold-to-talk hint drive the recorder: down starts it and shows the
		// overlay, up inside the hint stops and keeps the clip, up outside or a cancel discards
		// it, and moves flip the overlay between send and cancel states.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (submitListener != null) {
				submitListener.onReset();
			}
			overlayHint.setText("手指上划  取消发送");
			hintText.setText("按住说话");
			pressRecordView.setSelected(false);
			// Selection is pushed to the overlay's children too, so their drawables follow the
			// cancel state.
			pressRecordView.dispatchSetSelected(false);
			pressRecordView.setVisibility(View.VISIBLE);
			AnimationUtils.start(pressRecordView);
			recorder.start();
			break;
		case MotionEvent.ACTION_UP: {

			pressRecordView.setVisibility(View.GONE);
			AnimationUtils.stop(pressRecordView);
			float x = event.getX();
			float y = event.getY();
			// Release with x in (0, getWidth) and y in (0, getHeight) stops and keeps the
			// recording. Anywhere else cancels it.
			if (x > 0 && x < v.getWidth() && y > 0 && y < v.getHeight()) {
				recorder.stop();
			} else {
				recorder.cancel();
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			pressRecordView.setVisibility(View.GONE);
			AnimationUtils.stop(pressRecordView);
			recorder.cancel();
			break;
		}
		case MotionEvent.ACTION_MOVE: {

			float x2 = event.getX();
			float y2 = event.getY();
			// Text and state change only when the finger crosses the bounds, not on every move;
			// e.g. with height 40, moving from y 30 to y -5 selects the overlay once and shows the
			// release-to-cancel texts.
			if (x2 > 0 && x2 < v.getWidth() && y2 > 0 && y2 < v.getHeight()) {

				if (pressRecordView.isSelected()) {
					overlayHint.setText("手指上划  取消发送");
					hintText.setText("按住说话");
					pressRecordView.setSelected(false);
					pressRecordView.dispatchSetSelected(false);
					v.setPressed(true);
				}
			} else {
				if (!pressRecordView.isSelected()) {
					overlayHint.setText("松开手指 取消发送");
					hintText.setText("松开取消");
					pressRecordView.setSelected(true);
					pressRecordView.dispatchSetSelected(true);
					v.setPressed(false);
				}
			}
			break;
		}
		}
		return false;
	}

	public void closeInput() {
		hideKeyboard();
	}

	private TextView overlayHint;
	AudioRecorder recorder;
	final Timer ticker = new Timer();

	ViewGroup pressRecordView;
	TextView hintText;
	ClipDrawable volumeLevel;
	TimerTask firstTask;
	TimerTask secondTask;

	final Timer secondTicker = new Timer();
	OnRecordFinishListener audioListener;
	private final RecordListener recordCallback;

	/**
	 * The view leaves its window when its screen is destroyed, and the recorder's timer threads end
	 * with it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ticker.cancel();
		secondTicker.cancel();
	}

	private void initOverlay() {
		// The overlay is added to the activity's decor view, so it covers the whole window rather
		// than just this bar; the context must be an Activity.
		final Activity activity = (Activity) getContext();
		pressRecordView = (ViewGroup) View.inflate(activity, R.layout.im_audio_levels, (ViewGroup) activity.getWindow()
				.getDecorView()).findViewById(R.id.volume_panel);
		overlayHint = (TextView) pressRecordView.findViewById(R.id.hint);
		overlayHint.getPaint().setFakeBoldText(true);
		// The volume level is the ClipDrawable behind the volume_level view.
		volumeLevel = (ClipDrawable) pressRecordView.findViewById(R.id.volume_level).getBackground();
	}

	@Override
	public void run() {
		// Runs from the post queued in scheduleShowPanel.
		if (submitListener != null) {
			submitListener.onPressStart();
		}
	}

	public void setAppendName(String name) {
		String current = inputEdit.getText().toString();
		// The mention is added only when "@name" is not already in the text: with "hi @bob", name
		// "bob" is skipped, and so is "bo", since "@bo" is contained in "@bob". The cursor then
		// moves to the end.
		if (!TextUtils.isEmpty(name) && !current.contains("@" + name)) {
			inputEdit.append("@" + name);
			inputEdit.setSelection(inputEdit.length());
		}
	}

	public void setHint(CharSequence hint) {
		inputEdit.setHint(hint);
	}

	/** A comment bar offers no top (pin) button. */
	public void setIsComment(boolean isComment) {
		setNeedBtnTop(!isComment);
	}

	public void setInputLayBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	public void setLineBackgroundColor(int color) {
		findViewById(R.id.line).setBackgroundColor(color);
	}

	public void setKeepInputOpen(boolean keepInputOpen) {
		this.keepInputOpen = keepInputOpen;
	}

	public void setNeedBtnTop(boolean needBtnTop) {
		// When hidden, the button also loses this click listener, so its selected state no longer
		// changes.
		if (needBtnTop) {
			topButton.setVisibility(VISIBLE);
			topButton.setOnClickListener(this);
		} else {
			topButton.setVisibility(GONE);
			topButton.setOnClickListener(null);
		}
	}

	public void setNeedPhoto(boolean needPhoto) {
		// Only a real change acts: disabling hides the button, detaches both result listeners and
		// drops the helpers; enabling builds them again through initPickers.
		if (this.needPhoto != needPhoto) {
			this.needPhoto = needPhoto;
			if (!needPhoto) {
				photoButton.setVisibility(GONE);
				if (photoHelper != null) {
					photoHelper.setListener((PhotoListener) null);
					photoHelper = null;
				}
				if (videoHelper != null) {
					videoHelper.setListener((VideoCaptureListener) null);
					videoHelper = null;
				}
			} else {
				photoButton.setVisibility(VISIBLE);
				initPickers();
			}
		}
	}

	public void setNeedVoice(boolean needVoice) {
		// Unlike setNeedPhoto, there is no equality check, but the overlay is built only once.
		this.needVoice = needVoice;
		// The buttons are set without looking at the current text; onTextChanged re-evaluates them
		// on the next edit.
		if (!needVoice) {
			sendButton.setVisibility(VISIBLE);
			voiceButton.setVisibility(GONE);
		} else {
			sendButton.setVisibility(GONE);
			voiceButton.setVisibility(VISIBLE);
			if (pressRecordView == null) {
				initOverlay();
			}
		}
	}

	public void setOnGameListener(OnGameListener listener) {
		gameListener = listener;
	}

	public void setOnGetAudioListener(OnRecordFinishListener listener) {
		audioListener = listener;
	}

	public void setOnGetPhotoListener(PhotoListener listener) {
		// Kept for initPickers, which applies it to helpers built later; an existing helper gets
		// it at once.
		photoResultListener = listener;
		if (photoHelper != null) {
			photoHelper.setListener(listener);
		}
	}

	public void setOnGetVideoListener(VideoCaptureListener listener) {
		videoResultListener = listener;
		if (videoHelper != null) {
			videoHelper.setListener(listener);
		}
	}

	public void setOnKtvListener(OnKtvListener listener) {
	}

	public void setOnLiveListener(OnLiveListener listener) {
		liveListener = listener;
	}

	public void setOnPhotoListener(OnPhotoListener listener) {
		photoListener = listener;
	}

	public void setOnSendGroupGiftListener(OnSendGroupGiftListener listener) {
		giftListener = listener;
	}

	public void setOnSubmitListener(ImInputListener listener) {
		submitListener = listener;
	}

	public void setOnVideoListener(OnVideoListener listener) {
		videoListener = listener;
	}

	public void setType(ChatMessageMessageListItem item) {
		// Only group chats get the extra live and gift buttons; other chat types keep the default
		// set.
		switch (item.getMessageType()) {
		// 群聊额外提供直播和礼物按钮
		case GROUP_MESSAGE:
			inputAdapter.addButton(FeedType.live);
			inputAdapter.addButton(FeedType.gift);
			break;
		default:
			break;
		}
	}

}

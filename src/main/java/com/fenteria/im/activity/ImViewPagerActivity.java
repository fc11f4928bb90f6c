/*
 * Hosts the IM home screen: a three-page pager for messages, discover and relations, with a
 * matching row of tabs and a title. onCreate builds the views, binds the page and tab listeners,
 * runs the launch intent through onNewIntent and, when audio is supported, fetches the group-live
 * config. Activity results, context menus and key presses go to the fragment of the current page,
 * except a scan result under the title button's id, which is handled here. onStart calls
 * ChatManager's onLogin and onDestroy leaves the chat room, and the "has_new_message" preference
 * is cleared on create and on finish.
 */
package com.fenteria.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.im.adapter.ChatPagerAdapter;
import com.fenteria.im.chat.ChatManager;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.group_handler.GetConfigForGroupLiveTask;
import com.fenteria.mystyle.task.group_handler.GetConfigForGroupLiveTask.GetConfigForGroupLiveTaskRequest;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.QrUtils;
import com.fenteria.mystyle.utils.zxing.activity.CaptureActivity;
import com.obtazo.library.abs.BaseFragment;
import com.obtazo.library.image.LocationHelper;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.widget.OverScrollViewPager;

public final class ImViewPagerActivity extends AbsBaseActivity implements OnPageChangeListener {

	OverScrollViewPager pager;
	private ChatPagerAdapter pagerAdapter;
	/**
	 * Indexes match pager positions, and onPageSelected relies on that together with tabTitles.
	 */
	ViewGroup tabViews[] = new ViewGroup[3];
	private TextView titleView;
	private String[] tabTitles = { "消息", "发现", "关系" };
	private TextView scanButton;

	private void initViews() {
		this.titleView = (TextView) findViewById(R.id.title);
		this.pager = (OverScrollViewPager) findViewById(R.id.vp);
		this.tabViews[0] = (ViewGroup) findViewById(R.id.tab1);
		this.tabViews[1] = (ViewGroup) findViewById(R.id.tab2);
		this.tabViews[2] = (ViewGroup) findViewById(R.id.tab3);

		// A limit of 2 keeps both other pages alive off screen, so switching tabs does not rebuild
		// their fragments.
		this.pager.setOffscreenPageLimit(2);
		this.pager.setDuration(800);
		this.titleView.setText(tabTitles[0]);
		this.pager.setAdapter(pagerAdapter = new ChatPagerAdapter(this.getFragmentManager()));

		this.tabViews[0].dispatchSetSelected(true);

		// 默认没有消息
		PreferenceUtils.putBoolean("has_new_message", false);

		this.scanButton = (TextView) this.findViewById(R.id.btn_title_right);
		// Without video support the button is hidden but keeps its space in the layout.
		if (AppConfig.supportsVideo) {
			this.scanButton.setText("扫一扫");
		} else {
			this.scanButton.setVisibility(View.INVISIBLE);
		}

	}

	private void bindListeners() {

		pager.setOnPageChangeListener(this);

		TabClickListener2 listener = new TabClickListener2(this);
		for (ViewGroup x : this.tabViews)
			x.setOnClickListener(listener);
	}

	/*** 获取直播配置 */
	private void loadGroupLiveConfig() {
		if (AppConfig.supportsAudio) {
			new GetConfigForGroupLiveTask(this, new GetConfigForGroupLiveTaskRequest()).startTask();
		}
	}

	/**
	 * Does nothing when index is already the current page; toNext is passed as the smooth-scroll
	 * flag.
	 */
	public void selectPage(int index, boolean toNext) {
		if (index != pager.getCurrentItem()) {
			pager.setCurrentItem(index, toNext);
			this.onPageScrolled(index, 0, 0);
		}
	}

	@Override
	public void finish() {
		PreferenceUtils.putBoolean("has_new_message", false);
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 10000 returns to the first page and is still forwarded to the fragment; a
		// successful scan is handled here and returns early without forwarding.
		if (requestCode == 10000) {
			// 如果是从聊天记录页面回来 选择第一个Item
			pager.setCurrentItem(0, false);
		} else if (resultCode == RESULT_OK && requestCode == R.id.btn_title_right) {
			// 二维码扫描返回
			String result = intent.getStringExtra("result");
			QrUtils.handleQrResult(this, result);
			return;
		}
		// fragment 转发
		BaseFragment fragment = (BaseFragment) this.pagerAdapter.getFragment(pager, pager.getCurrentItem());
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/*** 扫描 */
	@Override
	public void onBtnTitleRightClick(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		// The button's own view id is the request code, which onActivityResult matches against
		// R.id.btn_title_right.
		startActivityForResult(intent, v.getId());
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		BaseFragment fragment = (BaseFragment) this.pagerAdapter.getFragment(this.pager, this.pager.getCurrentItem());
		// When there is no current fragment, the item counts as handled.
		return fragment != null ? fragment.onContextItemSelected(item) : true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_im_view_pagers);

		this.initViews();
		this.bindListeners();
		this.onNewIntent(this.getIntent());

		this.loadGroupLiveConfig();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		BaseFragment fragment = (BaseFragment) this.pagerAdapter.getFragment(this.pager, this.pager.getCurrentItem());
		if (fragment != null) {
			fragment.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	protected void onDestroy() {

		// 退出聊天室
		ChatManager.getInstance().leaveRoom();

		super.onDestroy();
	}

	/***
	 * 拦截左边缘滑动返回
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// Edge-swipe back works only on the first page; other pages return false without calling
		// super, so the base class's swipe handling is skipped.
		if (pager.getCurrentItem() == 0) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		return false;
	}

	@Override
	public boolean onKeyDown(final int keycode, final KeyEvent event) {

		BaseFragment fragment = (BaseFragment) this.pagerAdapter.getFragment(this.pager, this.pager.getCurrentItem());
		// The current fragment sees the key first, and super handles it when there is no fragment
		// or the fragment returns false.
		return fragment != null && fragment.onKeyDown(keycode, event) ? true : super.onKeyDown(keycode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// When checkLogin returns true, the screen closes at once and none of the rest runs.
		if (DialogUtils.checkLogin(this)) {

			setActive(true);
			this.finish();

		} else {

			// "go_to_scan" triggers the scan button's click handler right away.
			if (getIntent().getBooleanExtra("go_to_scan", false)) {
				setActive(true);
				scanButton.callOnClick();
			}

			LocationHelper.requestLocation();
			// A "message" extra switches to the message page without animation.
			if ((ChatMessageEntityItem) intent.getSerializableExtra("message") != null) {// 跳转到聊天页面
				setActive(true);
				selectPage(0, false);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {

		// Titles and tabs share the pager position, and the loop sets the selected state of every
		// tab so only the current one shows as selected.
		this.titleView.setText(tabTitles[position]);

		int count = this.tabViews.length;

		for (int i = 0; i < count; ++i) {
			if (i == position) {
				this.tabViews[i].dispatchSetSelected(true);
			} else {
				this.tabViews[i].dispatchSetSelected(false);
			}
		}
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();

		// 处理登陆
		ChatManager.getInstance().onLogin();

	}


}

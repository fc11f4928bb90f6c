/*
 * Settings screen. initViews loads stored preferences into the switches and labels, and
 * bindListeners sends every row to a single click handler. That handler flips a stored flag, opens
 * another screen, shows a menu dialog or checks for updates. Menu choices pass through
 * onCreateMenu and onMenuAction, where menu id 0 is video playback, 1 is the audio codec, and the
 * item id is the value that gets stored. Update checks use Umeng with this activity as listener,
 * or Baidu's SDK on the hiapk channel.
 */
package com.fenteria.mystyle.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.abs.AbsWebActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.ui.user.TestActivity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.util.ToastUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 系统设置
 */
public final class SystemSettingActivity extends AbsBaseActivity implements View.OnClickListener, UmengUpdateListener {

	/** 通知开关，录制颜色修正开关 */
	private View notificationSwitch, colorFixSwitch;

	/** 版本号，视频播放设置，音频编码设置 */
	private TextView versionText, videoSettingText, codecText;

	/** 退出登录按钮 */
	private TextView logoutButton;

	private void initViews() {
		notificationSwitch = findViewById(R.id.notification_setting);
		videoSettingText = (TextView) findViewById(R.id.video_setting_text);
		codecText = (TextView) findViewById(R.id.coder_setting_text);
		versionText = (TextView) findViewById(R.id.current_version_text);
		colorFixSwitch = findViewById(R.id.switch_color_fix);
		
		this.setTitle("系统设置");
		// Each switch's state lives in its view's selected flag. Notifications default to on and
		// color fix to off when never set.
		notificationSwitch.setSelected(PreferenceUtils.getBoolean("need_notification", true));
		colorFixSwitch.setSelected(PreferenceUtils.getBoolean("record_color_fix", false));
		logoutButton = (TextView) findViewById(R.id.logout_button);
		// The logout button is shown only while user info exists.
		if (AppConfig.getUserInfo() != null) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
		// The stored value is a video menu item id from 1 to 4, defaulting to 3. Any other stored
		// value leaves the label as the layout set it.
		switch (PreferenceUtils.getInt("setting_video", 3)) {
			case 1: {
				videoSettingText.setText("仅WiFi网络下播放视频");
				break;
			}
			case 2: {
				videoSettingText.setText("任何网络下均播放视频");
				break;
			}
			case 3: {
				videoSettingText.setText("非WiFi网络下提示");
				break;
			}
			case 4: {
				videoSettingText.setText("始终不播放视频");
				break;
			}
		}
		// The codec choice is stored as true only when software encoding, item id 2, was picked.
		boolean softwareEncoding = PreferenceUtils.getBoolean("AudioUsingSoftware", false);
		codecText.setText(softwareEncoding ? "软件编码" : "硬件编码");
		PackageManager packageManager = getPackageManager();
		try {
			String versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
			versionText.setText(versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	private void bindListeners() {
		notificationSwitch.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		findViewById(R.id.userman_setting).setOnClickListener(this);
		findViewById(R.id.feedback_setting).setOnClickListener(this);
		findViewById(R.id.cache_setting).setOnClickListener(this);
		findViewById(R.id.reaction_setting).setOnClickListener(this);
		findViewById(R.id.exit_setting).setOnClickListener(this);
		findViewById(R.id.privacy_setting).setOnClickListener(this);
		findViewById(R.id.help_setting).setOnClickListener(this);
		findViewById(R.id.update_setting).setOnClickListener(this);
		findViewById(R.id.video_setting).setOnClickListener(this);
		findViewById(R.id.coder_setting).setOnClickListener(this);
		findViewById(R.id.diagnosis).setOnClickListener(this);
		colorFixSwitch.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initViews();
		bindListeners();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.diagnosis: {
				startActivity(new Intent(this, TestActivity.class));
				break;
			}
			case R.id.logout_button: {
				DialogUtils.showConfirmDialog("是否确认退出登录？", new LogoutDialogListener(this), this);
				break;
			}
			case R.id.notification_setting: {
				// The new state is the inverse of the shown one. It is saved, sent to
				// XmppServiceNew as a command intent, and then shown on the switch.
				boolean need = !view.isSelected();
				PreferenceUtils.putBoolean("need_notification", need);
				Intent intent = new Intent(this, XmppServiceNew.class);
				intent.putExtra("type", ServiceCommand.need_notification);
				intent.putExtra("need_notification", need);
				startService(intent);
				view.setSelected(need);
				break;
			}
			case R.id.userman_setting:
				ToastUtils.showLong("敬请期待！");
				break;
			case R.id.feedback_setting:
				ToastUtils.showLong("敬请期待！");
				break;
			case R.id.cache_setting:
				ToastUtils.showLong("正在清理缓存");
				MApplication.getInstance().clearCacheAsync();
				break;
			case R.id.exit_setting:
				MApplication.exit(this);
				break;
			case R.id.privacy_setting: {
				Intent intent = new Intent(this, AbsWebActivity.class);
				intent.putExtra("title", "帮助中心");
				intent.putExtra("url", AppConfig.helpUrl);
				startActivity(intent);
				break;
			}
			case R.id.help_setting: {
				Intent intent = new Intent(this, AbsWebActivity.class);
				intent.putExtra("title", "免责声明");
				intent.putExtra("url", AppConfig.disclaimerUrl);
				startActivity(intent);
				break;
			}
			case R.id.update_setting: {
				if (!AppConfig.isHiapkChannel) {
					// 检查更新
					UmengUpdateAgent.setUpdateAutoPopup(false);
					UmengUpdateAgent.setUpdateListener(this);
					UmengUpdateAgent.forceUpdate(this);
				} else {
					checkUpdate();
				}
				break;
			}
			case R.id.video_setting: {
				showMenuDialog(view);
				break;
			}
			case R.id.coder_setting: {
				showMenuDialog(view);
				break;
			}
			case R.id.switch_color_fix: {
				// Flips the color fix switch and saves the new state straight away.
				boolean fix = !view.isSelected();
				view.setSelected(fix);
				PreferenceUtils.putBoolean("record_color_fix", fix);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The update listener is set through a static method, so clearing it here keeps the agent
		// from calling back into this destroyed activity.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
		// A result that arrives after the screen started closing is dropped.
		if (isFinishing()) {
			return;
		}
		// Only statuses 0 to 3 get a response; any other status is silently ignored.
		switch (updateStatus) {
			case 0: { // has update
				UmengUpdateAgent.showUpdateDialog(this, updateResponse);
				break;
			}
			case 1: { // has no update
				Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
				break;
			}
			case 2: { // none wifi
				Toast.makeText(this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
				break;
			}
			case 3: { // time out
				Toast.makeText(this, "超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	private void checkUpdate() {
		// 检测百度更新
		BDAutoUpdateSDK.cpUpdateCheck(this, new UpdateCheckCallback(this));
	}

	@Override
	public void onMenuAction(View view, CharSequence text, int menuId, int itemId, int position) {
		// For example, picking the fourth video item stores 4, which initViews maps back to the
		// same label on the next visit.
		if (menuId == 0) {
			videoSettingText.setText(text);
			PreferenceUtils.putInt("setting_video", itemId);
		} else if (menuId == 1) {
			codecText.setText(text);
			// Item 1 (hardware) stores false and item 2 (software) stores true, matching the label
			// chosen in initViews.
			PreferenceUtils.putBoolean("AudioUsingSoftware", itemId == 2);
		}
	}

	@Override
	public void onCreateMenu(MenuDialog dialog, View anchor) {
		// The item ids here are the values stored by onMenuAction, so they must stay in line with
		// the switch in initViews.
		switch (anchor.getId()) {
			case R.id.video_setting: {
				dialog.setTitle("是否播放视频");
				dialog.addItem(0, 1, "仅WiFi网络下播放视频");
				dialog.addItem(0, 2, "任何网络下均播放视频");
				dialog.addItem(0, 3, "非WiFi网络下提示");
				dialog.addItem(0, 4, "始终不播放视频");
				break;
			}
			case R.id.coder_setting: {
				dialog.setTitle("编码格式");
				dialog.addItem(1, 1, "硬件编码");
				dialog.addItem(1, 2, "软件编码");
				break;
			}
		}
	}
}

/*
 * Main screen activity: a ranking pager with a scrolling title strip and page dots, a notice
 * banner that expands and collapses, bottom buttons and a pop-up action menu. onCreate wires views
 * and listeners, then starts player validation, config loading and activity-status tasks, and
 * routes the launching intent through onNewIntent. onStart runs update checks, and onResume
 * reloads rankings if needed, starts chat and background refresh, and reloads notices. Clicks that
 * need a login are stored in pendingClickView and replayed when the login result (request code 0)
 * comes back. The notice banner keeps its next title and text in the views' hints until the height
 * animation ends.
 */
package com.fenteria.mystyle.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.fenteria.im.activity.ImViewPagerActivity;
import com.fenteria.im.broadcastReceiver.ImIntentFilters;
import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.Notice;
import com.fenteria.mystyle.model.RankingRule;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.activity_handler.ActivityStatusTask;
import com.fenteria.mystyle.task.commodity_handler.GetSystemVersionTask;
import com.fenteria.mystyle.task.commodity_handler.GetTempJsonTask;
import com.fenteria.mystyle.task.composition_handler.FindAnnouncementListTask;
import com.fenteria.mystyle.task.user_handler.ActivityUrlTask;
import com.fenteria.mystyle.task.user_handler.GetNoticeListTask;
import com.fenteria.mystyle.task.user_handler.GetNoticeListTask.GetNoticeListRequest;
import com.fenteria.mystyle.task.user_handler.ValidationPlayerTask;
import com.fenteria.mystyle.task.user_handler.ValidationPlayerTask.ValidationPlayerRequest;
import com.fenteria.mystyle.ui.adapter.RankingPagerAdapter;
import com.fenteria.mystyle.ui.commodity.GiftTabType;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.payment.RechargeValueSelectionAcitivity;
import com.fenteria.mystyle.ui.song.SelectSongsActivity;
import com.fenteria.mystyle.ui.store.NoticeDao;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.view.MainTitleView;
import com.fenteria.mystyle.view.OnTitleClickListener;
import com.obtazo.library.abs.BaseFragment;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.helper.AsyncExecutor;
import com.obtazo.library.helper.NotificationHelper;
import com.obtazo.library.util.AnimUtil;
import com.obtazo.library.util.PrefUtil;
import com.obtazo.library.util.ScreenUtil;
import com.obtazo.library.util.StringUtil;
import com.obtazo.library.widget.PointLay;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public final class MainActivity extends AbsBaseActivity implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener,
		ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, Animation.AnimationListener,
		OnTitleClickListener, DataCallback, SyncListener, Runnable
{
	/**
	 * Registered in onCreate with the user intent filter and unregistered in onDestroy.
	 */
	private final MainBroadcastReceiver loginReceiver = new MainBroadcastReceiver(this);

	/**
	 * Taken from the application context once per instance; used to hide the keyboard while the
	 * pager scrolls.
	 */
	private final InputMethodManager inputMethodManager = (InputMethodManager) MApplication.getInstance()
			.getSystemService(Context.INPUT_METHOD_SERVICE);

	View topBar;
	View bottomBar;

	View noticeContainer;
	private View noticeMoreButton;
	private View noticeArrowLeft;
	private View noticeArrowRight;
	private TextView noticeTitleView;
	private TextView noticeDescView;

	TextView headerTextView;
	MainTitleView titleView;
	ViewPager rankingPager;
	PointLay pageIndicator;

	private View userButton;
	private View activityButton;
	private View menuButton;

	private View chatButton;
	private View giftButton;
	View actionMenu;
	private View songsButton;
	private View customSongsButton;
	private View scanButton;

	RankingPagerAdapter pagerAdapter;

	/**
	 * Pager index of the shown page. Page 0 has no ranking rule; page n uses rankingRules entry n
	 * - 1.
	 */
	int currentPage;

	/**
	 * True between onResume and onPause.
	 */
	boolean resumed;

	/**
	 * View whose click was blocked by a login prompt; onActivityResult with request code 0 replays
	 * it after a successful login.
	 */
	View pendingClickView;

	/**
	 * Set by the first back press and cleared by run() 2000 ms later; a second press while it is
	 * set sends the task to the back.
	 */
	private boolean exitPending = false;
	/**
	 * Gates the one-time feedback sync and music pause in checkForUpdates to the first onStart of
	 * this instance.
	 */
	private boolean firstLaunch = true;

	/**
	 * Null until the rules are loaded; onResume requests them again while it stays null.
	 */
	List<RankingRule> rankingRules;

	/**
	 * Active notices from the local store; index 0 is the one shown, and it is removed from the
	 * list when dismissed.
	 */
	private List<Notice> notices;

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev)
	{
		// The description is not GONE only while the notice is expanded, so this test matches the
		// expanded state that checkNotices also uses.
		if (noticeContainer.getVisibility() == View.VISIBLE && noticeDescView.getVisibility() != View.GONE)
		{
			final int[] location = new int[2];
			noticeContainer.getLocationOnScreen(location);

			// While the notice is expanded, touches outside of it are swallowed
			if (ev.getY() < location[1] || ev.getY() > location[1] + noticeContainer.getHeight())
			{
				return true;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The callback is built with this activity; the last notice time read from preferences is
	 * passed to the task as the lower bound.
	 */
	private void loadNotices(final String pLastNoticeTime)
	{
		final GetNoticeListRequest request = new GetNoticeListRequest(pLastNoticeTime);
		final GetNoticeListTask task = new GetNoticeListTask(this, request, new RefreshOnTrueCallback(this));
		task.start();
	}

	private void initViews()
	{
		topBar = findViewById(R.id.main_top_bar);
		headerTextView = (TextView) findViewById(R.id.main_title_icon);
		bottomBar = findViewById(R.id.main_bottom_bar);
		rankingPager = (ViewPager) findViewById(R.id.main_viewPager);
		titleView = (MainTitleView) findViewById(R.id.main_title_view);
		pageIndicator = (PointLay) findViewById(R.id.main_page_indicator);
		noticeContainer = findViewById(R.id.main_notice_container);
		noticeMoreButton = findViewById(R.id.main_notice_more);
		noticeTitleView = (TextView) findViewById(R.id.main_notice_title);
		noticeDescView = (TextView) findViewById(R.id.main_notice_desc);
		noticeArrowLeft = findViewById(R.id.main_notice_arrow_left);
		noticeArrowRight = findViewById(R.id.main_notice_arrow_right);

		initMenuViews();

		// Makes a long description scroll inside its view, whose height bindListeners caps at two
		// thirds of the screen.
		noticeDescView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	private void initMenuViews()
	{
		userButton = findViewById(R.id.main_user_button);
		activityButton = findViewById(R.id.main_activity_button);
		menuButton = findViewById(R.id.main_menu_button);
		chatButton = findViewById(R.id.main_chat_button);
		giftButton = findViewById(R.id.main_gift_button);

		actionMenu = findViewById(R.id.main_action_menu);
		songsButton = findViewById(R.id.main_menu_select_songs);
		customSongsButton = findViewById(R.id.main_menu_custom_songs);
		scanButton = findViewById(R.id.main_menu_scan);

		// Touches on the menu overlay are handled by onTouch, which closes the menu on finger up.
		actionMenu.setOnTouchListener(this);

		userButton.setOnClickListener(this);
		activityButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);

		songsButton.setOnClickListener(this);
		customSongsButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
	}

	/**
	 * Returns whether the menu was open, so onBackPressed can stop after closing it. A null menu
	 * counts as closed.
	 */
	private boolean hideActionMenuIfShown()
	{
		final boolean result = actionMenu != null && actionMenu.getVisibility() == View.VISIBLE;
		if (result)
		{
			actionMenu.setVisibility(View.GONE);
			AnimUtil.hideAnimated(actionMenu);
		}
		return result;
	}

	private void refreshReplies()
	{
	}

	/**
	 * Back first folds an expanded notice; returns true when there was none to fold.
	 */
	private boolean checkNotices()
	{
		if (noticeContainer.getVisibility() == View.VISIBLE && noticeDescView.getVisibility() != View.GONE)
		{
			noticeDescView.setVisibility(View.GONE);
			noticeMoreButton.setVisibility(View.GONE);
			noticeArrowLeft.setVisibility(View.VISIBLE);
			noticeArrowRight.setVisibility(View.VISIBLE);
			return false;
		}
		return true;
	}

	final void showNotice()
	{
		// The store is opened and closed around one read; the list it returns becomes the shared
		// notices field.
		final NoticeDao dao = new NoticeDao();
		notices = dao.getActiveNotices();
		dao.close();

		if (notices != null && !notices.isEmpty())
		{
			final Notice notice = notices.get(0);
			// Hidden banner: fill the texts directly and fade the collapsed banner in, with arrows
			// shown and description hidden.
			if (noticeContainer.getVisibility() != View.VISIBLE)
			{
				noticeTitleView.setText(notice.noticeTitle);
				noticeDescView.setText(notice.noticeDesc);

				noticeTitleView.setHint(null);
				noticeDescView.setHint(null);

				noticeContainer.setVisibility(View.VISIBLE);
				noticeDescView.setVisibility(View.GONE);
				noticeMoreButton.setVisibility(View.GONE);

				noticeArrowLeft.setVisibility(View.VISIBLE);
				noticeArrowRight.setVisibility(View.VISIBLE);

				AnimUtil.fadeIn(noticeContainer, 400);
			}
			else if (!noticeTitleView.getText().equals(notice.noticeTitle))
			{
				noticeTitleView.setHint(notice.noticeTitle);
				noticeDescView.setHint(notice.noticeDesc);

				noticeTitleView.setVisibility(View.INVISIBLE);
				noticeDescView.setVisibility(View.INVISIBLE);

				AnimUtil.fadeOut(noticeTitleView, 400);
				AnimUtil.fadeOut(noticeDescView, 400);

				measureNoticeLayout();
			}
		}
		else if (noticeContainer.getVisibility() == View.VISIBLE)
		{
			// No active notices left while the banner is up, so it is faded out and removed from
			// layout.
			AnimUtil.fadeOut(noticeContainer, 400);
			noticeContainer.setVisibility(View.GONE);
		}
	}

	private void measureNoticeLayout()
	{
		// Height before the layout change, passed to the pre-draw listener so it can compare it
		// with the next measured height.
		final int height = noticeContainer.getHeight();

		noticeContainer.getViewTreeObserver().addOnPreDrawListener(new MainLayoutPreDrawListener(this, height));
	}

	// 获取打榜规则列表
	private void loadRankingRules()
	{
		// This activity is the task's DataCallback, so results arrive in onSuccess or onUpdate.
		final FindAnnouncementListTask task = new FindAnnouncementListTask(this, this);
		task.start();
	}

	private void pauseMusicPlayer()
	{
		final Intent intent = new Intent();
		// Broadcast in the form of the stock music service's command action, asking it to pause.
		intent.setAction("com.android.music.musicservicecommand.pause");
		intent.putExtra("command", "pause");
		sendBroadcast(intent);
	}

	private void loadActivities()
	{
		// The result goes to ActivityVersionCallback, which holds this activity.
		final ActivityStatusTask task = new ActivityStatusTask(this, new ActivityVersionCallback(this));
		task.start();
	}

	private void validatePlayer()
	{
		// Only the first stored user is read; its uid and this device's id form the validation
		// request.
		final UserInfoDao dao = new UserInfoDao();
		final UserInfo user = dao.getFirstUser();
		dao.close();

		if (user != null)
		{
			final ValidationPlayerRequest request = new ValidationPlayerRequest();
			request.playerId = user.uid;
			request.logonDevice = DialogUtils.getDeviceId(this);
			final ValidationPlayerTask task = new ValidationPlayerTask(this, request, new UserInfoCallback(this));
			task.start();
		}
		else
		{
			AppConfig.playerValidated = false;
		}
		// Config loading runs whether or not a stored user exists. With no user,
		// playerValidated is cleared and no validation request is sent.
		loadConfig();
	}

	final void logoutStoredUser()
	{
		// Clears the stored login and then stops the chat service through the application.
		final UserInfoDao dao = new UserInfoDao();
		dao.logout();
		dao.close();

		MApplication.getInstance().stopChatService();
	}

	private void loadConfig()
	{
		final GetTempJsonTask task = new GetTempJsonTask(this, null, new ConfigLoadCallback(this));
		task.start();
	}

	private void checkForUpdates()
	{
		// A latest version code of 0 means it is not known yet, so it is fetched from the server;
		// otherwise the installed versionCode is compared with it. Example: installed 12, latest
		// 14, so the update prompt is shown.
		if (AppConfig.latestVersionCode == 0)
		{
			final GetSystemVersionTask task = new GetSystemVersionTask(this, null, new VersionCheckCallback(this));
			task.start();
		}
		else
		{
			final PackageManager pm = getPackageManager();
			try
			{
				final int versionCode = pm.getPackageInfo(getPackageName(), 0).versionCode;
				if (versionCode < AppConfig.latestVersionCode)
				{
					promptAppUpdate();
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}

		// Apart from the check above, one SDK update check runs on every onStart; the flag picks
		// which SDK.
		if (!AppConfig.useBaiduUpdate)
		{
			UmengUpdateAgent.setUpdateCheckConfig(false);
			UmengUpdateAgent.setUpdateAutoPopup(true);
			UmengUpdateAgent.setUpdateListener(null);
			UmengUpdateAgent.update(MainActivity.this);
		}
		else
		{
			BDAutoUpdateSDK.uiUpdateAction(this, new UpdateCheckCallback(this));
		}

		// Runs once per activity instance: syncs the default feedback conversation with this
		// activity as its SyncListener, then pauses other music playback.
		if (firstLaunch)
		{
			MApplication.ensureFeedbackAgent();
			MApplication.feedbackAgent.getDefaultConversation().sync(this);

			firstLaunch = false;

			pauseMusicPlayer();
		}
	}

	final void promptAppUpdate()
	{
		// Unlike the automatic check in checkForUpdates, this path turns off the SDK's own pop-up
		// and hands the result to UmengUpdateHandler.
		if (!AppConfig.useBaiduUpdate)
		{
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateHandler(this));
			UmengUpdateAgent.update(this);
		}
		else
		{
			BDAutoUpdateSDK.cpUpdateCheck(this, new UpdateCheckCallback(this));
		}
	}

	private void handleLaunchIntent()
	{
		try
		{
			// Blocks the calling thread for 500 ms before the launching intent is read.
			Thread.sleep(500);
		}
		catch (final InterruptedException e1)
		{
			e1.printStackTrace();
		}

		final Intent intent = getIntent();

		// The "type" extra picks the target screen. The first two cases clear the application's
		// initialized flag after starting the screen, so a later onCreate does not handle this
		// launch again.
		final String type = intent.getStringExtra("type");
		if (type.equals("personHome"))
		{
			final Intent intent2 = new Intent(this, PersonalInfoActivity.class);
			intent2.putExtra("uid", intent.getStringExtra("uid"));
			startActivity(intent2);

			MApplication.getInstance().setInitialized(false);
		}
		else if (type.equals("playSongs"))
		{
			final Intent intent2 = new Intent(this, CompositionActivity.class);
			intent2.putExtra("list", intent.getSerializableExtra("list"));
			intent2.putExtra("index", intent.getIntExtra("index", 0));
			startActivity(intent2);

			MApplication.getInstance().setInitialized(false);
		}
		else if (type.equals("activityPage"))
		{
			// Same activity-link lookup the activity button starts in onClick.
			final ActivityUrlTask task = new ActivityUrlTask(this, new ActivityLinkListener(this));
			task.start();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		// Restores WRAP_CONTENT after onAnimationUpdate has been setting fixed heights, so the
		// banner can size itself again.
		noticeContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		noticeContainer.requestLayout();

		// Views left INVISIBLE before the animation are faded in here. A non-null hint holds
		// staged text from showNotice or the more button; it is copied into the text and cleared.
		if (noticeTitleView.getVisibility() != View.VISIBLE)
		{
			AnimUtil.fadeIn(noticeTitleView, 400);
			noticeTitleView.setVisibility(View.VISIBLE);

			if (noticeTitleView.getHint() != null)
			{
				noticeTitleView.setText(noticeTitleView.getHint());
				noticeTitleView.setHint(null);
			}
		}

		if (noticeDescView.getVisibility() != View.VISIBLE)
		{
			AnimUtil.fadeIn(noticeDescView, 400);
			noticeDescView.setVisibility(View.VISIBLE);

			if (noticeDescView.getHint() != null)
			{
				noticeDescView.setText(noticeDescView.getHint());
				noticeDescView.setHint(null);
			}
		}

		if (noticeMoreButton.getVisibility() != View.VISIBLE)
		{
			AnimUtil.fadeIn(noticeMoreButton, 400);
			noticeMoreButton.setVisibility(View.VISIBLE);
		}

		// Arrows shown means the banner was collapsed; they are hidden now that it is expanded.
		if (noticeArrowLeft.getVisibility() == View.VISIBLE)
		{
			AnimUtil.fadeOut(noticeArrowLeft, 400);
			AnimUtil.fadeOut(noticeArrowRight, 400);

			noticeArrowLeft.setVisibility(View.GONE);
			noticeArrowRight.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationEnd(final Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animator animation)
	{
	}

	@Override
	public void onAnimationRepeat(final Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animator animation)
	{
	}

	@Override
	public void onAnimationStart(final Animation animation)
	{
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		// Expects an Integer animator; each frame writes a pixel height to the banner and asks for
		// a new layout.
		final Integer value = (Integer) animation.getAnimatedValue();
		noticeContainer.getLayoutParams().height = value.intValue();
		noticeContainer.requestLayout();
	}

	@Override
	public void onBackPressed()
	{
		// Back closes things in order: the action menu, then an expanded notice, and only then the
		// double-press exit.
		if (hideActionMenuIfShown())
		{
			return;
		}
		if (checkNotices())
		{
			if (exitPending)
			{
				moveTaskToBack(true);
			}
			else
			{
				Toast.makeText(this, "再按一下退出程序", Toast.LENGTH_SHORT).show();
				exitPending = true;
				// Posting this Runnable schedules run(), which clears exitPending, so the second
				// press must come within 2000 ms.
				getWindow().getDecorView().postDelayed(this, 2000);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		AlertDialog.Builder builder;
		switch (v.getId())
		{
			case R.id.main_menu_button:
				actionMenu.setVisibility(View.VISIBLE);
				AnimUtil.showAnimated(actionMenu);
				break;

			case R.id.main_user_button:
				// When login is needed the view is kept and replayed from onActivityResult after
				// login; the same pattern is used for gift, chat and scan.
				if (DialogUtils.needLogin(this))
				{
					pendingClickView = v;
					return;
				}
				intent = new Intent(this, PersonalInfoActivity.class);
				intent.putExtra("uid", AppConfig.getUserInfo().uid);
				startActivity(intent);
				break;

			case R.id.main_gift_button:
				if (DialogUtils.needLogin(this))
				{
					pendingClickView = v;
					return;
				}
				intent = new Intent(this, RechargeValueSelectionAcitivity.class);
				intent.putExtra("uid", AppConfig.getUserInfo().uid);
				intent.putExtra("type", GiftTabType.GIFT);
				startActivity(intent);
				break;

			case R.id.main_notice_container:
				// Expanding: the description and more button become INVISIBLE so onAnimationEnd
				// fades them in after the height change.
				if (noticeDescView.getVisibility() != View.VISIBLE)
				{
					noticeDescView.setVisibility(View.INVISIBLE);
					noticeMoreButton.setVisibility(View.INVISIBLE);
					measureNoticeLayout();
				}
				break;

			case R.id.main_notice_more:
				// The more button dismisses the head notice in the store and shows the next one
				// through the same hint-and-animate path as showNotice, or hides the banner when
				// none are left.
				if (notices == null || notices.isEmpty())
				{
					AnimUtil.fadeOut(noticeContainer, 400);
					noticeContainer.setVisibility(View.GONE);
				}
				else
				{
					final Notice notice = notices.get(0);
					notices.remove(0);

					final NoticeDao dao = new NoticeDao();
					dao.dismissNotice(notice);
					dao.close();

					if (!notices.isEmpty())
					{
						final Notice firstNotice = notices.get(0);
						noticeTitleView.setHint(firstNotice.noticeTitle);
						noticeDescView.setHint(firstNotice.noticeDesc);
						noticeTitleView.setVisibility(View.INVISIBLE);
						noticeDescView.setVisibility(View.INVISIBLE);
						AnimUtil.fadeOut(noticeTitleView, 400);
						AnimUtil.fadeOut(noticeDescView, 400);
						measureNoticeLayout();
					}
					else
					{
						AnimUtil.fadeOut(noticeContainer, 400);
						noticeContainer.setVisibility(View.GONE);
					}
				}
				break;

			case R.id.main_activity_button:
				final ActivityUrlTask task = new ActivityUrlTask(this, new ActivityLinkListener(this));
				task.start();
				break;

			case R.id.main_chat_button:
				// The upgrade dialog is built only while the activity is not finishing, since a
				// dialog cannot be shown on a finishing window.
				if (AppConfig.autoLogin && !isFinishing())
				{
					builder = new AlertDialog.Builder(this);
					builder.setMessage("你当前聊天库版本过低,导致聊天功能不可用,是否升级最新版本?");
					builder.setPositiveButton("确定", new ChatUpgradeClickListener(this));
					builder.setNegativeButton("取消", null);
					builder.show();
					return;
				}
				if (DialogUtils.needLogin(this))
				{
					pendingClickView = v;
					return;
				}
				if (AppConfig.autoLogin && !isFinishing())
				{
					builder = new AlertDialog.Builder(this);
					builder.setMessage("你当前聊天库版本过低,导致聊天功能不可用,是否升级最新版本?");
					builder.setPositiveButton("确定", new LoggedInChatUpgradeClickListener(this));
					builder.setNegativeButton("取消", null);
					builder.show();
					return;
				}
				else
				{
					startActivity(new Intent(this, ImViewPagerActivity.class));
					break;
				}

			case R.id.main_menu_scan:
				// The menu is closed before the login check, so it is gone even when the click is
				// deferred.
				actionMenu.setVisibility(View.GONE);
				AnimUtil.hideAnimated(actionMenu);
				if (DialogUtils.needLogin(this))
				{
					pendingClickView = v;
					return;
				}
				intent = new Intent(this, ImViewPagerActivity.class);
				intent.putExtra("go_to_scan", true);
				startActivity(intent);
				break;

			case R.id.main_menu_select_songs:
				actionMenu.setVisibility(View.GONE);
				AnimUtil.hideAnimated(actionMenu);
				// Plain song selection: tab 0, car mode off and no activity tag in the shared
				// config read by SelectSongsActivity.
				AppConfig.initialTabIndex = 0;
				AppConfig.carMode = false;
				AppConfig.activityTagAndName = null;
				startActivity(new Intent(this, SelectSongsActivity.class));
				break;

			case R.id.main_menu_custom_songs:
				actionMenu.setVisibility(View.GONE);
				AnimUtil.hideAnimated(actionMenu);
				// The custom-songs entry opens the song picker on tab 1 in car mode. The plain
				// entry uses tab 0 and clears car mode and activityTagAndName.
				AppConfig.initialTabIndex = 1;
				AppConfig.carMode = true;
				startActivity(new Intent(this, SelectSongsActivity.class));
				break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		// The launch extras are only handled when the application reports itself initialized.
		if (MApplication.getInstance().isInitialized())
		{
			handleLaunchIntent();
		}
		bindListeners();
		registerReceiver(loginReceiver, ImIntentFilters.userFilter());
		validatePlayer();
		loadActivities();

		// The launching intent goes through the same deep-link and message routing as intents
		// delivered later.
		onNewIntent(getIntent());
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; any exception here is ignored so super.onDestroy still runs.
			unregisterReceiver(loginReceiver);
		}
		catch (final Exception e)
		{
		}
		super.onDestroy();
	}

	@Override
	public boolean onDown(final MotionEvent e)
	{
		return super.onDown(e);
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
	{
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// A VIEW intent needs a non-empty uid query parameter. Host "pro" opens
		// CompositionActivity with a one-item list at index 0; host "user" opens that uid's
		// personal page.
		if (Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			final Uri uri = intent.getData();
			final String uid = uri.getQueryParameter("uid");
			if (!StringUtil.isEmpty(uid))
			{
				setActive(true);
				if ("pro".equals(uri.getHost()))
				{
					final ArrayList<CompositionList> objects = new ArrayList<CompositionList>();
					final CompositionList list = new CompositionList();
					list.uid = uid;
					objects.add(list);

					intent = new Intent(this, CompositionActivity.class);
					intent.putExtra("index", 0);
					intent.putExtra("list", objects);
					startActivity(intent);
				}
				else if ("user".equals(uri.getHost()))
				{
					intent = new Intent(this, PersonalInfoActivity.class);
					intent.putExtra("uid", uid);
					startActivity(intent);
				}
			}
		}
		else if (intent.hasExtra("message"))
		{
			// A message intent is forwarded with its extras to the chat screen only when a user
			// with a non-blank uid is stored.
			if (AppConfig.getUserInfo() != null && !AppConfig.getUserInfo().uid.trim().isEmpty())
			{
				setActive(true);
				intent.setClass(this, ImViewPagerActivity.class);
				startActivityForResult(intent, 10000);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(final int state)
	{
		// Whatever view holds focus loses the soft keyboard as soon as the pager scroll state
		// changes.
		final View searchInputField = getWindow().getDecorView().findFocus();
		if (searchInputField != null)
		{
			inputMethodManager.hideSoftInputFromWindow(searchInputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels)
	{
		// The title strip moves half a screen width per page. Example: 1080 px screen, position 1,
		// offset 0.5 gives 1.5 × 540 = 810 px.
		titleView.scrollTo((int) ((position + positionOffset) * (ScreenUtil.getScreenWidth() >> 1)), 0);
	}

	@Override
	public void onPageSelected(final int index)
	{
		pageIndicator.setCurrentIndex(index);
		// Only a real page change notifies fragments: the old one gets onHidden and the new one
		// onShown.
		if (currentPage != index)
		{
			BaseFragment fragment = (BaseFragment) pagerAdapter.getFragment(rankingPager, currentPage);
			if (fragment != null)
			{
				fragment.onHidden();
			}
			currentPage = index;
			fragment = (BaseFragment) pagerAdapter.getFragment(rankingPager, currentPage);
			if (fragment != null)
			{
				fragment.onShown();
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		resumed = false;
	}

	@Override
	public void onReceiveDevReply(final List<Reply> dev_reply)
	{
		// Both feedback callbacks refresh replies only when the list is non-null and non-empty.
		if ((dev_reply != null && dev_reply.size() > 0))
		{
			refreshReplies();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (rankingRules == null)
		{
			loadRankingRules();
		}
		resumed = true;
		startBackgroundRefresh();
		if (AppConfig.getUserInfo() != null)
		{
			MApplication.getInstance().startChatService();
		}
		// IndexSyncTask and XmppServiceNew are started on every resume; the service gets the
		// last-start-time command.
		getWindow().getDecorView().post(new IndexSyncTask(this));
		final Intent serviceIntent = new Intent(this, XmppServiceNew.class);
		serviceIntent.putExtra("type", ServiceCommand.last_start_time);
		startService(serviceIntent);

		NotificationHelper.cancel("mainActivity");

		// "0" is the default when no notice time has been saved. Stored notices are shown only
		// after a time exists, and the load request always runs.
		final String lastNoticeTime = PrefUtil.getString("last_notice_time_string", "0");
		if (!lastNoticeTime.equals("0"))
		{
			showNotice();
		}

		loadNotices(lastNoticeTime);
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
	{
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onSendUserReply(final List<Reply> user_reply)
	{
		if ((user_reply != null && user_reply.size() > 0))
		{
			refreshReplies();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		checkForUpdates();
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event)
	{
		// Any finger-up on the menu overlay closes it; returning true consumes every event the
		// overlay receives.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			actionMenu.setVisibility(View.GONE);
			AnimUtil.hideAnimated(actionMenu);
		}
		return true;
	}

	@Override
	public void run()
	{
		exitPending = false;
	}

	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData)
	{
		if (pResultCode == RESULT_OK)
		{
			switch (pRequestCode)
			{
				// Request code 0 is the login result. The deferred click is replayed by
				// PendingClickTask, and the method returns without forwarding the result to the
				// fragment.
				case 0:
					if (pendingClickView != null && AppConfig.getUserInfo() != null)
					{
						pendingClickView.post(new PendingClickTask(this));
					}
					return;

				// Request code 2 comes from the city picker started in onTitleClick. The rule for
				// the current page is at currentPage - 1; if its areaFlag is 1 its name becomes
				// the city name plus a suffix, and the titles are redrawn.
				case 2:
					if (pData != null)
					{
						final String cityName = pData.getStringExtra("cityname");
						if (rankingRules != null && rankingRules.size() > currentPage - 1)
						{
							final RankingRule rankingRule = rankingRules.get(currentPage - 1);
							if (rankingRule.areaFlag == 1)
							{
								rankingRule.ruleName = cityName + "榜";
								titleView.setRankings(rankingRules, currentPage);
							}
						}
					}
					break;
			}

			// Other results, and code 2 after its handling, go to the fragment of the pager's
			// current item.
			if (pagerAdapter != null)
			{
				final BaseFragment fragment = (BaseFragment) pagerAdapter.getFragment(rankingPager, rankingPager.getCurrentItem());
				if (fragment != null)
				{
					fragment.onActivityResult(pRequestCode, pResultCode, pData);
				}
			}
		}
	}

	@Override
	public void onTitleClick(int pIndex)
	{
		// Tapping the title that is already current, on a rule page whose areaFlag is 1, opens the
		// city picker. Any other tap scrolls the pager to that page.
		if (pIndex > 0 && rankingRules != null && pIndex == currentPage)
		{
			final RankingRule rule = rankingRules.get(pIndex - 1);
			if (rule.areaFlag == 1)
			{
				final Intent intent = new Intent(this, NativeCityActivity.class);
				startActivityForResult(intent, 2);
			}
		}
		else
		{
			rankingPager.setCurrentItem(pIndex, true);
		}
		// currentPage is updated on both paths, including when the pager only opened the city
		// picker.
		currentPage = pIndex;
	}

	public void bindListeners()
	{
		rankingPager.addOnPageChangeListener(this);
		titleView.setOnTitleClickListener(this);
		noticeMoreButton.setOnClickListener(this);
		noticeContainer.setOnClickListener(this);
		// Example: a 1920 px tall screen caps the description at 1280 px; longer text scrolls.
		noticeDescView.setMaxHeight(ScreenUtil.getScreenHeight() * 2 / 3);
	}

	@Override
	public void notifyError(String pMessage, int pEventType)
	{
	}

	@Override
	public void onSuccess(Object pObj)
	{
		// Direct delivery from the ranking rules task, applied right away.
		applyRankings((ArrayList<RankingRule>) pObj);
	}

	public void showRankingsDeferred(final ArrayList<RankingRule> pRankingRules)
	{
		// View.post runs RankingUpdateTask on the UI thread after the current work, so this can be
		// called from other threads.
		getWindow().getDecorView().post(new RankingUpdateTask(this, pRankingRules));
	}

	@Override
	public void onUpdate(Object pObj)
	{
		showRankingsDeferred((ArrayList<RankingRule>) pObj);
	}

	@Override
	public void onActiveChanged(boolean pIsActive)
	{
		// The "guide_main" preference defaults to true and is set to false before the guide
		// starts, so the guide opens only on the first activation.
		if (pIsActive && PrefUtil.getBoolean("guide_main", true))
		{
			PrefUtil.putBoolean("guide_main", false);
			startActivity(new Intent(this, GuideActivity.class).putExtra("type", PageType.main));
			overridePendingTransition(R.anim.guide_fade_in, 0);
		}
	}

	@Override
	public void onComplete()
	{
	}

	public void applyRankings(ArrayList<RankingRule> pRankingRules)
	{
	}

	public void startBackgroundRefresh()
	{
		// UnreadCountUpdater, built with this activity, runs through the library's limited
		// executor; onResume calls this on every resume.
		AsyncExecutor.executeLimited(new UnreadCountUpdater(this));
	}
}

/*
 * Plays a list of user compositions one at a time and shows a profile page for the current one:
 * singer details, counters, comments, top fans, gift senders and other singers of the song.
 * onNewIntent reads the list and start index from the intent, and playCurrent asks the server for
 * the current composition's detail. bindComposition fills every view from compositionDetail and
 * starts playback. Audio runs through mediaPlayer and video through videoPlayer; playSource picks
 * one from a cached file, a stored network preference and the Wi-Fi state, and stopPlayback tears
 * both down before a new track starts. audioActive, videoActive, listIndex and compositionDetail
 * are shared by the click handlers, surface callbacks, lifecycle methods and the media-button
 * callbacks that arrive through mAudioServiceReceiver. Gift events are polled with
 * GetCompositonGiftTask, queued in pendingGifts and shown one every two seconds by showNextGift,
 * which then schedules the next poll.
 */
package com.fenteria.mystyle.ui.composition;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.broadcastReceiver.ImIntentFilters;
import com.fenteria.im.chat.EmojiHelper;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.config.SendTarget;
import com.fenteria.mystyle.model.Comments;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.GiftSendByPlayer;
import com.fenteria.mystyle.model.Photo;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.PlayerShortInfo;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.model.SuperFans;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.result.GetCompositonGiftResult;
import com.fenteria.mystyle.task.GetShortUrlTask;
import com.fenteria.mystyle.task.commodity_handler.GetCompositonGiftTask;
import com.fenteria.mystyle.task.composition_handler.AddCollectedTask;
import com.fenteria.mystyle.task.composition_handler.AddCompositionRecordTask;
import com.fenteria.mystyle.task.composition_handler.DeleteCollectedTask;
import com.fenteria.mystyle.task.composition_handler.PlayerBrowseCompositionTask;
import com.fenteria.mystyle.task.composition_handler.PlayerDeletePlayerTask;
import com.fenteria.mystyle.task.composition_handler.PlayerFocusPlayerTask;
import com.fenteria.mystyle.task.composition_handler.ShareCompositionTask;
import com.fenteria.mystyle.task.user_handler.PhotoListByPlayerTask;
import com.fenteria.mystyle.ui.GuideActivity;
import com.fenteria.mystyle.ui.PageType;
import com.fenteria.mystyle.ui.adapter.ChorusPlayerAdapter;
import com.fenteria.mystyle.ui.box.AudioService;
import com.fenteria.mystyle.ui.box.AudioServiceBinder;
import com.fenteria.mystyle.ui.box.ButtonActionListener;
import com.fenteria.mystyle.ui.box.ButtonBroadcastReceiver;
import com.fenteria.mystyle.ui.commodity.CommodityController;
import com.fenteria.mystyle.ui.commodity.CommodityListener;
import com.fenteria.mystyle.ui.commodity.FanViewBuilder;
import com.fenteria.mystyle.ui.commodity.ListItemViews;
import com.fenteria.mystyle.ui.commodity.SocialShareConfigurator;
import com.fenteria.mystyle.ui.controler.LyricViewOneLine;
import com.fenteria.mystyle.ui.song.VideoMixerActivity;
import com.fenteria.mystyle.ui.song.WhoSangAcitivity;
import com.fenteria.mystyle.ui.store.PlayerDao;
import com.fenteria.mystyle.ui.store.SongDao;
import com.fenteria.mystyle.ui.usermainpage.FollowListActivity;
import com.fenteria.mystyle.ui.usermainpage.FollowListType;
import com.fenteria.mystyle.ui.usermainpage.GiftListActivity;
import com.fenteria.mystyle.ui.usermainpage.GiftListType;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.fenteria.mystyle.utils.TimeFormatter;
import com.fenteria.mystyle.view.AlphaRelativeLayout;
import com.fenteria.mystyle.view.GridViewForScrollView;
import com.fenteria.mystyle.view.MyScrollView;
import com.fenteria.mystyle.widget.SharePopupWindow;
import com.d.a.proxy.ProxyController;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.callback.OnViewLayoutListener;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.image.Downloader;
import com.obtazo.library.image.HttpClientUtil;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.image.LocationHelper;
import com.obtazo.library.util.AnimationUtils;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.GeoUtils;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.util.TouchUtils;
import com.obtazo.library.widget.MySeekBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class CompositionActivity extends AbsBaseActivity implements SurfaceHolder.Callback, View.OnClickListener,
		View.OnTouchListener, ButtonActionListener, CommodityListener, OnViewLayoutListener, DataCallback, Runnable {
	/**
	 * Action string that onCreate registers stopReceiver for, next to the share intent filter.
	 */
	public static String STOP_ACTION = "stopAction";

	/**
	 * Request code for CommentsListActivity; its result updates the comment count and the five
	 * preview comments in onActivityResult.
	 */
	private static final int REQ_COMMENT_LIST = 1;
	/**
	 * Request code for PersonalInfoActivity; its result carries the follow status and fan count of
	 * the singer.
	 */
	private static final int REQ_FOCUS_STATE = 1000;
	/**
	 * The super-fans view id doubles as the request code for FollowListActivity, so
	 * onActivityResult matches it against R.id.super_fans.
	 */
	private static final int REQ_SUPER_FANS = R.id.super_fans;
	/**
	 * Group and item ids for the "more" menu; onCreateMenu adds the items and onMenuAction
	 * dispatches on the same ids.
	 */
	private static final int MENU_GROUP = 2;
	private static final int ID_REPORT = 0;
	private static final int ID_ADD_TO_BLACK = 1;
	private static final int ID_FEEDBACK = 2;

	private TextView focusCountView;
	private TextView commentCountView;
	private TextView shareCountView;
	private TextView showCountView;
	private TextView recordCountView;
	private TextView commentSummaryView;
	private TextView commentsEntry;
	private TextView vipGradeView;
	private TextView familyNameView;
	private TextView singerGradeView;
	private TextView wealthGradeView;
	private TextView superFocusButton;
	private TextView giftListButton;
	private TextView praiseCountView;
	private TextView uploadDateView;
	private TextView cityView;
	private ImageView loopButton;
	ImageView prevButton;
	ImageView playButton;
	ImageView nextButton;
	private ImageView collectButton;
	ImageView focusButton;
	private ImageView moreButton;
	private ImageView avatarView;
	private ImageView maleIcon;
	private ImageView femaleIcon;
	private View commentItem5;
	private View focusItem1;
	private View focusItem2;
	private View focusItem3;
	private View focusItem4;
	private View focusItem5;
	View giftButton;
	private View chatButton;
	private View commentsBar;
	private View shareButton;
	SurfaceView videoSurfaceView;
	MediaPlayer videoPlayer;
	/**
	 * Toggled by the loop button and pushed into whichever player is active through setLooping.
	 */
	boolean singleLoop;
	/**
	 * When true, onResume restarts a paused player, unless the user paused it, and then clears the
	 * flag.
	 */
	boolean resumePending;
	CompositionDetailEntity compositionDetail;
	SharePopupWindow sharePopup;
	private View sharePopupView;
	private View popupAnchorView;
	View networkTipView;
	View networkTipConfirm;
	View networkTipCancel;
	private View emptyPlayersView;
	CheckBox checkBox;
	private ImageView backButton;
	private LinearLayout commentsLayout;
	private LinearLayout topFansRow1;
	private LinearLayout topFansRow2;
	private LinearLayout topFansLayout;
	private LinearLayout bottomBarLayout;
	private LinearLayout singerLayout;
	private LinearLayout mixLayout;
	private Button mixButton;
	private Button chorusButton;
	private CommodityController giftController;
	AlphaRelativeLayout topBarLayout;
	MyScrollView scrollView;
	/**
	 * Latest playback position; updateProgress feeds it to the seek bar, the time label and the
	 * lyric view.
	 */
	int playPosition;
	/**
	 * Reset to 0 in bindComposition; playCount * 100 is the value reported in the play record sent
	 * by playCurrent and finish.
	 */
	int playCount;
	private View commentItem1;
	private View commentItem2;
	private View commentItem3;
	private View commentItem4;
	/**
	 * URL of a download started in non-stream mode; stopPlayback cancels it and clears the field.
	 */
	private String pendingDownloadUrl;
	String shortShareUrl;
	/**
	 * Three states: null after stopPlayback, true after the user pauses, false after the user
	 * resumes. onResume restarts playback only when it is not true.
	 */
	Boolean pausedByUser;
	int resumeOffset;
	LyricViewOneLine lyricView;
	Player chatPlayer;
	private GridViewForScrollView playerGrid;
	private ChorusPlayerAdapter commentAdapter;
	private ButtonBroadcastReceiver mAudioServiceReceiver;
	AudioServiceBinder mAudioService;
	private TextView shareMenuItem1;
	private TextView shareMenuItem2;
	private TextView shareMenuItem3;
	private TextView shareMenuItem4;
	private TextView shareMenuItem5;
	private TextView shareMenuItem6;
	private TextView shareMenuItem7;
	private TextView shareMenuItem8;
	private TextView shareMenuItem9;
	private TextView shareMenuItem10;
	private TextView certificationView;
	private TextView guidView;
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneListener;
	private GetCompositonGiftTask giftTask;
	private GetCompositonGiftTask.GetCompositonGiftRequest giftRequest;
	/**
	 * Time of the last gift poll result; with giftDelay it sets when the next poll runs in
	 * showNextGift.
	 */
	private long lastGiftTime;
	private long giftDelay;
	/**
	 * Counter taken modulo 3 in updateProgress so the seek bar and time text refresh on every
	 * third call; cancelTimers resets it.
	 */
	private long progressTicks;
	private StopActionReceiver stopReceiver;
	private RelativeLayout videoContainer;
	private RelativeLayout bottomPanel;
	private Timer progressTimer;
	private TimerTask progressTimerTask;
	/**
	 * hideBars does nothing while this is true.
	 */
	boolean barsAnimating;
	/**
	 * Set by bindComposition; until then onClick ignores every view except the back button.
	 */
	private boolean ready;
	boolean videoStarted;
	/**
	 * Set just before videoPlayer is released so surfaceDestroyed does not call setDisplay on a
	 * released player.
	 */
	private boolean videoReleased;
	TextView currentTimeView;
	TextView totalTimeView;
	TextView songTitleView;
	private TextView remarkView;
	private TextView nicknameView;
	private TextView profileInfoView;
	public CompositionList currentComposition = null;
	MediaPlayer mediaPlayer = null;
	MySeekBar progressSeekBar = null;
	/**
	 * Tracks whether the top and bottom bars are shown; hideBars and showBars flip it.
	 */
	boolean barsVisible = true;
	boolean audioActive = false;
	boolean videoActive = false;
	/**
	 * False between onPause and onResume. While false, updateProgress skips view updates and
	 * playVideo gives the player no display.
	 */
	boolean inForeground = true;
	/**
	 * True while the first-run guide is covering this activity, so playSource still chooses video
	 * and onResume reattaches the display.
	 */
	private boolean returnFromGuide = false;
	boolean mediaLoading = false;
	/**
	 * Returned to the caller in finish as the "isChanged" extra.
	 */
	boolean isChanged = false;
	/**
	 * Status strings from the detail: collectedStatus "1" means collected; focusStatus "1", "2" or
	 * "3" selects the follow icon in refreshFollowState.
	 */
	String collectedStatus = "";
	String focusStatus = "";
	/**
	 * Index of currentComposition inside compositionList; prev, next and updatePrevNextButtons all
	 * work from it.
	 */
	int listIndex = 0;
	private final int SCROLL_DP_FROM_BOTTOM = 100;
	List<CompositionList> compositionList = null;
	private SongsEntity currentSong = null;
	WebView webView = null;
	boolean isDeleted = false;
	/** 先检查是否已经下载好，如果是就直接用本地文件，否则就用流 **/
	boolean streamMode = true;
	final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.fenteria.mystyle.share");
	int retryCount = 0;
	/**
	 * Load timeout in seconds; the loading runnable is posted timeoutSeconds * 1000 ms after a
	 * player starts preparing. onNewIntent resets it to 10.
	 */
	int timeoutSeconds = 10;
	private String lyricPath = "";
	/**
	 * applyGiftResult appends polled gifts at the tail and showNextGift takes them from the tail,
	 * so one batch [A, B, C] is shown as C, B, A.
	 */
	private LinkedList<GiftSendByPlayer> pendingGifts = new LinkedList<>();
	private final String kissGiftPath = "gift/kiss.png";
	String shareUrl = "";
	/**
	 * Alpha of the top bar, derived from scrolling in onViewLayout; showBars raises it to at least
	 * 0.3 so a tapped-in bar stays readable.
	 */
	float barAlpha = 0.3f;
	private final int screenWidth = DisplayUtil.getScreenWidth();
	/**
	 * Last known video size, starting as a square of the screen width; adjustVideoLayout compares
	 * the player's real size against it to skip needless relayouts.
	 */
	private double videoWidth = screenWidth;
	private double videoHeight = screenWidth;
	private List<ImageView> rankStars = new ArrayList<>();
	/**
	 * Listener objects are created once, each holding this activity, and reused for every
	 * composition in the list.
	 */
	private ServiceConnection mConn = new CompositionServiceConnection(this);
	Runnable progressRunnable = new CompositionProgressRunnable(this);
	private Runnable giftRunnable = new LoadGiftsRunnable(this);
	private View.OnClickListener commentItemClickListener = new CompositionCommentsClickListener(this);
	private View.OnClickListener focusItemClickListener = new CompositionUserClickListener(this);
	private View.OnClickListener settingClickListener = new CompositionSettingClickListener(this);
	Runnable hideBarsTask = new HideBarsRunnable(this);
	private DataCallback<CompositionDetailEntity> detailCallback = new DetailLoadCallback(this);
	private View.OnClickListener shareMenuClickListener = new ShareMenuClickListener(this);
	private DialogInterface.OnClickListener deleteDialogListener = new DeleteCompositionDialogListener(this);
	private Runnable loadTimeoutTask = new PlaybackStartRunnable(this);
	private Runnable enablePrevNextTask = new EnableButtonsRunnable(this);

	/**
	 * Rebuilds the top-fans grid from compositionDetail.showTopList. Both rows are cleared first,
	 * so repeated calls such as those from applyGift do not stack views. At most ten fans are
	 * shown, five per row, each cell one fifth of the screen width minus 4 dp and 60 dp tall. An
	 * empty or null list hides the whole section.
	 */
	private void refreshTopFans() {
		topFansRow1.removeAllViews();
		topFansRow2.removeAllViews();
		ArrayList<SuperFans> topFansList = compositionDetail.showTopList;
		if (topFansList == null || topFansList.isEmpty()) {
			topFansLayout.setVisibility(View.GONE);
		} else {
			topFansLayout.setVisibility(View.VISIBLE);
			int size = topFansList.size();
			// The second row is only shown from six fans up; for 7 fans, indices 0-4 go to row 1
			// and 5-6 to row 2.
			if (topFansList.size() < 6) {
				topFansRow1.setVisibility(View.VISIBLE);
				topFansRow2.setVisibility(View.GONE);
			} else {
				topFansRow1.setVisibility(View.VISIBLE);
				topFansRow2.setVisibility(View.VISIBLE);
			}
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					DisplayUtil.getScreenWidth() / 5 - DisplayUtil.dpToPxInt(4.0F), DisplayUtil.dpToPxInt(60.0F));
			layoutParam.gravity = Gravity.CENTER;
			FanViewBuilder builder = new FanViewBuilder(this);
			// The i <= 9 bound caps the grid at ten views even when the list is longer.
			for (int i = 0; i < size && i <= 9; i++) {
				View c = builder.createView(topFansList.get(i));
				if (i < 5) {
					topFansRow1.addView(c, layoutParam);
				} else {
					topFansRow2.addView(c, layoutParam);
				}
			}
		}
	}

	/**
	 * Takes the song from compositionDetail and works out the local lyric path. When the cached
	 * file is missing, a download starts but lyricPath already holds the cached path, so showLyric
	 * uses the file once it exists. An empty lyric path stores "", which later makes showLyric
	 * hide the lyric view.
	 */
	private void loadLyric() {
		// 获取歌词
		currentSong = compositionDetail.song;
		Log.i("CompositionActivity", "getLyricPath:" + currentSong.getLyricPath());
		if (!currentSong.getLyricPath().isEmpty()) {
			this.lyricPath = ImageUrlUtils.getCachedFilePath(currentSong.getLyricPath(), false);
			if (!new File(lyricPath).exists()) {
				Downloader.getFile(currentSong.getLyricPath(), false, new CompositionPreparedCallback(this));
			}
		} else {
			this.lyricPath = "";
		}
		// For the two fixed song uid values compared here the mix button and its layout are
		// hidden; any other uid shows them.
		if (currentSong.uid.equals("ffffffffffffffffffffff0")
				|| currentSong.uid.equals("fffffffffffffffffffffff")) {
			mixButton.setVisibility(View.GONE);
			mixLayout.setVisibility(View.GONE);
		} else {
			mixButton.setVisibility(View.VISIBLE);
			mixLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stops the progress timer and zeroes the tick counter. A cancelled java.util.Timer cannot be
	 * rescheduled, which is why startProgressTimer always builds a new one.
	 */
	private void cancelTimers() {
		progressTicks = 0;
		if (progressTimerTask != null) {
			progressTimerTask.cancel();
		}
		if (progressTimer != null) {
			progressTimer.cancel();
		}
	}

	/**
	 * Sets up the web view that shows the photo page behind audio playback. JavaScript is enabled
	 * so the bundled asset page can run its scripts; zoom and scroll bars are off and the
	 * background is transparent over the video container.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.web_view);
		ViewGroup.LayoutParams webParams = webView.getLayoutParams();

		// The web view is square at the screen width, with a transparent background.
		webParams.height = webParams.width = DisplayUtil.getScreenWidth();
		webView.requestLayout();

		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.TRANSPARENT);

		// 设置WebViewClient
		webView.setWebViewClient(new CompositionWebViewClient(this));
	}

	/**
	 * Posts hideBarsTask on the decor view after 5000 ms; showBars removes any pending copy before
	 * posting, so the countdown restarts on every show.
	 */
	final void scheduleHideBars() {
		getWindow().getDecorView().postDelayed(hideBarsTask, 5000L);
	}

	private void toggleBars() {
		if (isFinishing()) {
			return;
		}

		// While the lyric view runs its hide or show animation, taps do not toggle the bars.
		if (AnimationUtils.isHidden(lyricView)) {
			return;
		}

		// Taps alternate between hiding and showing based on barsVisible.
		if (barsVisible) {
			hideBars();
		} else {
			showBars();
		}
	}

	/**
	 * Hides both bars. The bottom bar is set to GONE at once and the lyric view is pinned to the
	 * parent bottom, so it drops into the freed space; the animations then play over that new
	 * layout.
	 */
	final void hideBars() {
		if (isFinishing() || barsAnimating) {
			return;
		}

		bottomBarLayout.setVisibility(View.GONE);
		((RelativeLayout.LayoutParams) lyricView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lyricView.requestLayout();

		// The lyric view starts bottomBarLayout.getHeight() pixels above its new place and slides
		// down over 300 ms; with a 120 px bar it moves from -120 to 0.
		TranslateAnimation ta = new TranslateAnimation(0, 0, -bottomBarLayout.getHeight(), 0);
		if (lyricView.getVisibility() == View.VISIBLE) {
			ta.setDuration(300);
			lyricView.startAnimation(ta);
		}
		ta = new TranslateAnimation(0, 0, 0, bottomBarLayout.getHeight());
		ta.setDuration(300);
		bottomBarLayout.startAnimation(ta);

		// The top bar is only hidden and animated upward if it is currently shown, because
		// scrolling in onViewLayout can already have hidden it.
		if (topBarLayout.getVisibility() == View.VISIBLE) {
			topBarLayout.setVisibility(View.GONE);
			ta = new TranslateAnimation(0, 0, 0, -topBarLayout.getHeight());
			ta.setDuration(300);
			topBarLayout.startAnimation(ta);
		}

		// Flips rather than sets the flag, so it stays in step only when hideBars is called while
		// the bars are shown.
		barsVisible = !barsVisible;
	}

	private void showBars() {
		// Any pending auto-hide is cancelled first so the 5 s countdown scheduled below starts
		// from now.
		getWindow().getDecorView().removeCallbacks(hideBarsTask);
		if (isFinishing()) {
			return;
		}

		// Removing the ALIGN_PARENT_BOTTOM rule, by passing 0, lets the lyric view sit back above
		// the bottom bar.
		bottomBarLayout.setVisibility(View.VISIBLE);
		((RelativeLayout.LayoutParams) lyricView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		lyricView.requestLayout();

		// One animation object slides both the lyric view and the bottom bar up from one bar
		// height below.
		TranslateAnimation ta = new TranslateAnimation(0, 0, bottomBarLayout.getHeight(), 0);
		ta.setDuration(300);
		if (lyricView.getVisibility() == View.VISIBLE) {
			lyricView.startAnimation(ta);
		}
		bottomBarLayout.startAnimation(ta);

		if (topBarLayout.getVisibility() != View.VISIBLE) {
			topBarLayout.setVisibility(View.VISIBLE);
			ta = new TranslateAnimation(0, 0, -topBarLayout.getHeight(), 0);
			ta.setDuration(300);
			topBarLayout.startAnimation(ta);

			// A top bar faded out by scrolling is raised to 0.3 alpha so the tap brings back a
			// visible bar.
			if (barAlpha < 0.3f) {
				barAlpha = 0.3f;
				topBarLayout.setAlpha(barAlpha);
			}
		}

		barsVisible = !barsVisible;

		scheduleHideBars();

		// Title marquee handling runs 500 ms later, after the bar animations have started.
		songTitleView.postDelayed(new TitleMarqueeRunnable(this), 500);
	}

	/**
	 * Stops and releases both players and resets the play state, the timers and the progress
	 * views. The flags are cleared first so any callback arriving during teardown sees no active
	 * player. Every error is printed and swallowed, so callers can invoke this at any time,
	 * including when nothing is playing.
	 */
	final void stopPlayback() {
		pausedByUser = null;
		audioActive = false;
		videoActive = false;
		videoStarted = false;
		// In non-stream mode an in-flight download of the next file is cancelled so its callback
		// does not start a track that is no longer wanted.
		if (!streamMode && pendingDownloadUrl != null) {
			Downloader.cancelDownload(pendingDownloadUrl);
			pendingDownloadUrl = null;
		}

		try {
			updatePlayIcon(false);
			cancelTimers();
			if (videoPlayer != null) {
				try {
					// videoStarted was cleared above, so this check reduces to isPlaying().
					if (!videoStarted && videoPlayer.isPlaying()) {
						videoPlayer.stop();
					}
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
				videoPlayer.reset();
				// Marked released before release() so surfaceDestroyed skips the detached player.
				videoReleased = true;
				videoPlayer.release();
				videoPlayer = null;
			}
			if (mediaPlayer != null) {
				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
				} catch (Throwable ex) {
				}
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			// Views are only touched on the main thread; a call from another thread still releases
			// the players but leaves the labels as they are.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				if (lyricView != null) {
					lyricView.setVisibility(View.GONE);
				}
				if (currentTimeView != null) {
					currentTimeView.setText("0:00");
					totalTimeView.setText("0:00");
					progressSeekBar.setProgress(0);
				}
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Starts the composition at listIndex. A work whose audit status is "0" only gets a confirm
	 * dialog wired to deleteDialogListener and is not played. Otherwise the page is put into its
	 * loading state, a play record is sent for the composition being left, and the new detail is
	 * requested through detailCallback.
	 */
	private void playCurrent() {
		if (currentComposition.auditStatus != null && currentComposition.auditStatus.equals("0")) {
			DialogUtils.createConfirmDialog(this, "该作品审核未通过\n如有异议，请联系演唱汇运营", deleteDialogListener, "取消", "删除",
					false, true).show();
		} else {
			if (giftController != null) {
				giftController.dismissPopup();
			}

			// The video surface is hidden and the default photo page loaded, so nothing from the
			// previous work shows while the new detail loads.
			videoSurfaceView.setVisibility(View.INVISIBLE);

			webView.setVisibility(View.VISIBLE);
			mediaLoading = false;
			currentTimeView.setText("0:00");
			totalTimeView.setText("0:00");
			progressSeekBar.setProgress(0);
			webView.loadUrl("file:///android_asset/defualt/photo.html");

			if (lyricView != null) {
				lyricView.setVisibility(View.INVISIBLE);
			}
			setBottomPanelVisible(true);
			updatePrevNextButtons();

			// A play record is sent for the previous composition only when playCount * 100 exceeds
			// AppConfig.minPlayTime.
			if (compositionDetail != null && playCount * 100 > AppConfig.minPlayTime) {
				Log.d("playtimes", playCount * 100 + "");
				String uid = "";
				if (AppConfig.getUserInfo() != null && AppConfig.getUserInfo().uid != null) {
					uid = AppConfig.getUserInfo().uid;
				}
				// compositionDetail still holds the previous work here, so the record is for what
				// was just played, not for currentComposition.
				new AddCompositionRecordTask(this, new AddCompositionRecordTask.AddCompositionRecordRequest(uid,
						compositionDetail.uid, playCount * 100), null).refresh();
			}
			PlayerBrowseCompositionTask task = new PlayerBrowseCompositionTask(this,
					new PlayerBrowseCompositionTask.PlayerBrowseCompositionRequest(currentComposition.uid),
					detailCallback);
			// dialogY is the on-screen bottom of the square video area: screen width minus scroll
			// offset, e.g. 1080 - 300 = 780 px.
			task.dialogY = DisplayUtil.getScreenWidth() - scrollView.getScrollY();
			task.refresh();
			// Gifts queued for the previous work are dropped so they are not shown on the new one.
			if (pendingGifts != null) {
				pendingGifts.clear();
			}
		}
	}

	/**
	 * Inflates the share popup and routes all ten share targets to shareMenuClickListener, which
	 * tells them apart by the clicked view. The popup is built once here and reused by
	 * showShareDialog.
	 */
	private void initCommentPanel() {
		sharePopupView = getLayoutInflater().inflate(R.layout.view_share, null);
		shareMenuItem1 = (TextView) sharePopupView.findViewById(R.id.shareToWeChat);
		shareMenuItem2 = (TextView) sharePopupView.findViewById(R.id.shareToWeChatFriend);
		shareMenuItem3 = (TextView) sharePopupView.findViewById(R.id.shareToSina);
		shareMenuItem4 = (TextView) sharePopupView.findViewById(R.id.shareToWeibo);
		shareMenuItem5 = (TextView) sharePopupView.findViewById(R.id.shareToQZone);
		shareMenuItem6 = (TextView) sharePopupView.findViewById(R.id.shareToRenRen);
		shareMenuItem7 = (TextView) sharePopupView.findViewById(R.id.shareToDouban);
		shareMenuItem8 = (TextView) sharePopupView.findViewById(R.id.share_chat);
		shareMenuItem9 = (TextView) sharePopupView.findViewById(R.id.share_friend);
		shareMenuItem10 = (TextView) sharePopupView.findViewById(R.id.share_self);

		shareMenuItem1.setOnClickListener(shareMenuClickListener);
		shareMenuItem2.setOnClickListener(shareMenuClickListener);
		shareMenuItem3.setOnClickListener(shareMenuClickListener);
		shareMenuItem4.setOnClickListener(shareMenuClickListener);
		shareMenuItem5.setOnClickListener(shareMenuClickListener);
		shareMenuItem6.setOnClickListener(shareMenuClickListener);
		shareMenuItem7.setOnClickListener(shareMenuClickListener);
		shareMenuItem8.setOnClickListener(shareMenuClickListener);
		shareMenuItem9.setOnClickListener(shareMenuClickListener);
		shareMenuItem10.setOnClickListener(shareMenuClickListener);
		popupAnchorView = sharePopupView.findViewById(R.id.anchor_view);
		sharePopup = new SharePopupWindow(this, sharePopupView, popupAnchorView);
	}

	/**
	 * Posted to the decor view so the scroll runs after the current layout pass.
	 */
	final void scrollToTop() {
		getWindow().getDecorView().post(new ScrollToTopRunnable(this));
	}

	/**
	 * Bumps the share counter locally; the view shows the new value without another server call.
	 */
	final void incrementShareCount() {
		compositionDetail.shareCount++;
		shareCountView.setText("" + compositionDetail.shareCount);
	}

	/**
	 * Asks the server for the singer's photos for the web view shown during audio playback. The
	 * web view is made visible even when there is no detail yet; without a detail or singer the
	 * request is skipped.
	 */
	final void loadPhotos() {
		webView.setVisibility(View.VISIBLE);

		if (compositionDetail == null || compositionDetail.playerMessages == null) {
			return;
		}

		// Request for the singer's uid with the argument 50; the result goes to a
		// PhotoListCallback.
		PhotoListByPlayerTask.PhotoListByPlayerRequest req = new PhotoListByPlayerTask.PhotoListByPlayerRequest(
				compositionDetail.playerMessages.uid, 50);
		PhotoListByPlayerTask task = new PhotoListByPlayerTask(this, req, new PhotoListCallback(this));
		task.dialogY = DisplayUtil.getScreenWidth() - scrollView.getScrollY();
		task.refresh();
	}

	/**
	 * Sends the unfollow request for the singer with the logged-in user as follower, without a
	 * progress dialog. AppConfig.getUserInfo() must be non-null here.
	 */
	final void unfocusPlayer() {
		PlayerDeletePlayerTask task = new PlayerDeletePlayerTask(this, new PlayerFocusPlayerTask.PlayerFocusPlayerRequest(
				AppConfig.getUserInfo().uid, compositionDetail.playerMessages.uid),
				new FollowCallback(this));
		task.showProgress = false;
		task.dialogY = DisplayUtil.getScreenWidth() - scrollView.getScrollY();
		task.refresh();
	}

	/**
	 * Shows the one-line lyric view only when a lyric path was set by loadLyric, and gives it -1
	 * as its starting time.
	 */
	final void showLyric() {
		if (lyricPath == null || lyricPath.isEmpty()) {
			lyricView.setVisibility(View.GONE);
		} else {
			lyricView.setVisibility(View.VISIBLE);
			lyricView.setLyric(lyricPath);
			lyricView.updateTime(-1L);
		}
	}

	/**
	 * Sizes the video surface to fit the square container of screenWidth. Until the player knows
	 * its video width (0), it retries every 300 ms through UpdateRunnable.
	 */
	final void adjustVideoLayout() {
		if (isFinishing()) {
			return;
		}

		if (videoPlayer == null) {
			return;
		}

		int videoTemp = videoPlayer.getVideoWidth();
		if (videoTemp > 0) {
			int aspectWidth = videoTemp;
			int aspectHeight = videoPlayer.getVideoHeight();

			// Aspect ratios are compared by cross-multiplying to avoid division; a 640x640 video
			// against a stored 1080x1080 size gives 640*1080 on both sides and returns at once.
			if (aspectWidth * videoHeight == aspectHeight * videoWidth) {
				return;
			}

			videoWidth = aspectWidth;
			videoHeight = aspectHeight;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();
			// Square video fills the square and keeps the thumbnail background; other shapes are
			// letterboxed on black.
			if (videoWidth == videoHeight) {
				lp.width = lp.height = screenWidth;
				videoContainer.setBackgroundResource(R.drawable.composition_tumb);
			} else if (videoWidth > videoHeight) {
				// Landscape keeps full width: 1280x720 on a 1080 px screen gives a height of 1080
				// * 720 / 1280 = 607.
				lp.width = screenWidth;
				lp.height = (int) (screenWidth * videoHeight / videoWidth);
				videoContainer.setBackgroundColor(Color.BLACK);
			} else {
				// Portrait keeps full height: 720x1280 gives a width of 607 on a 1080 px screen.
				lp.height = screenWidth;
				lp.width = (int) (screenWidth * videoWidth / videoHeight);
				videoContainer.setBackgroundColor(Color.BLACK);
			}
			videoSurfaceView.requestLayout();
		} else {
			getWindow().getDecorView().postDelayed(new UpdateRunnable(this), 300);
		}
	}

	/**
	 * Fills the shared share service with text, image and target URL and shows the share popup.
	 * Only public works, isShare == 1, can be shared; others get a toast. The general content is
	 * set first and then one content object per platform.
	 */
	private void showShareDialog() {
		if (compositionDetail.isShare != 1) {
			ToastUtils.show2("作品未公开，无法分享给好友！");
			return;
		}

		new SocialShareConfigurator(this).configure(shareService);

		String songTitle = compositionDetail.songName;

		// Without a URL from elsewhere, the play link is the configured template followed by the
		// composition uid.
		if (shareUrl == null || shareUrl.isEmpty()) {
			shareUrl = AppConfig.playUrlTemplate + compositionDetail.uid;
		}

		String content = songTitle + "\n" + compositionDetail.playerMessages.nickName;
		String shareText = "我分享了" + compositionDetail.playerMessages.nickName + "的#演唱汇app#最新力作《" + songTitle
				+ "》，史上最好玩K歌交友神器，指尖上的演唱会，有歌有乐有滋味！";
		shareService.setShareContent(shareText + "试听地址>>>" + shareUrl);

		shareService.setAppWebSite(AppConfig.websiteUrl);

		String songPath = compositionDetail.songPath;
		// An empty song cover falls back to the singer's head image.
		songPath = ImageUrlUtils.ensureAbsoluteUrl(songPath.length() == 0 ? compositionDetail.playerMessages.headImgPath
				: songPath);
		UMImage image = new UMImage(this, songPath);
		// The shortened URL, when one was fetched, replaces the long one only for the general
		// image target; the platform contents below use shareUrl.
		image.setTargetUrl((shortShareUrl == null ? shareUrl : shortShareUrl));
		image.setTitle(songTitle);
		shareService.setShareImage(image);
		// The popup is shown before the platform contents are set; they are in place by the time
		// the user picks a target.
		sharePopup.showAtLocation((View) findViewById(R.id.main_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setTitle(songTitle);
		sinaShareContent.setTargetUrl(shareUrl);
		sinaShareContent.setShareImage(image);
		sinaShareContent.setShareContent(shareText + "试听地址>>>" + shareUrl + " @演唱汇官博");
		shareService.setShareMedia(sinaShareContent);

		QQShareContent qqShareContent = new QQShareContent(image);
		qqShareContent.setTitle(songTitle);
		qqShareContent.setShareContent(compositionDetail.playerMessages.nickName);
		qqShareContent.setTargetUrl(shareUrl);
		shareService.setShareMedia(qqShareContent);

		WeiXinShareContent weChatShareContent = new WeiXinShareContent();
		weChatShareContent.setShareContent(content);
		weChatShareContent.setTargetUrl(shareUrl);
		weChatShareContent.setShareImage(image);
		shareService.setShareMedia(weChatShareContent);

		CircleShareContent circleShareContent = new CircleShareContent();
		circleShareContent.setShareContent(content);
		circleShareContent.setTitle(content);
		circleShareContent.setTargetUrl(shareUrl);
		circleShareContent.setShareImage(image);
		shareService.setShareMedia(circleShareContent);
	}

	/**
	 * Opens the who-sang screen; a chorus object, when present, is sent instead of the song.
	 */
	private void openChorus() {
		Intent intent = new Intent(this, WhoSangAcitivity.class);
		if (compositionDetail.chorus != null) {
			intent.putExtra("chorus", compositionDetail.chorus);
		} else {
			intent.putExtra("song", compositionDetail.song);
		}

		startActivity(intent);
	}

	/**
	 * Binds one of the five fixed comment rows. i must be 0 to 4, which showComments guarantees;
	 * any other value leaves commentItem null. The row is tagged with the comment uid for
	 * commentItemClickListener.
	 */
	private void bindCommentItem(int i, SpannableStringBuilder commentText, SpannableStringBuilder nicknameText,
			Comments c, int size) {
		View commentItem = null;
		if (i == 0) {
			commentItem = commentItem1;
		} else if (i == 1) {
			commentItem = commentItem2;
		} else if (i == 2) {
			commentItem = commentItem3;
		} else if (i == 3) {
			commentItem = commentItem4;
		} else if (i == 4) {
			commentItem = commentItem5;
		}
		commentItem.setVisibility(View.VISIBLE);
		ImageView avatar = (ImageView) commentItem.findViewById(R.id.imageView);
		ImageLoader.display(avatar, c.player == null ? null : ImageUrlUtils.ensureAbsoluteUrl(c.player.headImgPath),
				R.drawable.ic_head);
		TextView ranking = (TextView) commentItem.findViewById(R.id.ranking_text);
		ranking.setText(rankingText(c.ranking));
		// A ranking from 1 to 5 fills that many stars; ranking 3 fills stars 0-2 and leaves 3-4
		// empty. Zero or less hides the star bar.
		if (c.ranking > 0) {
			commentItem.findViewById(R.id.rankbar).setVisibility(View.VISIBLE);
			List<ImageView> rankStars = new ArrayList<ImageView>();
			rankStars.add((ImageView) commentItem.findViewById(R.id.star1));
			rankStars.add((ImageView) commentItem.findViewById(R.id.star2));
			rankStars.add((ImageView) commentItem.findViewById(R.id.star3));
			rankStars.add((ImageView) commentItem.findViewById(R.id.star4));
			rankStars.add((ImageView) commentItem.findViewById(R.id.star5));
			for (int j = 0; j < rankStars.size(); j++) {
				if (j < c.ranking) {
					rankStars.get(j).setImageResource(R.drawable.compose_rank);
				} else {
					rankStars.get(j).setImageResource(R.drawable.compose_rank2);
				}
			}

		} else {
			commentItem.findViewById(R.id.rankbar).setVisibility(View.GONE);
		}
		TextView nickname = (TextView) commentItem.findViewById(R.id.txt_name);
		nickname.setText(nicknameText);
		TextView date = (TextView) commentItem.findViewById(R.id.date);
		// eventDate is a numeric string parsed as a long timestamp; a non-numeric value throws and
		// is caught in showComments.
		date.setText(TimeFormatter.formatTimestamp(Long.parseLong(c.eventDate)));
		TextView comment = (TextView) commentItem.findViewById(R.id.content);
		comment.setText(commentText);
		commentItem.setTag(c.uid);
		commentItem.setOnClickListener(commentItemClickListener);
		// The divider is hidden on the row that holds the last comment of the list; with more than
		// five comments no row matches, so all dividers stay.
		if (size == i + 1) {
			commentItem.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Applies a gift sent by the current user to the local page without reloading. category is the
	 * quantity and must be at least 1. Paid gifts raise showToCount, praise raises praiseCount,
	 * the user is pushed onto the top fans and their entry in focusList is updated and re-sorted.
	 * A logged-in user is required.
	 */
	private void applyGift(int category, String image, boolean isPraise, int price) {
		if (category < 1) {
			return;
		} else {
			if (!isPraise) {
				compositionDetail.showToCount += category;
				showCountView.setText(StringUtils.formatCount(compositionDetail.showToCount));
			} else {
				compositionDetail.praiseCount += category;
				praiseCountView.setText(StringUtils.formatCount(compositionDetail.praiseCount));
			}
		}

		UserInfo myInfo = AppConfig.getUserInfo();
		SuperFans fans = new SuperFans();
		fans.headPath = myInfo.headImgPath;
		fans.imageMin = image;
		fans.nickName = myInfo.nickName;
		fans.uid = myInfo.uid;
		if (compositionDetail.showTopList == null) {
			compositionDetail.showTopList = new ArrayList<SuperFans>();
		}
		// A paid gift adds the user once to the front of the top fans; praise adds one entry per
		// unit, so a category of 3 adds three.
		if (!isPraise) {
			compositionDetail.showTopList.add(0, fans);
		} else {
			for (int j = 0; j < category; j++) {
				compositionDetail.showTopList.add(0, fans);
			}
		}
		refreshTopFans();

		Player player = new Player();
		player.uid = myInfo.uid;
		player.nickName = myInfo.nickName;
		player.headImgPath = myInfo.headImgPath;
		player.wealthGrade = myInfo.wealthGrade;
		// A new entry carries either a praise count or a total price, e.g. 2 gifts at price 50
		// give 100.
		if (isPraise) {
			player.count = category;
			player.price = 0;
		} else {
			player.count = 0;
			player.price = category * price;
		}

		if (compositionDetail.focusList == null) {
			compositionDetail.focusList = new ArrayList<Player>();
		}
		// If the user already has an entry, the amounts are added to it and it is taken out so it
		// can be re-inserted in order.
		if (!compositionDetail.focusList.isEmpty()) {
			int size = compositionDetail.focusList.size();
			int index = 0;
			Player focusPlayer = null;
			for (int i = 0; i < size; i++) {
				Player p = compositionDetail.focusList.get(i);
				if (myInfo.uid.equals(p.uid)) {
					index = i;
					focusPlayer = compositionDetail.focusList.get(i);
					if (isPraise) {
						focusPlayer.count += category;
					} else {
						focusPlayer.price += category * price;
					}
					break;
				}
			}
			if (focusPlayer != null) {
				player = focusPlayer;
				// An entry already at index 0 cannot move up, so nothing is re-inserted.
				if (index == 0) {// 已經是第一了
					return;
				}
				compositionDetail.focusList.remove(index);
			}
			// Re-inserts by price descending, then count descending: against prices [500, 200,
			// 100], a price of 300 lands at index 1; an equal price goes in front of the first
			// entry whose count is not higher.
			boolean flag = false;
			int focusSize = compositionDetail.focusList.size();
			for (int i = 0; i < focusSize; i++) {
				if (player.price < compositionDetail.focusList.get(i).price) {
					continue;
				} else if (player.price > compositionDetail.focusList.get(i).price) {
					flag = true;
					compositionDetail.focusList.add(i, player);
					break;
				} else {
					if (player.count < compositionDetail.focusList.get(i).count) {
						continue;
					} else {
						flag = true;
						compositionDetail.focusList.add(i, player);
						break;
					}
				}
			}
			// No smaller entry was found, so the player goes at the end.
			if (!flag) {
				compositionDetail.focusList.add(player);
			}
		} else {
			compositionDetail.focusList.add(player);
		}
		showFocusList();
	}

	/**
	 * Resets one supporter slot to the placeholder look: default head, placeholder text and empty
	 * wealth grade.
	 */
	private void bindEmptySlot(View item) {
		ImageView headPic = (ImageView) item.findViewById(R.id.img_fans);
		TextView nickname = (TextView) item.findViewById(R.id.txt_fans_name);
		TextView wealth = (TextView) item.findViewById(R.id.wealth);
		// Tag "0" takes the place of a user uid in empty slots.
		item.setTag("0");
		ImageLoader.display(headPic, null, R.drawable.ic_head);
		nickname.setText("虚位以待");
		wealth.setText("");
	}

	/**
	 * Shares to one platform. The WEIXIN, WEIXIN_CIRCLE and QQ platforms go through directShare
	 * with a start listener; every other platform uses postShare with a result listener.
	 */
	void shareToPlatform(SHARE_MEDIA platform) {
		if (isFinishing()) {
			return;
		}

		if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.QQ) {
			shareService.directShare(this, platform, new ShareStartListener(this));
		} else {
			shareService.postShare(this, platform, new ShareResultListener(this));
		}
	}

	/**
	 * Swaps the play button drawable: true shows ic_play_box, false shows ic_pause_box. Callers
	 * pass true after starting playback and false after pausing or stopping.
	 */
	void updatePlayIcon(Boolean pause) {
		if (isFinishing() || playButton == null) {
			return;
		}

		if (pause) {
			playButton.setImageResource(R.drawable.ic_play_box);
		} else {
			playButton.setImageResource(R.drawable.ic_pause_box);
		}
	}

	/**
	 * Sends an in-app share of the composition with content, type and tags; nothing is sent when
	 * no user is logged in.
	 */
	private void submitShare(String compositionId, String share_content, String share_type, String share_tags) {
		if (AppConfig.getUserInfo() != null) {
			String fromUid = AppConfig.getUserInfo().uid;
			ShareCompositionTask shareCompositionTask = new ShareCompositionTask(this,
					new ShareCompositionTask.ShareCompositionRequet(compositionId, fromUid, share_content, share_type,
							share_tags), new ImShareCallback(this));
			shareCompositionTask.dialogY = DisplayUtil.getScreenWidth() - scrollView.getScrollY();
			shareCompositionTask.refresh();
		}
	}

	/**
	 * Chooses between video and audio for a video work. A cached video file always plays as video.
	 * In the foreground, or while the guide is showing, the "setting_video" preference (default 3)
	 * decides; in the background only audio plays. photo tells the audio paths to load the
	 * singer's photos too.
	 */
	void playSource(String videoPath, String audioPath, boolean photo) {
		if (isFinishing()) {
			return;
		}
		File cache = new File(ImageUrlUtils.getLocalFilePath(videoPath));
		if (cache.exists()) {
			playVideoUrl(videoPath);
		} else if (inForeground || returnFromGuide) {
			// Values: 1 video on Wi-Fi only, 2 always video, 3 video on Wi-Fi and ask otherwise, 4
			// audio only; any other value also plays audio.
			int value = PreferenceUtils.getInt("setting_video", 3);
			boolean isWifi = HttpClientUtil.isWifiConnected();
			if (value == 1) {// 仅WiFi下播放视频
				if (isWifi) {
					playVideoUrl(videoPath);
				} else {
					if (photo) {
						loadPhotos();
					}
					playMediaUrl(audioPath);
				}
			} else if (value == 2) {// 总是播放视频
				playVideoUrl(videoPath);
			} else if (value == 3) {// 每次询问
				if (isWifi) {
					playVideoUrl(videoPath);
				} else {
					// Case 3 off Wi-Fi stops playback and shows the network tip; the photo flag
					// rides on the cancel button's tag for the choice handler.
					stopPlayback();
					networkTipCancel.setTag(Boolean.valueOf(photo));
					networkTipView.setVisibility(View.VISIBLE);
				}
			} else if (value == 4) {// 只播放音频
				if (photo) {
					loadPhotos();
				}
				playMediaUrl(audioPath);
			} else {
				if (photo) {
					loadPhotos();
				}
				playMediaUrl(audioPath);
			}
		} else {
			// In the background the video path is skipped entirely and audio plays.
			if (photo) {
				loadPhotos();
			}
			playMediaUrl(audioPath);
		}
	}

	/**
	 * Turns photo records into one ";"-separated URL string and hands it to the web page; no
	 * photos sends two empty strings.
	 */
	void showPhotos(List<Photo> result) {
		if (result == null || result.size() <= 0) {
			loadWebPage("", "");
		} else {
			// Each URL is prefixed with ";" and the first is stripped afterwards: two photos give
			// ";a;b", then "a;b".
			String allPhotoPath = "";
			for (int i = 0; i < result.size(); i++) {
				allPhotoPath += ";" + ImageUrlUtils.getPhotoUrl(result.get(i).photoPath);
			}
			if (allPhotoPath != null && allPhotoPath.length() > 1) {
				allPhotoPath = allPhotoPath.substring(1);
			}

			Log.d("allPhotoPath", allPhotoPath);
			loadWebPage(allPhotoPath, "1");
		}
	}

	/**
	 * Returns true only when a running process with the given name has IMPORTANCE_FOREGROUND; an
	 * empty process list gives false.
	 */
	private boolean isProcessForeground(String processName) {
		ActivityManager activityManager = ((ActivityManager) this.getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();

		if (appProcessList.size() == 0)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
			Log.d("CompositionActivity", Integer.toString(appProcess.importance));
			Log.d("CompositionActivity", appProcess.processName);
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(processName)) {
				return true;
			}
		}
		return false;
	}

	void playMediaUrl(String url) {
		if (isFinishing() || url == null || url.isEmpty()) {
			return;
		}

		try {
			url = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			MobclickAgent.reportError(MApplication.getInstance(), e);
			return;
		}

		url = url.replaceAll("%3A", ":").replaceAll("%2F", "/");
		// In stream mode the buffer bar starts at 0; a cached file sets it to 100 at once;
		// otherwise the file is downloaded first and the download callback takes over.
		if (streamMode) {
			progressSeekBar.setBackProgress(0);
			playMediaPlayer(url);
		} else {
			File cache = new File(ImageUrlUtils.getLocalFilePath(url));
			if (cache.exists()) {
				playMediaPlayer(cache.getPath());
				progressSeekBar.setBackProgress(100);
			} else {
				pendingDownloadUrl = url;
				Downloader.getFile(url, new CompositionDownloadCallback(this, cache));
			}
		}
	}

	/**
	 * Adds a pre-draw listener to the web view and posts the JavaScript call 1000 ms later, giving
	 * the loaded page time to be ready. Any error is swallowed.
	 */
	void loadWebPage(String allPhotoPath, String isShowPhoto) {
		try {
			webView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
			webView.postDelayed(new WebJsCaller(this, isShowPhoto, allPhotoPath), 1000);
		} catch (Exception e) {
		}
	}

	void setBottomPanelVisible(boolean visbility) {
		if (visbility) {
			bottomPanel.setVisibility(View.VISIBLE);
		} else {
			bottomPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps a 1-5 ranking to its label; 0, negatives and values above 5 keep the unrated label. For
	 * example, 3 gives the third label.
	 */
	private String rankingText(int rank) {
		String rankStr = "未评";
		if (rank > 0) {
			if (rank <= 1) {
				rankStr = "很差";
			} else if (rank <= 2) {
				rankStr = "较差";
			} else if (rank <= 3) {
				rankStr = "还行";
			} else if (rank <= 4) {
				rankStr = "推荐";
			} else if (rank <= 5) {
				rankStr = "力荐";
			}
		}
		return rankStr;
	}

	/**
	 * Creates a new audio MediaPlayer for the URL and starts async preparation. The play button is
	 * dimmed to alpha 128 of 255 and disabled until a listener re-enables it. A setup failure is
	 * printed and audioActive reset, leaving no audio marked active.
	 */
	void playMediaPlayer(String url) {
		audioActive = true;
		mediaPlayer = new MediaPlayer();
		playButton.setAlpha(128);
		playButton.setEnabled(false);

		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			webView.setVisibility(View.VISIBLE);
			// When the local proxy is enabled, the player reads through ProxyController's wrapped
			// URL instead of the original.
			if (AppConfig.proxyEnabled) {
				mediaPlayer.setDataSource(ProxyController.wrapUrl(url));
			} else {
				mediaPlayer.setDataSource(url);
			}

			currentTimeView.removeCallbacks(loadTimeoutTask);
			// This arms the load timeout: loadTimeoutTask runs after timeoutSeconds * 1000 ms, i.e.
			// 10000 ms at the default of 10. Removing the earlier post first keeps only one
			// timeout pending across quick track changes.
			currentTimeView.postDelayed(loadTimeoutTask, timeoutSeconds * 1000);
			mediaLoading = true;
			mediaPlayer.setOnInfoListener(new InfoListener(this));
			mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));
			mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
			mediaPlayer.setOnBufferingUpdateListener(new MediaBufferingListener(this));
			mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
			// prepareAsync keeps the main thread free; the listeners set above receive the
			// prepared, error and completion events.
			mediaPlayer.prepareAsync();
		} catch (Throwable ex) {
			ex.printStackTrace();
			audioActive = false;
		}
	}

	void disablePrevNextFor(int delay) {
		if (isFinishing()) {
			return;
		}

		// loopButton only hosts the delayed task; the null check skips everything before initViews
		// has run.
		if (loopButton != null) {
			loopButton.removeCallbacks(enablePrevNextTask);
			prevButton.setClickable(false);
			nextButton.setClickable(false);
			// prev and next stay unclickable until enablePrevNextTask runs after the delay (4000 ms from
			// the click handlers). Removing the pending task first means rapid taps push the delay
			// back instead of stacking it.
			loopButton.postDelayed(enablePrevNextTask, delay);
		}
	}

	/**
	 * Same encoding and stream-or-download choice as playMediaUrl, but for video; the download
	 * result goes to a DownloadProgressListener.
	 */
	void playVideoUrl(String path) {
		String url = path;
		if (url == null || url.isEmpty()) {
			return;
		}
		try {
			url = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		url = url.replaceAll("%3A", ":").replaceAll("%2F", "/");
		if (streamMode) {
			progressSeekBar.setBackProgress(0);
			playVideo(url);
		} else {
			File cache = new File(ImageUrlUtils.getLocalFilePath(url));
			if (cache.exists()) {
				playVideo(cache.getPath());
				progressSeekBar.setBackProgress(100);
			} else {
				pendingDownloadUrl = url;
				Downloader.getFile(url, new DownloadProgressListener(this, cache));
			}
		}
	}

	/**
	 * Creates videoPlayer and starts async preparation with the same load timeout as audio.
	 * videoActive and videoStarted are set first and both are cleared if setup throws.
	 */
	final void playVideo(String videoPath) {
		videoActive = true;
		videoStarted = true;
		videoSurfaceView.setVisibility(View.VISIBLE);

		try {
			videoPlayer = new MediaPlayer();
			videoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			playButton.setAlpha(128);
			playButton.setEnabled(false);

			// In the background the player gets no display; with a ready surface it attaches at
			// once; otherwise a global-layout listener attaches it once the surface exists.
			if (!inForeground) {
				videoPlayer.setDisplay(null);
			} else if (videoSurfaceView.getHolder() != null && videoSurfaceView.getHolder().getSurface() != null) {
				try {
					videoPlayer.setDisplay(videoSurfaceView.getHolder());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				videoSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new SurfaceLayoutListener(this));
			}

			if (AppConfig.proxyEnabled) {
				videoPlayer.setDataSource(ProxyController.wrapUrl(videoPath));
			} else {
				videoPlayer.setDataSource(videoPath);
			}

			videoReleased = false;

			currentTimeView.removeCallbacks(loadTimeoutTask);
			currentTimeView.postDelayed(loadTimeoutTask, timeoutSeconds * 1000);
			mediaLoading = true;
			videoPlayer.setOnPreparedListener(new PreparedListener(this));
			videoPlayer.setOnErrorListener(new ErrorListener(this));
			videoPlayer.setOnCompletionListener(new CompletionListener(this));
			// Buffering updates are only listened for when streaming; a local file needs no buffer
			// bar.
			if (streamMode) {
				videoPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
			}

			videoPlayer.prepareAsync();
		} catch (Throwable ex) {
			ex.printStackTrace();
			videoActive = false;
			videoStarted = false;
		}
	}

	/**
	 * Requests a short URL for the given link; the text result goes to TextResultCallback.
	 */
	final void requestShortUrl(String url) {
		new GetShortUrlTask(this, new GetShortUrlTask.GetShortUrlRequest(url), new TextResultCallback(this)).refresh();
	}

	/**
	 * Shows the singer's head image, song name and nickname in the audio service; mAudioService
	 * stays null until the service connection supplies it.
	 */
	final void showSongInfo() {
		if (mAudioService != null) {
			String headImgPath = compositionDetail.playerMessages.headImgPath;
			mAudioService.start(headImgPath, compositionDetail.songName, compositionDetail.playerMessages.nickName);
		}
	}

	/**
	 * Puts a song-switching message in the audio service while the next track loads.
	 */
	private void showSwitchingSong() {
		if (mAudioService != null) {
			mAudioService.start(null, "歌曲切换中...", "");
		}
	}

	/**
	 * Finds and sizes all views. The video container and the bottom panel are made square at
	 * screen width, which the dialogY arithmetic elsewhere depends on. The five supporter slots
	 * share one LayoutParams of one fifth screen width minus 4 dp. The share popup is built last.
	 */
	private void initViews() {
		initWebView();
		videoContainer = (RelativeLayout) findViewById(R.id.composition_video_container);
		videoContainer.getLayoutParams().height = DisplayUtil.getScreenWidth();
		videoContainer.requestLayout();
		bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel);
		bottomPanel.getLayoutParams().height = DisplayUtil.getScreenWidth();
		bottomPanel.requestLayout();
		progressSeekBar = (MySeekBar) findViewById(R.id.playing_seek_bar);
		progressSeekBar.setOnProgressChangeListener(new SeekBarListener(this));
		currentTimeView = (TextView) findViewById(R.id.current_time);
		totalTimeView = (TextView) findViewById(R.id.total_time);
		loopButton = (ImageView) findViewById(R.id.loop_btn);
		prevButton = (ImageView) findViewById(R.id.previous_song_btn);
		playButton = (ImageView) findViewById(R.id.play_btn);
		nextButton = (ImageView) findViewById(R.id.next_song_btn);
		collectButton = (ImageView) findViewById(R.id.player_play_star);
		focusButton = (ImageView) findViewById(R.id.follow_btn);
		songTitleView = (TextView) findViewById(R.id.song_title);
		remarkView = (TextView) findViewById(R.id.remark);
		nicknameView = (TextView) findViewById(R.id.txt_nickname);
		profileInfoView = (TextView) findViewById(R.id.player_profile_info);
		focusCountView = (TextView) findViewById(R.id.follow_count);
		singerLayout = (LinearLayout) findViewById(R.id.singer_level);
		certificationView = (TextView) findViewById(R.id.certification);
		guidView = (TextView) findViewById(R.id.guid);
		commentCountView = (TextView) findViewById(R.id.comment_count);
		shareCountView = (TextView) findViewById(R.id.share_count);
		showCountView = (TextView) findViewById(R.id.show_count);
		recordCountView = (TextView) findViewById(R.id.record_count);
		commentsLayout = (LinearLayout) findViewById(R.id.comments);
		commentSummaryView = (TextView) findViewById(R.id.comment_summary);
		commentsEntry = (TextView) findViewById(R.id.comments_entry);
		giftButton = findViewById(R.id.gift_btn);
		chatButton = findViewById(R.id.message_btn);
		commentsBar = findViewById(R.id.comments_bar);
		commentsBar.setVisibility(View.VISIBLE);
		shareButton = findViewById(R.id.share_button);
		avatarView = (ImageView) findViewById(R.id.img_playerheadpath);
		topFansRow1 = (LinearLayout) findViewById(R.id.top_fans_row1);
		topFansRow2 = (LinearLayout) findViewById(R.id.top_fans_row2);
		topFansLayout = (LinearLayout) findViewById(R.id.top_fans);
		vipGradeView = (TextView) findViewById(R.id.vip_grade);
		familyNameView = (TextView) findViewById(R.id.family_name);
		singerGradeView = (TextView) findViewById(R.id.singer_grade);
		wealthGradeView = (TextView) findViewById(R.id.wealth_grade);
		maleIcon = (ImageView) findViewById(R.id.male_image);
		femaleIcon = (ImageView) findViewById(R.id.female_image);
		mixButton = (Button) findViewById(R.id.mix_btn);
		chorusButton = (Button) findViewById(R.id.chorus_btn);
		bottomBarLayout = (LinearLayout) findViewById(R.id.bottom_bar);
		topBarLayout = (AlphaRelativeLayout) findViewById(R.id.top_bar);
		scrollView = (MyScrollView) findViewById(R.id.scrollview);
		moreButton = (ImageView) findViewById(R.id.more_button);
		moreButton.setVisibility(View.INVISIBLE);
		lyricView = (LyricViewOneLine) findViewById(R.id.lyricOneLine);
		superFocusButton = (TextView) findViewById(R.id.super_fans);
		giftListButton = (TextView) findViewById(R.id.gift_rank);
		backButton = (ImageView) findViewById(R.id.back_button);
		praiseCountView = (TextView) findViewById(R.id.praise_count);
		uploadDateView = (TextView) findViewById(R.id.upload_date);
		cityView = (TextView) findViewById(R.id.city);
		mixLayout = (LinearLayout) findViewById(R.id.layout_video_mixer);
		commentItem1 = findViewById(R.id.comment_item1);
		commentItem2 = findViewById(R.id.comment_item2);
		commentItem3 = findViewById(R.id.comment_item3);
		commentItem4 = findViewById(R.id.comment_item4);
		commentItem5 = findViewById(R.id.comment_item5);

		focusItem1 = findViewById(R.id.item1);
		focusItem2 = findViewById(R.id.item2);
		focusItem3 = findViewById(R.id.item3);
		focusItem4 = findViewById(R.id.item4);
		focusItem5 = findViewById(R.id.item5);
		int itemWidth = DisplayUtil.getScreenWidth() / 5 - DisplayUtil.dpToPxInt(4.0F);
		ViewGroup.LayoutParams focusItemLy = focusItem1.getLayoutParams();
		focusItemLy.width = itemWidth;
		focusItem1.setLayoutParams(focusItemLy);
		focusItem2.setLayoutParams(focusItemLy);
		focusItem3.setLayoutParams(focusItemLy);
		focusItem4.setLayoutParams(focusItemLy);
		focusItem5.setLayoutParams(focusItemLy);

		// These five stars belong to the composition summary; showComments shows or fills them.
		rankStars.add((ImageView) findViewById(R.id.star1));
		rankStars.add((ImageView) findViewById(R.id.star2));
		rankStars.add((ImageView) findViewById(R.id.star3));
		rankStars.add((ImageView) findViewById(R.id.star4));
		rankStars.add((ImageView) findViewById(R.id.star5));

		networkTipView = findViewById(R.id.layout_networkTip);
		networkTipConfirm = findViewById(R.id.btn_confrim);
		networkTipCancel = findViewById(R.id.btn_cancel);
		checkBox = (CheckBox) findViewById(R.id.checkboxWiFi);
		// The top bar's pre-draw listener runs on each draw pass of the top bar.
		topBarLayout.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(this));

		emptyPlayersView = findViewById(R.id.empty_view_players);
		playerGrid = (GridViewForScrollView) findViewById(R.id.composition_playergridview);
		commentAdapter = new ChorusPlayerAdapter();
		playerGrid.setAdapter(commentAdapter);
		// 分享面板
		initCommentPanel();
	}

	/**
	 * Wires clicks to onClick and the scroll callback to onViewLayout; supporter slots and the
	 * network-tip buttons use their own listeners.
	 */
	private void bindListeners() {
		moreButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		loopButton.setOnClickListener(this);
		focusButton.setOnClickListener(this);
		commentsEntry.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		commentsBar.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		mixButton.setOnClickListener(this);
		chorusButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		superFocusButton.setOnClickListener(this);
		giftListButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		scrollView.setOnScrollListener(this);

		focusItem1.setOnClickListener(focusItemClickListener);
		focusItem2.setOnClickListener(focusItemClickListener);
		focusItem3.setOnClickListener(focusItemClickListener);
		focusItem4.setOnClickListener(focusItemClickListener);
		focusItem5.setOnClickListener(focusItemClickListener);

		networkTipConfirm.setOnClickListener(settingClickListener);
		networkTipCancel.setOnClickListener(settingClickListener);
	}

	/**
	 * Creates the video surface in code as a centered square and inserts it at index 0 so the
	 * container's other children draw over it.
	 */
	private void createVideoSurface() {
		videoSurfaceView = new SurfaceView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoContainer.addView(videoSurfaceView, 0, lp);
	}

	/**
	 * Replaces any running progress timer with a new one firing every 100 ms from time 0, on the
	 * timer's own thread.
	 */
	final void startProgressTimer() {
		cancelTimers();

		progressTimer = new Timer();
		progressTimerTask = new ProgressTimerTask(this);
		progressTimer.schedule(progressTimerTask, 0, 100);
	}

	/**
	 * Updates the seek bar, the time label and the lyric view from playPosition; nothing is drawn
	 * while finishing or in the background.
	 */
	final void updateProgress() {
		if (isFinishing()) {
			return;
		}

		if (!inForeground) {
			return;
		}

		// Ticks 0, 1, 2 wrap to 0, so the bar and text change on every third call: every 300 ms
		// when called every 100 ms. The lyric view updates on every call.
		progressTicks %= 3;
		if (progressTicks == 0) {
			progressSeekBar.setProgress(playPosition);
			currentTimeView.setText(StringUtils.formatDuration(playPosition));
		}
		progressTicks++;

		if (lyricView != null && lyricView.getVisibility() == View.VISIBLE) {
			lyricView.updateTime(playPosition);
		}
	}

	/**
	 * Starts a gift poll for the current composition. The task and its request object are created
	 * once and reused.
	 */
	final void loadGifts() {
		if (currentComposition == null) {
			return;
		}

		if (giftTask == null) {
			giftTask = new GetCompositonGiftTask(this,
					giftRequest = new GetCompositonGiftTask.GetCompositonGiftRequest(), this);
		}

		// On a change of composition the poll delay is cleared and the stored timestamp cursor for
		// the new uid is loaded; a missing value reads as 0 and polls from the start.
		if (giftRequest.cid != currentComposition.uid) {// 切换曲目
			giftRequest.cid = currentComposition.uid;
			giftDelay = 0;

			long date = PreferenceUtils.getLong("gift_timestamp" + currentComposition.uid);
			if (date != 0) {
				giftRequest.date = date;
			} else {
				giftRequest.date = 0;
			}
		}

		giftTask.refresh();
	}

	/**
	 * Shows one queued gift, then schedules the next step. A gift with gid "0" is queued as text
	 * with the sender's nickname; any other gid builds a CommodityEntity and plays the gift
	 * display. The gift controller is created on first use with autoShow false.
	 */
	private void showNextGift() {
		if (pendingGifts.size() > 0 && compositionDetail != null) {

			GiftSendByPlayer gift = pendingGifts.pollLast();

			if (giftController == null) {
				giftController = new CommodityController(this, compositionDetail.playerMessages.uid,
						compositionDetail.uid, SendTarget.sendToComposition, compositionDetail.playerMessages.nickName,
						compositionDetail.songName, false, compositionDetail.playerMessages.headImgPath);
			}

			if (gift.gid.equals("0")) {
				giftController.getBalanceHandler().queueText(gift.nickName);
			} else {
				CommodityEntity item = new CommodityEntity();
				item.setImageAndResource(gift.image_and_resource);
				item.setImageMin(gift.image_min);
				item.setNum(gift.num);
				giftController.getBalanceHandler().showGift(item, gift.nickName);
			}
		}

		// While gifts remain, run() is posted again in 2000 ms, so the queue drains at one every
		// two seconds.
		if (pendingGifts.size() > 0) {
			// 如果没显示完，显示下一个
			getWindow().getDecorView().removeCallbacks(this);
			getWindow().getDecorView().postDelayed(this, 2000);
		} else {
			// With an empty queue the next poll waits for what is left of the server delay: polled
			// at 10000 ms with nextTime 5000 and now 12000 gives 3000 ms. Negative results become
			// 0, and no poll yet also gives 0.
			long diff = 0;
			if (lastGiftTime != 0) {
				diff = lastGiftTime - System.currentTimeMillis() + giftDelay;
				if (diff < 0) {
					diff = 0;
				}
			}
			// Removing the earlier post first keeps a single poll pending.
			getWindow().getDecorView().removeCallbacks(giftRunnable);
			getWindow().getDecorView().postDelayed(giftRunnable, diff);
		}
	}

	/**
	 * Stops the current track and plays the next composition in the list. Past the end, the index
	 * steps back and the current composition is replayed from its stored detail, which must exist.
	 */
	final void playNext() {
		this.stopPlayback();

		listIndex++;
		if (listIndex < compositionList.size()) {
			currentComposition = compositionList.get(listIndex);
			playCurrent();
		} else {
			listIndex--;
			if (compositionDetail.mediaType.equals("0")) {
				playMediaUrl(compositionDetail.path);
			} else {
				playSource(compositionDetail.path, compositionDetail.audioPath, false);
			}
		}
	}

	/**
	 * Sets the chorus button label and fills the grid of singers of this song, or shows the empty
	 * view. The composition's own singer is inserted at index 0 of playerList before the list goes
	 * to the adapter.
	 */
	private void refreshCommentsAndPlayers() {
		if (compositionDetail.chorus == null) {
			chorusButton.setText("谁唱过");
		} else {
			chorusButton.setText("谁合唱过");
		}
		if (compositionDetail != null && compositionDetail.playerList != null && compositionDetail.playerList.size() > 0) {
			playerGrid.setVisibility(View.VISIBLE);
			emptyPlayersView.setVisibility(View.GONE);
			UserInfo userInfo = compositionDetail.playerMessages;
			PlayerShortInfo singerPlayerInfo = new PlayerShortInfo(userInfo.uid, userInfo.gender, userInfo.nickName,
					userInfo.headImgPath);
			compositionDetail.playerList.add(0, singerPlayerInfo);
			commentAdapter.replaceAll(compositionDetail.playerList);
			commentAdapter.setCompositionDetail(compositionDetail);
		} else {
			emptyPlayersView.setVisibility(View.VISIBLE);
			playerGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the follow icon for focusStatus "1", "2" or "3" and leaves it unchanged for any other
	 * value, then the collect icon and the fan count.
	 */
	final void refreshFollowState() {
		// 关注
		if (focusStatus.equals("1")) {
			focusButton.setImageResource(R.drawable.ic_follow);
		} else if (focusStatus.equals("2")) {
			focusButton.setImageResource(R.drawable.ic_unfollow);// 已关注
		} else if (focusStatus.equals("3")) {
			focusButton.setImageResource(R.drawable.ic_follow_each_other);
		}

		// 收藏
		if (collectedStatus.equals("1")) {
			collectButton.setImageResource(R.drawable.ic_player_play_star);
		} else {
			collectButton.setImageResource(R.drawable.ic_player_play_unstar);
		}
		focusCountView.setText(StringUtils.formatCount(compositionDetail.focusCount) + "粉丝");
	}

	/**
	 * Opens the video mixer for the current song. The lyric file is fetched in the background if
	 * missing. If the song file is missing it is downloaded with a SongDownloadTask; otherwise
	 * playback stops, the song is saved as downloaded and the mixer starts.
	 */
	private void openVideoMixer() {
		if (!currentSong.getLyricPath().isEmpty()) {
			String path = ImageUrlUtils.getCachedFilePath(currentSong.getLyricPath(), false);
			if (!new File(path).exists()) {
				Downloader.getFile(currentSong.getLyricPath(), false);
			}
		}
		String path = ImageUrlUtils.getCachedFilePath(currentSong.getFilePath(), false);
		if (!new File(path).exists()) {
			Downloader.getFile(currentSong.getFilePath(), false, new SongDownloadTask(this, 1, currentSong));
		} else {
			stopPlayback();

			currentSong.isDown = "1";
			SongDao dao = new SongDao();
			dao.save(currentSong, false);
			dao.close();

			Intent intent = new Intent(this, VideoMixerActivity.class);
			intent.putExtra("song", currentSong);
			startActivity(intent);
		}
	}

	private void updatePrevNextButtons() {
		if (listIndex == 0 && listIndex + 1 == compositionList.size()) {
			prevButton.setAlpha(128);
			prevButton.setEnabled(false);
			nextButton.setAlpha(128);
			nextButton.setEnabled(false);
		} else if (listIndex != 0 && listIndex + 1 != compositionList.size()) {
			prevButton.setAlpha(255);
			nextButton.setAlpha(255);
			prevButton.setEnabled(true);
			nextButton.setEnabled(true);
		} else {
			if (listIndex == 0) {
				prevButton.setAlpha(128);
				prevButton.setEnabled(false);
				nextButton.setAlpha(255);
				nextButton.setEnabled(true);
			}
			if (compositionList.size() == listIndex + 1) {
				nextButton.setAlpha(128);
				nextButton.setEnabled(false);
				prevButton.setAlpha(255);
				prevButton.setEnabled(true);
			}
		}
	}

	/**
	 * Fills the singer section. The profile line is first drawn without location data. A reverse
	 * geocode runs only when the singer shows their area and has valid coordinates that are not
	 * NaN and not both 0.
	 */
	private void showPlayerInfo() {
		UserInfo player = compositionDetail.playerMessages;
		String headPath = ImageUrlUtils.ensureAbsoluteUrl(player.headImgPath);
		ImageLoader.display(avatarView, headPath, R.drawable.ic_head, false);

		nicknameView.setText(player.nickName);
		showProfileInfo(null, null);
		UserInfo user = AppConfig.getUserInfo();
		if (player.isShowArea == 1 && player.latitude != null && !Double.isNaN(player.latitude)
				&& player.longitude != null && !(player.latitude == 0 && player.longitude == 0)
				&& !Double.isNaN(player.longitude)) {
			String location = null;
			// The location text from GeoUtils is only computed when the viewer is not the singer;
			// for the singer it stays null.
			if (user == null || !user.uid.equals(player.uid)) {
				location = GeoUtils.describeLocation(player.latitude, player.longitude);
			}
			LocationHelper.reverseGeocode(player.latitude, player.longitude, new CompositionAddressCallback(this,
					location));
		}

		focusCountView.setText(StringUtils.formatCount(compositionDetail.focusCount) + "粉丝");

		// VIP等级
		String vipText = StringUtils.nullToEmpty(compositionDetail.playerMessages.vipGrade);
		if (vipText.length() > 0) {
			vipGradeView.setVisibility(View.VISIBLE);
			vipGradeView.setText("V" + vipText);
		} else {
			vipGradeView.setVisibility(View.GONE);
		}
		// 演唱师认证
		if (compositionDetail.playerMessages.isSinger == 0) {
			singerLayout.setVisibility(View.GONE);
		} else {
			singerLayout.setVisibility(View.VISIBLE);
			certificationView.setText(compositionDetail.playerMessages.certification);
		}
		// 家族
		familyNameView.setText(compositionDetail.playerMessages.familyName);

		if (compositionDetail.playerMessages.guid.length() > 0) {
			guidView.setText("靓号:" + compositionDetail.playerMessages.guid);
		} else {
			guidView.setText("");
		}

		singerGradeView.setText(compositionDetail.playerMessages.songerGrade);
		wealthGradeView.setText(compositionDetail.playerMessages.wealthGrade);

		// Gender "1" shows the male icon, "0" the female icon, anything else hides both.
		String gender = compositionDetail.playerMessages.gender;
		if (gender.equals("1")) {// 男
			maleIcon.setVisibility(View.VISIBLE);
			femaleIcon.setVisibility(View.INVISIBLE);
		} else if (gender.equals("0")) {// 女
			maleIcon.setVisibility(View.INVISIBLE);
			femaleIcon.setVisibility(View.VISIBLE);
		} else {
			maleIcon.setVisibility(View.INVISIBLE);
			femaleIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills the ranking summary and up to five comment rows from compositionDetail; any exception
	 * is printed and reported instead of thrown.
	 */
	private void showComments() {
		try {
			if (compositionDetail.ranking == 0.0) {// 还没评分
				for (int i = 0; i < rankStars.size(); i++) {
					rankStars.get(i).setVisibility(View.GONE);
				}
				commentSummaryView.setText(StringUtils.formatCount(compositionDetail.commentCount) + "条评论");
			} else {
				// ".0" prints one decimal with no integer digit forced: 3.66 shows "3.7", 0.5
				// shows ".5".
				DecimalFormat format = new DecimalFormat(".0");
				commentSummaryView.setText(format.format(compositionDetail.ranking) + " ("
						+ StringUtils.formatCount(compositionDetail.rankingCount) + "人评分" + ")");
				for (int i = 0; i < rankStars.size(); i++) {
					rankStars.get(i).setVisibility(View.VISIBLE);
					// A star is filled while its index is below the ranking: 3.7 fills stars 0-3,
					// four stars.
					if (i < compositionDetail.ranking) {
						rankStars.get(i).setImageResource(R.drawable.compose_rank);
					} else {
						rankStars.get(i).setImageResource(R.drawable.compose_rank2);
					}
				}
			}
			ArrayList<Comments> commentList = compositionDetail.commentList;
			if (commentList == null || commentList.isEmpty()) {
				commentsLayout.setVisibility(View.GONE);
			} else {
				commentsLayout.setVisibility(View.VISIBLE);
				// All five rows are hidden first, so a shorter new list does not leave old rows
				// showing.
				commentItem1.setVisibility(View.GONE);
				commentItem2.setVisibility(View.GONE);
				commentItem3.setVisibility(View.GONE);
				commentItem4.setVisibility(View.GONE);
				commentItem5.setVisibility(View.GONE);
				int size = commentList.size();
				int i = 0;
				for (; i < size && i <= 4; i++) {
					Comments c = commentList.get(i);
					String nickname = "";
					if (c.player != null) {
						nickname = c.player.nickName;
					}
					String content = c.comment;
					SpannableStringBuilder nicknameText;
					SpannableStringBuilder commentText;
					// commentType 2 is a reply; when a reply target exists both nicknames are
					// colored.
					if (c.commentType == 2) {
						if (c.replyPlayer != null && c.replyPlayer.nickName != null) {
							String replyNickName = c.replyPlayer.nickName;
							nicknameText = EmojiHelper.parseEmoji(nickname + " 回复 " + replyNickName);
							commentText = EmojiHelper.parseEmoji(content);
							nicknameText.setSpan(new ForegroundColorSpan(Color.parseColor("#20d4a5")), 0,
									nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// The reply target starts after the nickname and the four-character "
							// 回复 " separator: a 3-character nickname puts it at 7.
							int start = nickname.length() + 4;
							nicknameText.setSpan(new ForegroundColorSpan(Color.parseColor("#20d4a5")), start, start
									+ replyNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							nicknameText = EmojiHelper.parseEmoji(nickname);
							commentText = EmojiHelper.parseEmoji(content);
							nicknameText.setSpan(new ForegroundColorSpan(Color.parseColor("#20d4a5")), 0,
									nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else {
						nicknameText = EmojiHelper.parseEmoji(nickname);
						commentText = EmojiHelper.parseEmoji(content);
						nicknameText.setSpan(new ForegroundColorSpan(Color.parseColor("#20d4a5")), 0,
								nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					bindCommentItem(i, commentText, nicknameText, c, size);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(MApplication.getInstance(), e);
		}
	}

	/**
	 * Fills the five supporter slots from focusList in order; slots beyond the list get the
	 * placeholder. Two entries fill slots 1-2 and reset 3-5.
	 */
	private void showFocusList() {
		ArrayList<Player> list = compositionDetail.focusList;
		if (list == null || list.isEmpty()) {
			bindEmptySlot(focusItem1);
			bindEmptySlot(focusItem2);
			bindEmptySlot(focusItem3);
			bindEmptySlot(focusItem4);
			bindEmptySlot(focusItem5);
		} else {
			View item = null;
			int size = list.size();
			int i = 0;
			for (; i < size && i <= 4; i++) {
				Player c = list.get(i);
				if (i == 0) {
					item = focusItem1;
				} else if (i == 1) {
					item = focusItem2;
				} else if (i == 2) {
					item = focusItem3;
				} else if (i == 3) {
					item = focusItem4;
				} else if (i == 4) {
					item = focusItem5;
				}
				ImageView headPic = (ImageView) item.findViewById(R.id.img_fans);
				TextView nickname = (TextView) item.findViewById(R.id.txt_fans_name);
				TextView wealth = (TextView) item.findViewById(R.id.wealth);
				item.setTag(c.uid);
				ImageLoader.display(headPic, ImageUrlUtils.ensureAbsoluteUrl(c.headImgPath), R.drawable.ic_head);
				nickname.setText(c.nickName);
				wealth.setText(c.wealthGrade);
			}
			if (i <= 4) {
				for (; i <= 4; i++) {
					if (i == 0) {
						item = focusItem1;
					} else if (i == 1) {
						item = focusItem2;
					} else if (i == 2) {
						item = focusItem3;
					} else if (i == 3) {
						item = focusItem4;
					} else if (i == 4) {
						item = focusItem5;
					}
					bindEmptySlot(item);
				}
			}
		}
	}

	/**
	 * Moves the task to the front and keeps re-posting itself on the decor view until this
	 * package's process reports foreground importance.
	 */
	public void bringToFront(final int taskId) {
		ActivityManager activtyManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		activtyManager.moveTaskToFront(taskId, 0);
		if (!isProcessForeground(getPackageName())) {
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					bringToFront(taskId);
				}
			});
		}
	}

	/**
	 * A gift chosen in the gift picker counts as a paid gift of the given quantity at its unit
	 * price.
	 */
	@Override
	public void onCommoditySelected(int category, CommodityEntity commodity) {
		applyGift(category, commodity.getImageMin(), false, commodity.getUnitPrice().intValue());
	}

	/**
	 * Fades the top bar with scrolling: alpha = t / 3 / bar height, clamped to 0-1. With a 150 px
	 * bar, t = 225 gives 0.5; at 0 the bar is GONE.
	 */
	@Override
	public void onViewLayout(View view, int l, int t, int right, int bottom) {
		barAlpha = t / 3f / topBarLayout.getHeight();
		if (barAlpha > 1) {
			barAlpha = 1;
		} else if (barAlpha < 0) {
			barAlpha = 0;
		}

		if (barAlpha > 0) {
			topBarLayout.setVisibility(View.VISIBLE);
		} else {
			topBarLayout.setVisibility(View.GONE);
		}
		topBarLayout.setAlpha(barAlpha);
	}

	/**
	 * Handles the "more" menu. Report only shows a toast. Blacklist flips chatPlayer.isIgnore and
	 * calls toggleBlock. Feedback opens the feedback screen. The last two proceed only when
	 * checkLogin returns false.
	 */
	@Override
	public void onMenuAction(View anchor, CharSequence title, int groupId, int menuId, int menuIndex) {
		if (groupId == MENU_GROUP) {
			switch (menuId) {
			case ID_REPORT:
				Toast.makeText(this, "举报成功！", Toast.LENGTH_LONG).show();
				break;

			case ID_ADD_TO_BLACK:
				if (!DialogUtils.checkLogin(this) && chatPlayer != null) {
					if (chatPlayer.isIgnore != null && chatPlayer.isIgnore) {
						chatPlayer.isIgnore = false;
					} else {
						chatPlayer.isIgnore = true;
					}
					ListItemViews.toggleBlock(this, AppConfig.getUserInfo().uid, chatPlayer);
				}
				break;

			case ID_FEEDBACK:
				if (!DialogUtils.checkLogin(this)) {
					MApplication.openFeedback(this);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Stores a poll result: the poll time, the server's next delay and the new date cursor, which
	 * is also saved per composition so a later visit continues from it. The gifts are queued and
	 * display starts.
	 */
	public void applyGiftResult(GetCompositonGiftResult result) {
		lastGiftTime = System.currentTimeMillis();
		giftDelay = result.nextTime;
		giftRequest.date = result.date;
		PreferenceUtils.putLong("gift_timestamp" + currentComposition.uid, result.date);
		pendingGifts.addAll(result.giftList);
		showNextGift();
	}

	/**
	 * Builds the "more" menu. The blacklist item's label comes from the local PlayerDao record,
	 * and chatPlayer.isIgnore is synced to it so onMenuAction toggles from the right state.
	 * Without a login or chat player the add label is used.
	 */
	@Override
	public void onCreateMenu(MenuDialog dialog, View anchor) {
		if (anchor.getId() == R.id.more_button) {
			dialog.addItem(MENU_GROUP, ID_REPORT, "举报");
			if (AppConfig.getUserInfo() == null || chatPlayer == null) {
				dialog.addItem(MENU_GROUP, ID_ADD_TO_BLACK, "加入黑名单");
			} else {
				if (AppConfig.getUserInfo() != null) {
					PlayerDao dao = new PlayerDao(AppConfig.getUserInfo().uid);
					Player player = dao.findPlayer(chatPlayer.uid);
					if (player != null) {
						if (player.isIgnore != null && player.isIgnore) {
							chatPlayer.isIgnore = true;
							dialog.addItem(MENU_GROUP, ID_ADD_TO_BLACK, "取消黑名单");
						} else {
							chatPlayer.isIgnore = false;
							dialog.addItem(MENU_GROUP, ID_ADD_TO_BLACK, "加入黑名单");
						}
					} else {
						dialog.addItem(MENU_GROUP, ID_ADD_TO_BLACK, "加入黑名单");
					}
					dao.close();
				} else {
					dialog.addItem(MENU_GROUP, ID_ADD_TO_BLACK, "加入黑名单");
				}
			}
			dialog.addItem(MENU_GROUP, ID_FEEDBACK, "反馈");
		}
	}

	@Override
	public void onSuccess(Object result) {
		applyGiftUpdate((GetCompositonGiftResult) result);
	}

	@Override
	public void notifyError(String msg, int code) {
	}

	/**
	 * Builds the profile line as age, constellation, area or else city, then location, separated
	 * by spaces; empty parts are skipped.
	 */
	public void showProfileInfo(String location, String area) {
		UserInfo player = compositionDetail.playerMessages;
		StringBuilder sb = new StringBuilder();
		// 年龄
		sb.append(player.age + "岁");
		// 星座
		if (!StringUtils.isEmpty2(player.constellation)) {
			sb.append(" ");
			sb.append(player.constellation);
		}
		// 城市
		if (!StringUtils.isEmpty2(area)) {
			sb.append(" ");
			sb.append(area);
		} else if (!StringUtils.isEmpty2(player.city)) {
			sb.append(" ");
			sb.append(player.city);
		}
		// 位置
		if (!StringUtils.isEmpty2(location)) {
			sb.append(" ");
			sb.append(location);
		}
		profileInfoView.setText(sb);
	}

	/**
	 * On the first activation ever, shows the guide once and clears its preference. inForeground
	 * and returnFromGuide are set so video still plays under the guide.
	 */
	@Override
	public void onActiveChanged(boolean active) {
		if (active && PreferenceUtils.getBoolean("guide_composition", true)) {
			PreferenceUtils.putBoolean("guide_composition", false);
			startActivity(new Intent(this, GuideActivity.class).putExtra("type", PageType.composition));
			overridePendingTransition(R.anim.scale_bottom_from_none, 0);
			inForeground = true;
			returnFromGuide = true;
		} else {
			returnFromGuide = false;
		}
	}

	@Override
	public void onComplete() {
	}

	/**
	 * Media-button previous: ignored on the first item; otherwise it goes through the prev
	 * button's click path, with its delay and stop.
	 */
	@Override
	public void previous() {
		if (listIndex <= 0) {
			return;
		}
		showSwitchingSong();
		prevButton.performClick();
		Log.e("CompositionActivity", "prev song");
	}

	@Override
	public void onPositionClicked(int category) {
		if (!isFinishing()) {
			applyGift(category, kissGiftPath, true, 0);
		}
	}

	public void applyGiftUpdate(GetCompositonGiftResult result) {
	}

	@Override
	public void onUpdate(Object result) {
		applyGiftResult((GetCompositonGiftResult) result);
	}

	/**
	 * Media-button play/pause. With a paused player the service shows song info, otherwise the
	 * service is stopped; either way the play button click toggles playback. The condition reads
	 * as (audio exists and paused) or (video exists and paused).
	 */
	@Override
	public void play() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying() || videoPlayer != null && !videoPlayer.isPlaying()) {
			showSongInfo();
		} else {
			Log.e("CompositionActivity", "stop");
			if (mAudioService != null) {
				mAudioService.stop();
			}
		}
		playButton.performClick();
	}

	/**
	 * Media-button next: shows the switching message and advances like the next button, without
	 * the button delay.
	 */
	@Override
	public void next() {
		showSwitchingSong();
		playNext();
		Log.e("CompositionActivity", "next");
	}

	@Override
	public void pause() {
		Log.e("CompositionActivity", "exit");
	}

	/**
	 * For every running task whose top activity belongs to this package, closes system dialogs and
	 * brings that task to the front.
	 */
	@Override
	public void stop() {
		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningTaskInfo info : mActivityManager.getRunningTasks(Integer.MAX_VALUE)) {
			if (info.topActivity.getPackageName().equals("com.fenteria.mystyle")) {
				Log.e("CompositionActivity", "find activity!!!" + info.toString() + "  id:" + info.id);
				// 关闭系统的Dialogs
				sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
				bringToFront(info.id);
			}
		}
	}

	/**
	 * Cleans up and returns a result to the caller. Players are released and a final play record
	 * is sent when playCount * 100 reaches the minimum. The phone listener is removed. The result
	 * carries focus status, singer uid and fan count (-1 without a detail), plus the delete and
	 * changed flags.
	 */
	@Override
	public void finish() {
		// onDestroy unregisters the same receiver again; that second call throws and is caught
		// there.
		if (stopReceiver != null) {
			try {
				unregisterReceiver(stopReceiver);
			} catch (Exception e) {
			}
		}
		try {
			if (giftController != null) {
				giftController.dismissPopup();
			}
			if (sharePopup != null && sharePopup.isShowing()) {
				sharePopup.dismiss();
			}
			stopPlayback();

			if (compositionDetail != null && playCount * 100 >= AppConfig.minPlayTime) {
				Log.d("playtimes", playCount * 100 + "");
				String uid = "";
				if (AppConfig.getUserInfo() != null && AppConfig.getUserInfo().uid != null) {
					uid = AppConfig.getUserInfo().uid;
				}
				// The application context is used since this activity is finishing while the
				// request runs.
				new AddCompositionRecordTask(MApplication.getInstance(),
						new AddCompositionRecordTask.AddCompositionRecordRequest(uid, compositionDetail.uid,
								playCount * 100), null).refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(MApplication.getInstance(), e);
		}
		if (telephonyManager != null) {
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		String uid = "";
		Long focusCount = -1L;
		if (compositionDetail != null && compositionDetail.playerMessages != null) {
			uid = compositionDetail.playerMessages.uid;
			focusCount = compositionDetail.focusCount;
		}
		Intent intent = new Intent();
		intent.putExtra("status", focusStatus);
		intent.putExtra("uid", uid);
		intent.putExtra("count", focusCount);
		if (isDeleted) {
			intent.putExtra("isDelete", true);
		}
		intent.putExtra("isChanged", isChanged);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	/**
	 * Fills the whole page from a freshly loaded compositionDetail and starts playback. playCount
	 * is reset and ready set, which unlocks onClick. Owners do not see the more or follow buttons
	 * on their own work. Audio works (mediaType "0") play directly; others go through playSource
	 * with photos enabled.
	 */
	public void bindComposition() {
		if (AppConfig.getUserInfo() != null
				&& compositionDetail.playerMessages.uid.equals(AppConfig.getUserInfo().uid)) {
			moreButton.setVisibility(View.INVISIBLE);
		} else {
			moreButton.setVisibility(View.VISIBLE);
		}

		playCount = 0;
		ready = true;
		collectedStatus = compositionDetail.collectedStatus;
		focusStatus = compositionDetail.isFocus;
		if (AppConfig.getUserInfo() != null && AppConfig.getUserInfo().uid != null
				&& AppConfig.getUserInfo().uid.equals(compositionDetail.playerMessages.uid)) {
			focusButton.setVisibility(View.INVISIBLE);
		} else {
			focusButton.setVisibility(View.VISIBLE);
		}

		refreshFollowState();
		songTitleView.setText(compositionDetail.songName);
		remarkView.setText(StringUtils.highlightTags(compositionDetail.remark));
		showPlayerInfo();

		String recordCountText = StringUtils.formatCount(compositionDetail.recordCount);
		String showCountText = StringUtils.formatCount(compositionDetail.showToCount);

		recordCountView.setText(recordCountText);
		showCountView.setText(showCountText);
		shareCountView.setText(StringUtils.formatCount(compositionDetail.shareCount));
		commentCountView.setText(StringUtils.formatCount(compositionDetail.commentCount));
		praiseCountView.setText(StringUtils.formatCount(compositionDetail.praiseCount));

		String cityStr = "";
		if (compositionDetail.playerMessages.isShowArea == 1 && compositionDetail.city != null
				&& compositionDetail.city.length() > 0) {
			// For these city names only the first two characters are kept, so a value like "上海市"
			// shows as "上海".
			if (compositionDetail.city.contains("上海") || compositionDetail.city.contains("北京")
					|| compositionDetail.city.contains("重庆") || compositionDetail.city.contains("天津")
					|| compositionDetail.city.contains("香港") || compositionDetail.city.contains("澳门")) {
				compositionDetail.city = compositionDetail.city.substring(0, 2);
			}

			cityStr = "上传于 " + compositionDetail.city;
		}
		cityView.setText(cityStr);
		uploadDateView.setText(TimeFormatter.formatEpochTime(compositionDetail.uploadDate));
		refreshTopFans();
		showComments();
		showFocusList();

		loadLyric();

		videoContainer.setBackgroundResource(R.drawable.composition_tumb);

		if (compositionDetail.mediaType.equals("0")) {
			playMediaUrl(compositionDetail.path);
		} else {
			playSource(compositionDetail.path, compositionDetail.audioPath, true);
		}

		refreshCommentsAndPlayers();
	}

	/**
	 * Applies results from child screens; only RESULT_OK results are used. Every result is then
	 * passed to the share service's SSO handler for that request code.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case REQ_COMMENT_LIST:
				if (data != null && compositionDetail != null) {
					int editCommentCount = data.getIntExtra("changeCount", 0);
					String comuid = data.getStringExtra("comuid");
					boolean hasRanking = data.getBooleanExtra("hasRanking", true);

					if (compositionDetail != null && compositionDetail.uid.equals(comuid)) {
						compositionDetail.hasRanking = hasRanking;
						// The count change is added and clamped at zero: 5 comments with a change
						// of -7 gives 0.
						compositionDetail.commentCount += editCommentCount;
						if (compositionDetail.commentCount < 0) {
							compositionDetail.commentCount = 0L;
						}
						commentCountView.setText("" + compositionDetail.commentCount);
						commentSummaryView.setText(compositionDetail.commentCount + "条评论");

						ArrayList<Comments> comments = (ArrayList<Comments>) data.getSerializableExtra("comments");

						// The preview list is replaced only when something changed; comments must
						// be non-null when the count is unchanged.
						if (editCommentCount != 0 || comments.size() > 0) {// 发生过变化
							compositionDetail.commentList = comments;
							showComments();
						}
					}
				}
				break;
			// Request code 8 returns a remark and tags for an in-app share of this work with share
			// type "1".
			case 8:
				if (data != null) {
					String share_content = data.getStringExtra("remark");
					String share_tags = data.getStringExtra("tags");
					submitShare(compositionDetail.uid, share_content, "1", share_tags);
				}
				break;
			case REQ_FOCUS_STATE:
				if (data != null) {
					String status = data.getStringExtra("status");
					String uid = data.getStringExtra("uid");
					Long count = data.getLongExtra("count", -1);
					if (compositionDetail != null && uid.equals(compositionDetail.playerMessages.uid)
							&& status != null && !status.isEmpty()) {
						focusStatus = status;
						compositionDetail.isFocus = status;
						if (count > -1) {
							compositionDetail.focusCount = count;
						}
						refreshFollowState();
					}
				}
				break;
			// The chat screen is started with the chat button's view id as request code.
			case R.id.message_btn:
				if (data != null) {
					int op = data.getIntExtra("result", -1);
					if (op >= 0) {
						// Result 0 toggles between following ("2" or "3") and not following ("1");
						// a positive result becomes the status and adds one fan.
						if (op == 0) {
							if (focusStatus.equals("2") || focusStatus.equals("3")) {
								focusStatus = "1";
							} else {
								focusStatus = "2";
							}
						} else {
							focusStatus = op + "";
							compositionDetail.focusCount++;
						}
						refreshFollowState();
					}
				}
				break;
			case REQ_SUPER_FANS:// 超级粉丝
				if (data != null) {
					String uid = data.getStringExtra("uid");
					ArrayList<Player> superFocus;
					// Returning here also skips the SSO forwarding below.
					if (uid == null || compositionDetail == null || !uid.equals(compositionDetail.uid)) {
						return;
					}
					superFocus = (ArrayList<Player>) data.getSerializableExtra("SuperFocus");
					if (superFocus != null && superFocus.size() > 0) {
						compositionDetail.focusList = superFocus;
						showFocusList();
					}
				}
				break;
			default:
				break;
			}

			break;

		default:
			break;
		}
		UMSsoHandler mSsoHandler = shareService.getConfig().getSsoHandler(requestCode);

		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Dispatches all main clicks. Until a detail is bound only the back button works. Prev and
	 * next lock both buttons for 4000 ms. The comments entry and the comments bar fall through to
	 * the final branch, which opens the comment list.
	 */
	@Override
	public void onClick(View v) {
		if (!ready && v != backButton) {
			return;
		}

		if (v == prevButton) {
			disablePrevNextFor(4000);

			stopPlayback();
			listIndex--;
			// The previous item is played only while the index stays at 0 or above.
			if (listIndex > -1) {
				webView.loadUrl("file:///android_asset/defualt/photo.html");
				currentComposition = compositionList.get(listIndex);
				playCurrent();
			}
		} else if (v == collectButton) {
			// checkLogin returning false means the action may go ahead; collect or uncollect
			// follows collectedStatus.
			if (!DialogUtils.checkLogin(this)) {
				// 该作品是否被收藏
				if (collectedStatus.equals("1")) {// 取消收藏
					DeleteCollectedTask deleteTask = new DeleteCollectedTask(this,
							new AddCollectedTask.AddCollectedRequet(compositionDetail.uid, AppConfig
									.getUserInfo().uid), new CompositionUncollectCallback(this));
					deleteTask.dialogY = DisplayUtil.getScreenWidth() - scrollView.getScrollY();
					deleteTask.refresh();
				} else {// 收藏
					AddCollectedTask task = new AddCollectedTask(this,
							new AddCollectedTask.AddCollectedRequet(compositionDetail.uid, AppConfig
									.getUserInfo().uid), new CompositionCollectCallback(this));
					task.dialogY = DisplayUtil.getScreenWidth() - scrollView.getScrollY();
					task.refresh();
				}
			}
		} else if (v == nextButton) {
			disablePrevNextFor(4000);
			playNext();
		} else if (v == playButton) {
			// With no player active, playback restarts from the stored detail; otherwise the
			// active player toggles between pause and start.
			if (!audioActive && !videoActive) {
				if (compositionDetail != null) {
					if (compositionDetail.mediaType.equals("1")) {
						playSource(compositionDetail.path, compositionDetail.audioPath, false);
					} else {
						playMediaUrl(compositionDetail.path);
					}
				}
			} else if (audioActive && mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					pausedByUser = true;
					updatePlayIcon(false);
				} else {
					pausedByUser = false;
					mediaPlayer.start();
					updatePlayIcon(true);
				}
			} else if (videoActive && videoPlayer != null) {
				if (videoPlayer.isPlaying()) {
					videoPlayer.pause();
					pausedByUser = true;
					updatePlayIcon(false);
				} else {
					videoPlayer.start();
					pausedByUser = false;
					updatePlayIcon(true);
				}
			}
		} else if (v == loopButton) {
			if (singleLoop) {
				loopButton.setImageResource(R.drawable.ic_play_list_loop);
				singleLoop = false;
				Toast.makeText(getApplicationContext(), "列表循环", Toast.LENGTH_LONG).show();
			} else {
				loopButton.setImageResource(R.drawable.ic_play_single);
				singleLoop = true;
				Toast.makeText(getApplicationContext(), "单曲循环", Toast.LENGTH_LONG).show();
			}
			// The new loop mode is applied to the active player at once.
			if (audioActive && mediaPlayer != null) {
				mediaPlayer.setLooping(singleLoop);
			} else if (videoActive && videoPlayer != null) {
				videoPlayer.setLooping(singleLoop);
			}
		} else if (v == focusButton) {
			if (!DialogUtils.checkLogin(this)) {
				if (compositionDetail.playerMessages.uid.equals(AppConfig.getUserInfo().uid)) {
					Toast.makeText(this, "自己不能关注自己", Toast.LENGTH_SHORT).show();
					focusButton.setVisibility(View.INVISIBLE);
				} else {
					// The button is disabled while the follow request runs, and the unfollow icon
					// is shown before the server answers.
					focusButton.setEnabled(false);
					if (!focusStatus.equals("2") && !focusStatus.equals("3")) {
						PlayerFocusPlayerTask task = new PlayerFocusPlayerTask(this,
								new PlayerFocusPlayerTask.PlayerFocusPlayerRequest(
										AppConfig.getUserInfo().uid,
										compositionDetail.playerMessages.uid), new CompositionFollowCallback(this));
						task.showProgress = false;
						task.dialogY = DisplayUtil.getScreenWidth() - scrollView.getScrollY();
						task.refresh();
						focusButton.setImageResource(R.drawable.ic_unfollow);
					} else {
						// Already following asks for confirmation, and the button is re-enabled
						// immediately.
						DialogUtils.showConfirmDialog("确定不再关注此人？", new CompositionConfirmClickListener(this), this);
						focusButton.setEnabled(true);
					}
				}
			}
		} else if (v != commentsEntry && v != commentsBar) {
			if (v == shareButton) {
				showShareDialog();
			} else if (v == avatarView) {
				Intent intent = new Intent(this, PersonalInfoActivity.class);
				intent.putExtra("uid", compositionDetail.playerMessages.uid);
				startActivityForResult(intent, REQ_FOCUS_STATE);
			} else if (v == mixButton) {
				openVideoMixer();
			} else if (v == chorusButton) {
				openChorus();
			} else if (v == superFocusButton) {
				Intent intent = new Intent(this, FollowListActivity.class);
				intent.putExtra("uid", compositionDetail.uid);
				intent.putExtra("type", FollowListType.superFocus);
				startActivityForResult(intent, REQ_SUPER_FANS);// 跳转到超级粉丝
			} else if (v == giftListButton) {
				Intent intent = new Intent(this, GiftListActivity.class);
				intent.putExtra("uid", compositionDetail.uid);
				intent.putExtra("type", GiftListType.composition);
				startActivity(intent);
			} else if (v == giftButton) {
				if (!DialogUtils.checkLogin(this) && compositionDetail.playerMessages != null) {
					if (giftController == null) {
						giftController = new CommodityController(this,
								compositionDetail.playerMessages.uid, compositionDetail.uid,
								SendTarget.sendToComposition, compositionDetail.playerMessages.nickName,
								compositionDetail.songName, true, compositionDetail.playerMessages.headImgPath);
					} else {
						giftController.toPlayerId = compositionDetail.playerMessages.uid;
						giftController.otherId = compositionDetail.uid;
						giftController.nickName = compositionDetail.playerMessages.nickName;
						giftController.headImgPath = compositionDetail.playerMessages.headImgPath;
						giftController.propertyName = compositionDetail.songName;
						giftController.autoShow = true;
						giftController.setNickName(giftController.nickName);
						giftController.showPopup();
					}
				}
			} else if (v == chatButton) {
				if (!DialogUtils.checkLogin(this) && compositionDetail.playerMessages != null) {
					if (AppConfig.getUserInfo().uid.equals(compositionDetail.playerMessages.uid)) {
						ToastUtils.show2("自己不能和自己聊天！");
						return;
					}
					Player player = new Player();
					player.uid = compositionDetail.playerMessages.uid;
					player.nickName = compositionDetail.playerMessages.nickName;
					player.headImgPath = compositionDetail.playerMessages.headImgPath;
					Intent intent = new Intent(this, ImChatActivity.class);
					intent.putExtra("chat", ChatMessageHelper2.createPersonalMessage(player));
					// The view id doubles as request code, matched by the R.id.message_btn case in
					// onActivityResult.
					startActivityForResult(intent, v.getId());
				}
			} else if (v == moreButton) {
				if (AppConfig.getUserInfo() != null
						&& compositionDetail.playerMessages.uid.equals(AppConfig.getUserInfo().uid)) {
					moreButton.setVisibility(View.INVISIBLE);
				} else {
					showMenuDialog(moreButton);
				}
			} else if (v == backButton) {
				onBackPressed();
			}
		} else {
			if (compositionDetail == null) {
				return;
			}
			Intent intent = new Intent(this, CommentsListActivity.class);
			intent.putExtra("comuid", compositionDetail.uid);
			intent.putExtra("composition", compositionDetail);
			intent.putExtra("hasRanking", compositionDetail.hasRanking);
			startActivityForResult(intent, REQ_COMMENT_LIST);
		}
	}

	/**
	 * Keeps the screen on, builds views, creates the video surface, which needs videoContainer
	 * from initViews, and binds listeners, in that order. The launch intent then goes through
	 * onNewIntent to start the first composition. The phone-state listener and three broadcast
	 * registrations follow.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_composition);
		initViews();
		createVideoSurface();
		bindListeners();

		onNewIntent(getIntent());
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new PhoneCallStateListener(this);
		mAudioServiceReceiver = new ButtonBroadcastReceiver();
		mAudioServiceReceiver.setListener(this);
		try {
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(STOP_ACTION);
		registerReceiver(stopReceiver = new StopActionReceiver(this), intentFilter);
		// The same stopReceiver is registered a second time with the share filter; one unregister
		// removes both.
		registerReceiver(stopReceiver, ImIntentFilters.shareFilter());

		IntentFilter intentFilterAUDIO = new IntentFilter();
		intentFilterAUDIO.addAction("AudioService");
		registerReceiver(mAudioServiceReceiver, intentFilterAUDIO);
	}

	/**
	 * Unregisters receivers and unbinds the audio service. Unbinding is wrapped because the
	 * binding only exists after onPause and onResume can already have removed it.
	 */
	@Override
	protected void onDestroy() {
		if (stopReceiver != null) {
			try {
				unregisterReceiver(stopReceiver);
			} catch (Exception e) {
			}
		}
		if (mAudioServiceReceiver != null) {
			Log.e("CompositionActivity", "mAudioServiceReceiver != null , clear audioServiceReceiver successfully");
			mAudioServiceReceiver.clearListener();
			unregisterReceiver(mAudioServiceReceiver);
		} else {
			Log.e("CompositionActivity", "------------mAudioServiceReceiver == null -------------");
		}
		if (mConn != null) {
			try {
				unbindService(mConn);
			} catch (Exception ex) {
			}
		} else {
			Log.e("CompositionActivity", "------------ mConn == null ------------");
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads a new list unless the intent sets "AudioServiceIntent" to false, which the default of
	 * true makes opt-out. The detail is cleared and playback restarts at the given index. A
	 * missing list or an index past its end finishes the activity.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("AudioServiceIntent", true)) {
			timeoutSeconds = 10;
			compositionDetail = null;
			listIndex = intent.getIntExtra("index", 0);
			compositionList = (List<CompositionList>) intent.getSerializableExtra("list");

			if (compositionList != null && listIndex < compositionList.size()) {
				currentComposition = compositionList.get(listIndex);
				stopPlayback();
				playCurrent();
			} else {
				setActive(true);
				finish();
			}
		}
	}

	/**
	 * Marks the activity as background, cancels the gift poll and any queued display steps, pauses
	 * the web view and binds AudioService so media controls stay available.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		inForeground = false;

		if (giftTask != null) {
			giftTask.cancel();
		}
		getWindow().getDecorView().removeCallbacks(this);
		getWindow().getDecorView().removeCallbacks(giftRunnable);

		webView.onPause();
		webView.pauseTimers();
		bindService(new Intent(this, AudioService.class), mConn, BIND_AUTO_CREATE);
	}

	/**
	 * Restarts players that were paused for the background unless the user paused them, and
	 * reattaches the video display after the guide. showNextGift restarts gift display or
	 * schedules the next poll. The audio service is unbound once it had connected.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		inForeground = true;
		// pausedByUser null or false both allow the restart; only an explicit user pause blocks
		// it.
		if (resumePending && (pausedByUser == null || !pausedByUser)) {
			try {
				if (videoPlayer != null && !videoPlayer.isPlaying()) {
					videoPlayer.start();
					updatePlayIcon(true);
				}
				if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
					mediaPlayer.start();
					updatePlayIcon(true);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				MobclickAgent.reportError(MApplication.getInstance(), ex);
			}
			resumePending = false;
		}
		if (returnFromGuide) {
			returnFromGuide = false;
			if (compositionDetail != null && "1".equals(compositionDetail.mediaType) && compositionDetail.path != null
					&& !compositionDetail.path.isEmpty() && videoActive) {
				try {
					videoPlayer.setDisplay(videoSurfaceView.getHolder());
				} catch (Exception ex) {
					ex.printStackTrace();
					MobclickAgent.reportError(MApplication.getInstance(), ex);
				}
			}
		}
		showNextGift();

		webView.onResume();
		webView.resumeTimers();

		if (mConn != null && mAudioService != null) {
			unbindService(mConn);
		}
	}

	/**
	 * Taps inside the video area but outside both bars toggle the bars.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (TouchUtils.isTouchInside(videoContainer, e) && !TouchUtils.isTouchInside(bottomBarLayout, e)
				&& !TouchUtils.isTouchInside(topBarLayout, e)) {
			toggleBars();
		}
		return super.onSingleTapUp(e);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Posted by showNextGift to show the next queued gift.
	 */
	@Override
	public void run() {
		showNextGift();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * For a video work with a path: with nothing active, playback starts over through playSource;
	 * with active video, the new surface is attached and playback started if needed. For an audio
	 * work, audio starts if not already active.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("nero", "surfaceCreated");
		if (compositionDetail != null && "1".equals(compositionDetail.mediaType)) {
			if (compositionDetail.path == null || compositionDetail.path.isEmpty()) {
				return;
			}

			if (!audioActive && !videoActive) {
				stopPlayback();
				playSource(compositionDetail.path, compositionDetail.audioPath, false);
			} else if (videoActive && videoPlayer != null) {
				try {
					Log.i("nero", "setDisplay");
					videoPlayer.setDisplay(holder);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Starts a prepared but not yet started video while in the foreground, then posts
				// PauseMusicRunnable 100 ms later.
				if (inForeground && videoPlayer != null && !videoStarted && !videoPlayer.isPlaying()) {
					videoPlayer.start();
					getWindow().getDecorView().postDelayed(new PauseMusicRunnable(this), 100);
				}
			}
		} else if (compositionDetail != null && !audioActive) {
			stopPlayback();
			playMediaUrl(compositionDetail.path);
		}
	}

	/**
	 * Detaches the display from a live video player when its surface goes away; released players
	 * are skipped.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("nero", "surfaceDestroyed");
		if (compositionDetail != null && "1".equals(compositionDetail.mediaType) && videoPlayer != null
				&& !videoReleased) {
			try {
				videoPlayer.setDisplay(null);
			} catch (Exception ex) {
			}
		}
	}
}

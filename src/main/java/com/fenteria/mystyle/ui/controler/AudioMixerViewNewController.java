/*
 * Runs a sing-along recording screen that records the voice over an accompaniment file, replays
 * the take mixed with it, saves the mix to an m4a file and stores a local record of it, with
 * lyrics scrolling in step. The constructor works out the file paths, and initPlayerView must run
 * next to bind the views and create the player, recorder and mixer. The recorder and mixer report
 * back through the engine callbacks, and currentActionTextView holds whichever of record, replay
 * or save started the running engine, so stopPlay can pick the next step. The flags rerecordState,
 * saveOnStop, isStopRec and isPersonStop carry a pending follow-up across the stop. The radio
 * buttons switch between audio, video, chorus and bluetooth modes, and ask for confirmation first
 * while something is running.
 */
package com.fenteria.mystyle.ui.controler;

import com.fenteria.mystyle.config.AppConfig;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.fenteria.lyric.LyricController;
import com.fenteria.lyric.LyricController.LyricControllerListener;
import com.fenteria.lyric.LyricListSurfaceView;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.task.song_handler.UpdateSongPlayTask;
import com.fenteria.mystyle.task.song_handler.UpdateSongPlayTask.UpdateSongPlayRequest;
import com.fenteria.mystyle.task.user_handler.BackErrorMsgsTask;
import com.fenteria.mystyle.task.user_handler.BackErrorMsgsTask.BackErrorMsgsRequest;
import com.fenteria.mystyle.ui.dbhelper.LocalRecordDbHelper;
import com.fenteria.mystyle.ui.dbhelper.SongDbHelper;
import com.fenteria.mystyle.ui.song.VideoMixerActivity;
import com.fenteria.mystyle.ui.upload.NativeRecordNewActivity;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.abs.AbsActivity;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.ThreadPoolManager;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.FileUtil;
import com.obtazo.library.util.InputMethodUtil;
import com.obtazo.library.util.MainHandlerUtil;
import com.obtazo.library.util.PreferencesUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.MySeekBar;
import com.lorvalio.ysmplayer.FlyRtmpPlayer;
import com.lorvalio.ysmplayer.HyperAudioRecorder;
import com.lorvalio.ysmplayer.IFlyMediaCallback;
import com.lorvalio.ysmplayer.MultiFileAudioMixer;
import com.lorvalio.ysmplayer.mixer.FlyMixerAdaptor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Handles view clicks and touches, the recorder and mixer callbacks, and the lyric time queries.
 * It is also the Runnable for the start countdown: btnStart posts it on the window's decor view,
 * and run() posts itself again once a second.
 */
public final class AudioMixerViewNewController implements OnClickListener, IFlyMediaCallback, OnTouchListener,
		Runnable, LyricControllerListener {
	/**
	 * The class name is cut to its first 23 characters for the log tag, so substring needs a
	 * simple name at least 23 characters long or class initialisation throws.
	 */
	private static final String TAG = AudioMixerViewNewController.class.getSimpleName().substring(0, 23);

	/**
	 * Values for checkedIndex and lastCheckedIndex, in the same order as the radio buttons rdo_1
	 * to rdo_4. checked_video hands over to another activity, and checked_bluetooth records
	 * without stopping on the replay page.
	 */
	public static final int checked_audio = 0;
	public static final int checked_video = 1;
	public static final int checked_chorus = 2;
	public static final int checked_bluetooth = 3;

	private Activity mainActivity = null;
	private FlyRtmpPlayer rtmpPlayer = null;
	private HyperAudioRecorder hyperRecorder = null;
	private MultiFileAudioMixer audioMixer = null;
	private TextView btnMic = null;
	private View btnRec, btnMix;

	private TextView btnReplay = null;
	/**
	 * Created with this controller as its listener, so the lyric view asks onGetCurrentTime for
	 * its position. It must exist before startLrcDisplay and destroy use it.
	 */
	private final LyricController lyricController = new LyricController(this);
	private LyricListSurfaceView lyricViewKalaOK;
	/**
	 * Compared by identity with btnRec, btnMix and btnReplay to tell which engine and which
	 * follow-up is active. Null means idle, and stopPlay puts it back to null after each stop.
	 */
	public View currentActionTextView = null; // Record,
												// Mix/Karaoke/Play
												// or
												// Stop?
	private TextView tvCurrentTime = null;
	private TextView tvDuration = null;
	private MySeekBar sb_process = null;
	private SongsEntity song = null;
	/**
	 * Null in a cappella mode, where there is no accompaniment. Null or empty makes
	 * displayFileDuration fall back to MAX_DURATION.
	 */
	private String mp3File = ""; // 伴奏文件
	/**
	 * The recorder writes every take to this one fixed cache file, so a new take overwrites the
	 * previous one.
	 */
	private String recordFile = "";
	private String lrcFile = "";
	/**
	 * Filled by audioMixer.saveToFile and named after autoKey, which stopPlay also uses as the
	 * saved record's uid.
	 */
	private String outputFile = "";
	private ImageView img_splash;
	private ProgressBar progressBar1 = null;
	/**
	 * 0 means no pending restart. 1 means the recorder was stopped so it can start again, and 2
	 * means the replay was stopped for the same reason. engineStop restarts recording and resets
	 * it to 0, and listener_rec resets it when the stop is cancelled.
	 */
	int rerecordState = 0;
	/**
	 * Public flag that the countdown checks on its last tick. When it is true, run() hides the
	 * splash but does not start recording.
	 */
	public boolean isFinish = false;
	private LinearLayout ll_btn_record;
	/**
	 * Set when a save is cancelled or the encoder fails with code -10. stopPlay then skips storing
	 * the record and clears the flag.
	 */
	public boolean isPersonStop = false;
	/**
	 * Set when recording ends on the recording page and the screen moves to the replay page.
	 * engineStop then starts the replay by itself and clears the flag.
	 */
	public boolean isStopRec = false;
	private View btn_record_setsound, btn_record_feedback;
	private ViewAnimator pages;
	private View view_1, view_2;
	private View btn_rerecord, btn_rerecord2, txt_rerecord;
	private TextView txt_ToggleRec, txt_mix;
	private TextView txt_time_line;
	private RelativeLayout rl_splash;
	/**
	 * 1 is the recording page and 2 the replay page. Every pages.showNext() is paired with a
	 * change here and a pagesNext call, so the number keeps track of the ViewAnimator.
	 */
	private int currentpage = 1;
	/**
	 * Set to 1 when Save is pressed during a replay. engineStop runs the put-off save once the
	 * replay has stopped, then resets it to 0.
	 */
	private int saveOnStop = 0;

	// main.activity.xml中的RadioButton,用于UI显示
	private RadioButton rdo_1, rdo_2, rdo_3, rdo_4;
	private FrameLayout mFlAudioAnchor;
	private String autoKey = "";
	/**
	 * 600000 ms is ten minutes. It is shown as the length when there is no accompaniment, and
	 * onGetCurrentTime stops such a recording when it reaches that length.
	 */
	private final int MAX_DURATION = 600000;// 十分钟最大时长
	/**
	 * The "mm:ss" text from the last displayFileDuration call, shown after the current time in
	 * txt_time_line.
	 */
	private String totalTime = "00:00";
	private int checkedIndex = 0;
	/**
	 * The mode in place before the last radio tap, put back by restoreLastCheckedIndex when a
	 * switch is cancelled.
	 */
	private int lastCheckedIndex = 0;
	private List<RadioButton> mRadioTextViews;
	/**
	 * The sound panel buttons keep this between -5 and 5. It starts at 0 and lasts as long as the
	 * controller.
	 */
	private int tone_level;
	/**
	 * Posted 500 ms after a tone tap, and each new tap removes the pending one first, so only the
	 * last level in a burst of taps reaches the recorder. It does nothing once the activity is
	 * finishing.
	 */
	private Runnable toneRunnable = new Runnable() {
		@Override
		public void run() {
			if (null == mainActivity || mainActivity.isFinishing()) {
				return;
			}
			hyperRecorder.setMusicPitchLevel(tone_level);
		}
	};

	/**
	 * A true bluetoothModeOnly forces bluetooth mode whatever bluetoothMode says. songEntity must
	 * be non-null, and its uid must be non-null unless the type is "noaccompaniment", because the
	 * a cappella check calls equals on it.
	 */
	public AudioMixerViewNewController(Activity activity, SongsEntity songEntity, boolean bluetoothMode,
			boolean bluetoothModeOnly) {
		mainActivity = activity;
		this.mIsBlueToothModeOnly = bluetoothModeOnly;
		if (mIsBlueToothModeOnly) {
			mIsBlueToothMode = true;
		} else {
			mIsBlueToothMode = bluetoothMode;
		}
		song = songEntity;

		song_uid = song.getUid();
		type = song.getType();
		// Fixed take path in the app cache. initPlayerView later asks the recorder for the
		// companion background file name derived from it.
		recordFile = MApplication.getInstance().getCachePath() + "/record.wav"; // 录音保存路径
		// Local songs use the stored paths as they are. Other songs use the cached file names that
		// FileUtil derives from the accompaniment and lyric URLs.
		if (type != null && type.equals("local")) { // 本地
			mp3File = song.getFilePath(); // mp3
			lrcFile = song.getLyricPath();
		} else { // 合唱或者网络
			// The type "noaccompaniment" and this fixed uid are both treated as a cappella. The
			// song name is replaced, and both file paths become null, which later means no lyrics
			// and a ten-minute limit.
			if ((type != null && type.equals("noaccompaniment"))
					|| song_uid.equals("ffffffffffffffffffffff0")) { // 清唱
				song.songName = "清唱";
				this.mp3File = null;
				this.lrcFile = null;
			} else {
				this.mp3File = FileUtil.urlToFilename(song.getFilePath(), false); // 伴奏文件
				this.lrcFile = FileUtil.urlToFilename(song.getLyricPath(), false); // 歌词文件
			}
		}
		// A missing accompaniment file marks the song as not downloaded in the database and
		// finishes the activity. The constructor still runs to the end after finish().
		if (this.mp3File != null && !mp3File.equals("")) {
			if (!new File(this.mp3File).exists()) { // 如果本地文件被删除，则更新标记，防止歌曲不能播放
				SongDbHelper db = new SongDbHelper();
				song.isDown = "0";
				db.saveOrUpdateSong(song, false);
				db.close();
				mainActivity.finish();
			}
		}

		Log.d("FilePath lrcFile", song.getFilePath() + " " + song.getLyricPath());

		// yyMMddHHmmss gives a 12-digit key to the second. It names the output file and becomes
		// the uid of the saved record.
		SimpleDateFormat sd = new SimpleDateFormat("yyMMddHHmmss");
		autoKey = sd.format(new Date());
		outputFile = MApplication.getInstance().getPersonalPath() + "/" + autoKey + ".m4a"; // 录音编码后的文件保存路径
		File recFile = new File(outputFile);
		// Removes any file already at the output path, so the save starts from nothing.
		if (recFile.exists()) {
			recFile.delete();
		}
	}

	/**
	 * Returns false at the first failure, after a forced-exit dialog for the player, recorder or
	 * mixer. A missing lyric view also returns false, without a dialog. Fields set up after the
	 * failing step stay null, so callers must not drive the controller after a false return.
	 */
	public boolean initPlayerView() {
		rtmpPlayer = new FlyRtmpPlayer(mainActivity);
		rtmpPlayer.setStatusCallback(this);
		if (false == rtmpPlayer.initPlayer()) {
			Log.e(TAG, "rtmpPlayer init failed!");
			Util.showForceExitDialog("非常抱歉，播放器初始化出错，请完全退出程序重试！", mainActivity);
			return false;
		}
		txt_ToggleRec = (TextView) mainActivity.findViewById(R.id.txt_ToggleRec);
		txt_mix = (TextView) mainActivity.findViewById(R.id.txt_mix);
		view_1 = mainActivity.findViewById(R.id.view_1);
		view_2 = mainActivity.findViewById(R.id.view_2);
		view_1.setVisibility(View.VISIBLE);
		view_2.setVisibility(View.GONE);
		mFlAudioAnchor = (FrameLayout) mainActivity.findViewById(R.id.fl_audio_anchor);
		txt_time_line = (TextView) mainActivity.findViewById(R.id.txt_time_line);
		// In bluetooth mode with no accompaniment there is no song length to show, so the time
		// line is hidden.
		if (mIsBlueToothMode && null == mp3File) {
			txt_time_line.setVisibility(View.GONE);
		}
		rdo_1 = (RadioButton) mainActivity.findViewById(R.id.rdo_1);
		rdo_2 = (RadioButton) mainActivity.findViewById(R.id.rdo_2);
		rdo_3 = (RadioButton) mainActivity.findViewById(R.id.rdo_3);
		rdo_4 = (RadioButton) mainActivity.findViewById(R.id.rdo_4);

		// The bluetooth tab is only offered in car mode.
		if (!AppConfig.carMode)
			rdo_4.setVisibility(View.GONE);

		// Bluetooth-only mode hides the normal recording view and puts a red dot, centred at the
		// top, over the anchor frame, with a large bluetooth icon 8 dip below it.
		if (mIsBlueToothModeOnly) {
			view_1.setVisibility(View.GONE);
			RelativeLayout container = new RelativeLayout(mainActivity);
			container.setBackgroundColor(Color.TRANSPARENT);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			container.setLayoutParams(params);
			mFlAudioAnchor.addView(container);

			ImageView ivRedDot = new ImageView(mainActivity);
			ivRedDot.setId(Util.generateViewId());
			RelativeLayout.LayoutParams redDotParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			redDotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ivRedDot.setImageResource(R.drawable.point_red_very_small);
			ivRedDot.setLayoutParams(redDotParams);
			container.addView(ivRedDot);

			ImageView ivBlueTooth = new ImageView(mainActivity);
			ivBlueTooth.setId(Util.generateViewId());
			LayoutParams blueToothIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			blueToothIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			blueToothIconParams.addRule(RelativeLayout.BELOW, ivRedDot.getId());
			blueToothIconParams.topMargin = DipUtil.getIntDip(8);
			ivBlueTooth.setImageResource(R.drawable.lan_ya_big);
			ivBlueTooth.setLayoutParams(blueToothIconParams);
			container.addView(ivBlueTooth);
		}

		// The list that setRadioTextViewRedDot walks to move the red dot to the selected tab.
		mRadioTextViews = Arrays.asList(rdo_1, rdo_2, rdo_3, rdo_4);

		rdo_1.setOnClickListener(radioClickListener);
		rdo_2.setOnClickListener(radioClickListener);
		rdo_3.setOnClickListener(radioClickListener);
		rdo_4.setOnClickListener(radioClickListener);

		// 初始化录音
		hyperRecorder = new HyperAudioRecorder(mainActivity, true);
		// Both the recorder and the mixer report to this controller, so engineStart, engineStop
		// and engineError serve both, and currentActionTextView tells them apart.
		hyperRecorder.setStatusChangeListener(this);
		if (false == hyperRecorder.initRecorder()) {
			Log.e("AudioMixer", "hyperRecorder init failed!");
			Util.showForceExitDialog("非常抱歉，打开录制设备出错，如果有其他录制程序正在运行，请关闭后再试！", mainActivity);
			return false;
		}
		// 初始化混音
		audioMixer = new MultiFileAudioMixer();
		audioMixer.setStatusChangeListener(this);
		if (false == audioMixer.initMixer()) {
			Log.e("AudioMixer", "audioMixer init failed!");
			Util.showForceExitDialog("非常抱歉，打开混音设备出错，请退出程序重试！", mainActivity);
			return false;
		}

		// Reads the preference that listener_coder writes after a hardware encoding failure. Once
		// it is set, later sessions use the software encoder from the start.
		audioMixer.setForceUsingSoftwareAudioEncoder(PreferencesUtil.readBoolean("AudioUsingSoftware",
				false));

		// ---------------------------------------------------------------------------------------
		// LRC
		lyricViewKalaOK = (LyricListSurfaceView) mainActivity.findViewById(R.id.lyricViewEx);
		// Without the lyric view the screen cannot run, so setup stops here, before the buttons
		// get their listeners.
		if (null == lyricViewKalaOK) {
			return false;
		}
		// Seven visible lines, white text and a red highlight. Songs of songType 1 are drawn as
		// whole sentences.
		lyricViewKalaOK.setLineCount(7);
		lyricViewKalaOK.setLyricColor(Color.WHITE, 0, Color.parseColor("#F24559"), 0);
		if (song.songType == 1) {
			lyricViewKalaOK.setDrawWholeSentence(true);
		}

		// ---------------------------------------------------------------------------------------

		// ---------------------------------------------------------------------------------------
		// 获取UI控件
		btnMic = (TextView) mainActivity.findViewById(R.id.btnToggleMic);
		btnMic.setOnClickListener(this);
		btnRec = mainActivity.findViewById(R.id.btnToggleRec);
		btnRec.setOnClickListener(this);
		btnMix = mainActivity.findViewById(R.id.btnToggleMix);
		btnMix.setOnClickListener(this);
		btnReplay = (TextView) mainActivity.findViewById(R.id.btnToggleReplay);
		btnReplay.setOnClickListener(this);

		tvCurrentTime = (TextView) mainActivity.findViewById(R.id.textCurrentTime);
		tvDuration = (TextView) mainActivity.findViewById(R.id.textDuration);
		sb_process = (MySeekBar) mainActivity.findViewById(R.id.sb_process);
		sb_process.setProgress(0);
		sb_process.setMax(0);

		// Only onStopTrackingTouch acts, so a drag seeks once, on release.
		sb_process.setOnProgressChangeListener(new SeekBarChangeEvent());

		// 右边的重录按钮
		btn_rerecord = mainActivity.findViewById(R.id.btn_rerecord);
		btn_rerecord.setOnClickListener(this);
		// 经典模式左边的重录按钮
		btn_rerecord2 = mainActivity.findViewById(R.id.btn_rerecord2);
		btn_rerecord2.setOnClickListener(this);
		// 设置按钮
		btn_record_setsound = mainActivity.findViewById(R.id.btn_record_setsound);
		btn_record_setsound.setOnClickListener(this);
		// 设置反馈意见
		btn_record_feedback = mainActivity.findViewById(R.id.btn_record_feedback);
		btn_record_feedback.setOnClickListener(this);

		ll_btn_record = (LinearLayout) mainActivity.findViewById(R.id.ll_btn_record);
		rl_splash = (RelativeLayout) mainActivity.findViewById(R.id.rl_splash);
		img_splash = (ImageView) mainActivity.findViewById(R.id.img_splash);
		progressBar1 = (ProgressBar) mainActivity.findViewById(R.id.progressBar1);
		pages = (ViewAnimator) mainActivity.findViewById(R.id.pages);
		txt_rerecord = mainActivity.findViewById(R.id.txt_rerecord);

		// ---------------------------------------------------------------------------------------

		// ---------------------------------------------------------------------------------------
		// 初始化其他变量
		uncompreseedMp3File = hyperRecorder.getBgmOutputName(recordFile);
		Log.e("uncompreseedMp3File", uncompreseedMp3File);
		// A cappella has no background track, so the mixer gets null instead of the derived name.
		if ((type != null && type.equals("noaccompaniment")) || song.getUid().equals("ffffffffffffffffffffff0")) { // 清唱
			uncompreseedMp3File = null;
		}

		// ---------------------------------------------------------------------------------------
		// Get various info
		displayFileDuration(mp3File);
		// With no accompaniment, the call before this one shows 10:00.
		displayCurrentTime(0);

		// ---------------------------------------------------------------------------------------
		// LRC
		if (!startLrcDisplay(lrcFile)) {
			Log.e("onClick", "startLrc failed!");
		}
		// ---------------------------------------------------------------------------------------
		if (song.isSendChorus != null && song.isSendChorus) {
			// A chorus submission wins over bluetooth mode. Otherwise bluetooth mode selects tab 4
			// and resets its layout, and any other case selects plain audio.
			checkedIndex = checked_chorus;
			rdo_3.setChecked(true);
			setRadioTextViewRedDot(rdo_3);
		} else {
			if (!mIsBlueToothMode) {
				checkedIndex = checked_audio;
				rdo_1.setChecked(true);
				setRadioTextViewRedDot(rdo_1);
			} else {
				checkedIndex = checked_bluetooth;
				rdo_4.setChecked(true);
				setRadioTextViewRedDot(rdo_4);
				resetBlueToothModeUi();
				showSettingBluetoothIfNeed();
			}
		}
		return true;
	}

	/**
	 * Releases the player, the mixer and the recorder, then detaches the lyric view, on a pooled
	 * background thread. It returns at once, before the release is done.
	 */
	public void destroy() {
		ThreadPoolManager.cacheExecute(new Runnable() {
			@Override
			public void run() {
				if (null != rtmpPlayer) {
					rtmpPlayer.destroyPlayer();
				}
				if (null != audioMixer) {
					audioMixer.destroyMixer();
				}
				if (null != hyperRecorder) {
					hyperRecorder.destoryRecorder();
				}

				lyricController.removeRender(lyricViewKalaOK);
				lyricController.setIsStop(true);
			}
		});
	}

	/**
	 * One handler for every button on the screen. Some branches call it again with another button
	 * to reuse that button's logic.
	 */
	@Override
	public void onClick(View btn) {
		Log.d("onclick", btn.getId() + "");
		// AppConfig.initialTabIndex follows the echo state: 0 when mic echo is on, 1 when it is
		// off. Turning echo on also shows a latency notice.
		if (btn.getId() == R.id.btnToggleMic) {
			if (hyperRecorder.isMicEchoEnabled()) {
				hyperRecorder.enableMicEcho(false);
				AppConfig.initialTabIndex = 1;
			} else {
				hyperRecorder.enableMicEcho(true);
				AppConfig.initialTabIndex = 0;
				new AlertDialog.Builder(mainActivity).setMessage("提示：由于安卓硬件问题，会造成监听延迟。\n" + "若在车载模式时使用蜂鸟手机K歌麦或者车载麦，将实现完美监听。")
						.setPositiveButton("确定", null).show();
			}
		} else if (btn.getId() == R.id.btn_rerecord || btn.getId() == R.id.btn_rerecord2) {
			// The running recording or replay is stopped with rerecordState set, and engineStop then
			// restarts recording. When idle, recording starts directly. Nothing happens while a
			// mix is saving.
			if (currentActionTextView == btnRec && hyperRecorder.isRunning()) {
				rerecordState = 1;
				onClick(btnRec);// 停止录音
			} else if (currentActionTextView == btnReplay && audioMixer.isRunning()) {
				rerecordState = 2;
				onClick(btnReplay); // 停止回听
			} else {
				if (currentActionTextView == btnMix && audioMixer.isRunning()) {// 混音播放时按钮不可用
					return;
				}
				onClick(btnRec);
			}
			// Moves the voice offset back to the middle: mSoundMove 50 gives (50 - 50) * 20 = 0
			// ms.
			mSoundMove = 50;
			setVoiceOffsetInMilliSeconds(0);
		} else if (btn.getId() == R.id.btnToggleRec) {
			txt_rerecord.setAlpha(1f);
			currentActionTextView = btnRec; // Update status
			// A second tap on Stop within 1000 ms is ignored, because the button stays disabled
			// until the posted runnable enables it again. Bluetooth mode stops at once, and other
			// modes ask first; listener_rec does the stop. dlg is kept so stopPlay can close it if
			// recording ends on its own.
			if (hyperRecorder.isRunning()) { // Stop recording
				btnRec.setEnabled(false);
				if (checkedIndex == checked_bluetooth) {
					stopHyperRecorder();
				} else {
					dlg = Util.showDialog("当前歌曲还没有结束是否停止录制", listener_rec, mainActivity);
				}
				mainActivity.getWindow().getDecorView().postDelayed(new Runnable() {
					@Override
					public void run() {
						btnRec.setEnabled(true);
					}
				}, 1000);

			} else {
				btnStart();
			}

		} else if (btn.getId() == R.id.btnToggleMix) {
			if (currentActionTextView == btnReplay && audioMixer.isRunning()) {
				// The replay has to stop first. saveOnStop = 1 hands the save over to engineStop.
				saveOnStop = 1;
				currentActionTextView = btnMix; // Update status
				onClick(btnReplay);// 停止播放
			} else {
				currentActionTextView = btnMix; // Update status
				// A running mixer here is a save in progress, so this tap cancels it. isPersonStop
				// makes stopPlay skip storing the record.
				if (audioMixer.isRunning()) { // 混音播放时按钮不可用
					isPersonStop = true;
					audioMixer.stop();
				} else { // Save to file: Mix
					// An a cappella save first asks for a song name. A blank entry keeps the name
					// the constructor set.
					if (song.getType() != null && song.getType().equals("noaccompaniment")) {// 清唱混音需要输入自定义的歌名
						View view = mainActivity.getLayoutInflater().inflate(R.layout.dialogview, null);
						final EditText ed_songname = (EditText) view.findViewById(R.id.ed_song_name);
						new AlertDialog.Builder(mainActivity).setTitle("歌曲名").setView(view)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										String songname = ed_songname.getText().toString().trim();
										if (!songname.isEmpty()) {
											song.songName = songname;
										}
										displayFileDuration(recordFile);
										displayCurrentTime(0);
										audioMixer.saveToFile(recordFile, uncompreseedMp3File, outputFile);
										lyricViewKalaOK.setVisibility(View.GONE);
									}
								}).create().show();
					} else {
						// currentActionTextView is already btnMix, so displayFileDuration swaps
						// the time views for the save progress bar before the save starts.
						displayFileDuration(recordFile);
						displayCurrentTime(0);
						audioMixer.saveToFile(recordFile, uncompreseedMp3File, outputFile); // Won't create new thread!
						lyricViewKalaOK.setVisibility(View.GONE);
					}
				}
			}

		} else if (btn.getId() == R.id.btnToggleReplay) {
			// Stops the mixer when a save is running, or when a re-record asked for the replay to
			// stop (rerecordState 2). engineStop then decides what comes next, for example the
			// put-off save when saveOnStop is 1.
			if ((currentActionTextView == btnMix || rerecordState == 2) && audioMixer.isRunning()) {
				currentActionTextView = btnReplay;
				audioMixer.stop();
				btnReplay.setBackgroundResource(R.drawable.record2_icon_play);
			} else {// 回听
				currentActionTextView = btnReplay; // Update status
				// Tapping during a replay pauses or resumes it. Exceptions from pause and resume
				// are dropped, and the icon changes either way.
				if (audioMixer.isRunning()) { // Pause or resume playing
					if (audioMixer.isPaused()) {
						try {
							audioMixer.resume();
						} catch (Exception e) {
							;
						}
						btnReplay.setBackgroundResource(R.drawable.record2_icon_pause);// 按钮显示播放状态
					} else {
						try {
							audioMixer.pause();
						} catch (Exception e) {
							;
						}
						btnReplay.setBackgroundResource(R.drawable.record2_icon_play);// 按钮显示暂停状态
					}
				} else {
					// Start playing recording
					displayFileDuration(recordFile);
					displayCurrentTime(0);
					// The replay mixes the take with the background track, and the lyrics go back
					// to the start with it.
					audioMixer.startPlay(recordFile, uncompreseedMp3File);
					lyricController.updateByTime(0);
				}
			}

		} else if (btn.getId() == R.id.btn_record_setsound) {
			// The sound panel and the feedback panel cannot be opened while a save is running.
			if (currentActionTextView != btnMix) {
				showOrHidden(currentpage, false);
				openSoundPannel(currentpage);
			}
		} else if (btn.getId() == R.id.btn_soundopen || btn.getId() == R.id.ll_close_hy) {
			ll_btn_record.setVisibility(View.VISIBLE);
		} else if (btn == btn_record_feedback) {
			if (currentActionTextView != btnMix) {
				if (!Util.needOpenLogin(mainActivity)) {// 无需登录时
					openFeedBackDialog();
					showOrHidden(currentpage, true);
				}
			}
		}
	}

	/**
	 * Called from engineStop once an engine has halted. It chooses the next screen from
	 * currentActionTextView, then enables all buttons and clears the current action.
	 */
	public void stopPlay() {
		if (currentActionTextView == btnRec) {
			// If stopHyperRecorder has already moved to the replay page, currentpage is 2 and the
			// page switch here is skipped.
			if (!hyperRecorder.isRunning()) {
				// The replay page is skipped during a re-record (rerecordState != 0) and in bluetooth mode,
				// which does not record a work.
				if (currentpage == 1 && rerecordState == 0 && checkedIndex != checked_bluetooth) {
					pages.showNext();
					currentpage = 2;
					// A take that the user stopped does not start the replay by itself, and any
					// other finished take does.
					if (!isPersonStop) {
						// 如果人工停止，就不出现回听界面
						isStopRec = true;
					} else {
						isStopRec = false;
					}
					// The recording has already ended, so a still-open "stop recording?" dialog is
					// closed.
					if (null != dlg && dlg.isShowing()) {
						dlg.dismiss();
						dlg = null;
					}
					pagesNext(currentpage);
				}
			} else {
				// The recorder is still running, so it is asked to stop.
				hyperRecorder.stop();
			}
		} else if (currentActionTextView != btnRec) {
			// Stops a mixer that is still running, whether it is replaying or saving.
			if ((currentActionTextView == btnMix || currentActionTextView == btnReplay) && audioMixer.isRunning()) {
				audioMixer.stop();
			} else if (currentActionTextView == btnMix) {
				// A save that finished without being cancelled or failing builds the local record,
				// stores it, writes it to file for other screens, and moves on to
				// NativeRecordNewActivity.
				if (!isPersonStop) {

					btnMix.setEnabled(true);

					new UpdateSongPlayTask(mainActivity, new UpdateSongPlayRequest(song.getUid())).start();

					Toast.makeText(mainActivity, "合成完成！", Toast.LENGTH_SHORT).show();
					Log.d("mixdone", "合成完成！");
					SongsAudioEntity songsaudio = new SongsAudioEntity(true);
					songsaudio.setFilePath(outputFile);
					songsaudio.isChorus = song.isSendChorus;
					songsaudio.setFileSize(song.getFileSize());
					songsaudio.setLyricPath(song.getLyricPath());

					songsaudio.setSingerId(song.getSingerId());
					songsaudio.setSingerName(song.getSingerName());
					songsaudio.setSongName(song.getSongName());
					songsaudio.setSongId(song.getUid());
					// A chorus keeps the original song's uid as the parent and uses the song's
					// songId instead of its uid.
					if (song.isChorus()) {
						songsaudio.parentId = song.uid;
						songsaudio.setSongId(song.songId);
					}
					songsaudio.parentsCount = song.parentsCount;
					songsaudio.setMediaType("0");
					// recordtime holds the take's length in ms, from the
					// displayFileDuration(recordFile) call that comes before every save.
					songsaudio.setPlayedTimes(String.valueOf(recordtime));
					if (Constants.getUser() != null && !Constants.getUser().uid.isEmpty()) {
						songsaudio.setPlayerId(Constants.getUser().uid);
					} else {
						songsaudio.setPlayerId("");
					}
					songsaudio.setRemark("");
					songsaudio.setKtvId("");
					songsaudio.setFrontCover("");
					// The same key as the output file name, so the record and its audio file
					// match.
					songsaudio.setUid(autoKey);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String nowrecordtime = sdf.format(new java.util.Date());
					songsaudio.setRecordtime(nowrecordtime);
					songsaudio.setIsCar(AppConfig.carMode ? "1" : "0");
					// 保存到数据库
					LocalRecordDbHelper localSongDb = new LocalRecordDbHelper();
					localSongDb.saveOrUpdate(songsaudio, false);// 保存歌曲文件信息
					localSongDb.close();
					// 写入文件，为了分享到别的界面获取录制信息
					songsaudio.writeToFile(songsaudio);

					Intent intent = new Intent(mainActivity, NativeRecordNewActivity.class);
					intent.putExtra("isSendChorus", song.isSendChorus);
					mainActivity.startActivity(intent);
					mainActivity.finish();
				}
				isPersonStop = false;
			} else if (currentActionTextView == btnReplay) { // Stop playing recording
				btnReplay.setBackgroundResource(R.drawable.record2_icon_play);// 按钮显示播放状态
			}
		}

		// Update UI
		updateTextViewStatus(true);
		// Cleared last, after the UI update, because updateTextViewStatus still reads it to set
		// the labels.
		currentActionTextView = null;
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------
	private void changeVoiceVolume(int intVolume) {
		// Mixer channel 0 and the recorder's mic level get the same value, from 0 to 200 on the
		// seek bar. AppConfig keeps it for the next time the panel opens.
		audioMixer.setVolume(0, intVolume);
		hyperRecorder.setMicVolume(intVolume);
		AppConfig.voiceVolume = intVolume;
	}

	/**
	 * Mixer channel 1 is the music, which the recorder also gets. The value is kept in AppConfig
	 * as for the voice.
	 */
	private void changeMusicVolume(int intVolume) {
		audioMixer.setVolume(1, intVolume);
		hyperRecorder.setMusicVolume(intVolume);
		AppConfig.musicVolume = intVolume;
	}

	/**
	 * Ignored until initPlayerView has created the mixer.
	 */
	private void setVoiceOffsetInMilliSeconds(int offsetInMilliSeconds) {
		Log.i("tyler", offsetInMilliSeconds + "");
		if (null != audioMixer) {
			audioMixer.setVoiceOffsetInMilliSeconds(offsetInMilliSeconds);
		}
	}

	/**
	 * The seek bar counts whole seconds, so 75 seeks to 75000 ms. It has no effect while recording
	 * or when idle.
	 */
	private void changePlayProgress(int targetSeconds) {
		if ((currentActionTextView == btnMix || currentActionTextView == btnReplay) && audioMixer.isRunning()) {
			audioMixer.seekTo(targetSeconds * 1000);
		}
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------
	private void displayFileDuration(String filename) {
		// Sets the time label, the seek bar maximum and, during a save, the progress bar.
		// recordtime keeps the raw ms value. For example, 61001 ms rounds up to (61001 + 999) /
		// 1000 = 62 s, shown as "01:02". A null name shows 600000 ms as "10:00".
		long durationInMs;
		ll_btn_record.setVisibility(View.VISIBLE);
		if (null == filename || filename.equals("")) {
			durationInMs = MAX_DURATION;
		} else {
			durationInMs = FlyMixerAdaptor.getFileDuration(filename);
		}
		if (durationInMs >= 0) {
			recordtime = durationInMs;
			durationInMs = (durationInMs + 999) / 1000;// round up
			int minutes = (int) (durationInMs / 60);
			int seconds = (int) (durationInMs % 60);
			totalTime = String.format("%02d:%02d", minutes, seconds);
			tvDuration.setText(totalTime);
			sb_process.setMax((int) durationInMs);

			// During a save, the progress bar takes the place of the time texts and the seek bar.
			// Otherwise the normal controls are shown.
			if (currentActionTextView == btnMix) {
				// 当合成播放时隐藏tvCurrentTime，tvDuration，sb_process.显示进度条progressBar1
				Toast.makeText(mainActivity, "保存中...", Toast.LENGTH_SHORT).show();
				progressBar1.setMax((int) durationInMs);
				progressBar1.setVisibility(View.VISIBLE);
				tvCurrentTime.setVisibility(View.INVISIBLE);
				tvDuration.setVisibility(View.INVISIBLE);
				sb_process.setVisibility(View.INVISIBLE);
			} else {
				// 否则相反
				progressBar1.setVisibility(View.GONE);
				tvCurrentTime.setVisibility(View.VISIBLE);
				tvDuration.setVisibility(View.VISIBLE);
				sb_process.setVisibility(View.VISIBLE);
			}
		} else {
			// A negative length from getFileDuration shows "00:00" and a zero maximum, with the
			// same save and normal layouts as above.
			tvDuration.setText("00:00");
			sb_process.setMax(0);
			totalTime = "00:00";
			if (currentActionTextView == btnMix) {
				progressBar1.setMax(0);
				progressBar1.setVisibility(View.VISIBLE);
				tvCurrentTime.setVisibility(View.INVISIBLE);
				tvDuration.setVisibility(View.INVISIBLE);
				sb_process.setVisibility(View.INVISIBLE);
			} else {
				// 否则相反
				progressBar1.setVisibility(View.GONE);
				tvCurrentTime.setVisibility(View.VISIBLE);
				tvDuration.setVisibility(View.VISIBLE);
				sb_process.setVisibility(View.VISIBLE);
			}
		}
	}

	private void displayCurrentTime(long timeInMilliSecond) {
		if (timeInMilliSecond >= 0) {
			// Rounds up, so 1 ms shows as "00:01" and 0 as "00:00". Negative times are ignored,
			// which leaves the display unchanged.
			long timeInSecond = (timeInMilliSecond + 999) / 1000; // Round up
			int minutes = (int) (timeInSecond / 60); // 根据秒数设置分钟
			int seconds = (int) (timeInSecond % 60); // 得到剩余秒数
			String currenttime = String.format("%02d:%02d", minutes, seconds);
			tvCurrentTime.setText(currenttime);
			sb_process.setProgress((int) timeInSecond);
			if (currentActionTextView == btnMix) {
				progressBar1.setProgress((int) timeInSecond);
			}
			txt_time_line.setText(currenttime + " / " + totalTime);
		}
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------
	private boolean startLrcDisplay(String lrcFile) {
		// A lyric file that fails to load detaches the view and clears the lyric, but the method
		// still shows the view and returns true. A null file also detaches the renderer.
		if (null != lrcFile) {
			lyricController.addRender(lyricViewKalaOK);
			if (!lyricController.setCurrentLyric(new File(lrcFile))) {
				Log.e("onClick", "Load KalaOK LRC failed!");
				lyricController.removeRender(lyricViewKalaOK);
				lyricController.setCurrentLyric(null);
				lyricController.updateByTime(0);
				return true;
			}
		} else {
			lyricController.removeRender(lyricViewKalaOK);
			lyricController.setCurrentLyric(null);
		}
		lyricController.updateByTime(0);
		lyricViewKalaOK.setVisibility(View.VISIBLE);
		return true;
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------
	private void updateTextViewStatus(boolean allStopped) {
		// true enables every button, for example after a stop. false disables all but the active
		// one. The btnRec check returns early if called before the views are bound.
		if (allStopped) { // Need to reset all buttons?
			if (null == btnRec) {
				return;
			}
			btnMic.setEnabled(true);
			btnRec.setEnabled(true);
			btnMix.setEnabled(true);
			btnReplay.setEnabled(true);
		} else if (null != currentActionTextView) { // Just this button is used?
			btnMic.setEnabled(false);
			btnRec.setEnabled(false);
			btnReplay.setEnabled(false);
			btnMix.setEnabled(false);
			currentActionTextView.setEnabled(true);
		}

		// The preferred tab index is set from the echo state again on every update.
		if (hyperRecorder.isMicEchoEnabled()) {
			AppConfig.initialTabIndex = 0;
		} else {
			AppConfig.initialTabIndex = 1;
		}

		// The record label shows Stop while recording and Start otherwise. During a save the mix
		// label shows Cancel and the replay icon is dimmed to alpha 100. After a save it shows
		// Save and the normal time views come back.
		if (currentActionTextView == btnRec) {
			if (hyperRecorder.isRunning()) {
				Util.setTextViewDrawableLeft(txt_ToggleRec, R.drawable.record2_icon_end, mainActivity);
				txt_ToggleRec.setText("停止");
			} else {
				Util.setTextViewDrawableLeft(txt_ToggleRec, R.drawable.record2_icon_start, mainActivity);
				txt_ToggleRec.setText("开始");
			}
		} else if (currentActionTextView == btnMix) {
			if (audioMixer.isRunning()) {
				btnReplay.getBackground().setAlpha(100);
				txt_mix.setText("取消");
			} else {
				txt_mix.setText("保存");
				displayCurrentTime(0);
				lyricController.updateByTime(0);

				progressBar1.setVisibility(View.GONE);
				tvCurrentTime.setVisibility(View.VISIBLE);
				tvDuration.setVisibility(View.VISIBLE);
				sb_process.setVisibility(View.VISIBLE);

				btnReplay.getBackground().setAlpha(255);
			}
		} else if (currentActionTextView == btnReplay) {
			if (!audioMixer.isRunning() || audioMixer.isPaused()) {
				btnReplay.setBackgroundResource(R.drawable.record2_icon_play);// 按钮显示播放状态
			} else {
				btnReplay.setBackgroundResource(R.drawable.record2_icon_pause);
			}
			btnMix.setEnabled(true);
		}
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void engineStart() {
		Log.i("PlayererViewController", "engineStart !!!");
		// Called when the recorder or the mixer starts. The lyrics are hidden during a save and
		// shown otherwise, and the lyric controller starts tracking time.
		updateTextViewStatus(false);
		if (currentActionTextView != btnMix) {
			lyricViewKalaOK.setVisibility(View.VISIBLE);
		} else {
			lyricViewKalaOK.setVisibility(View.GONE);
		}
		lyricController.setIsStop(false);
	}

	// "Playback aborted."
	@Override
	public void engineStop() {
		Log.i("PlayererViewController", "engineStop !!!");
		// stopPlay runs first and clears currentActionTextView, so the follow-ups below start from
		// idle: a re-record calls btnRec, which starts a new countdown because the recorder is no
		// longer running.
		lyricController.setIsStop(true);
		displayCurrentTime(0);
		lyricController.updateByTime(0);

		stopPlay();

		// rerecordState 1 or 2 means a re-record or a mode switch stopped the recorder or the replay.
		// Recording starts again here, and rerecordState goes back to 0 so the next stop is treated
		// normally.
		if (rerecordState == 1 || rerecordState == 2) {
			// 点击重录
			onClick(btnRec);
			rerecordState = 0;
		}
		// Bluetooth mode has no replay, so the automatic replay after a finished take is skipped
		// there.
		if (isStopRec && checkedIndex != checked_bluetooth) {
			// 录制完点击回听
			isStopRec = false;
			onClick(btnReplay);
		}
		// 回听完事之后，要合成
		if (saveOnStop == 1) {
			// saveOnStop was set when Save was pressed during replay. The replay has now stopped, so the
			// save that was put off runs here, with the same steps as the Save button.
			saveOnStop = 0;
			currentActionTextView = btnMix; // Update status
			if (audioMixer.isRunning()) { // 混音播放时按钮不可用
				isPersonStop = true;
				audioMixer.stop();
			} else { // Save to file: Mix
				if (song.getType() != null && song.getType().equals("noaccompaniment")) {// 清唱混音需要输入自定义的歌名
					View view = mainActivity.getLayoutInflater().inflate(R.layout.dialogview, null);
					final EditText ed_songname = (EditText) view.findViewById(R.id.ed_song_name);
					new AlertDialog.Builder(mainActivity).setTitle("歌曲名").setView(view)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									String songname = ed_songname.getText().toString().trim();
									if (!songname.isEmpty()) {
										song.songName = songname;
									}
									displayFileDuration(recordFile);
									displayCurrentTime(0);
									audioMixer.saveToFile(recordFile, uncompreseedMp3File, outputFile);
									lyricViewKalaOK.setVisibility(View.GONE);
								}
							}).create().show();
				} else {
					displayFileDuration(recordFile);
					displayCurrentTime(0);
					audioMixer.saveToFile(recordFile, uncompreseedMp3File, outputFile); // Won't create new thread!
					lyricViewKalaOK.setVisibility(View.GONE);
				}
			}
		}

	}

	// Playback error! (could not start)
	@Override
	public void engineError(int errCode, String errString) {
		Log.e("PlayererViewController", "engineError: " + errCode);
		// -20 and -21 each end in a forced-exit dialog. -10 marks the stop as the user's, so no
		// record is stored, and offers the software encoder through listener_coder.
		if (errCode == -20) {
			Util.showForceExitDialog("星乐的录音权限处于禁用状态，请在手机权限设置中将星乐的录音权限改成允许状态，以此开启作品录制", mainActivity);
		} else if (errCode == -21) {
			Util.showForceExitDialog("星乐调用摄像头的权限处于禁用状态，请在手机权限设置中将星乐调用摄像头权限改成允许状态，以此开启作品录制", mainActivity);
		} else if (errCode == -10) {
			isPersonStop = true;
			Util.showDialog("硬件编码失败，请尝试软件编码，软件编码时间可能较长，请耐心等待", listener_coder, mainActivity);
		}
	}

	@Override
	public void engineFirstDataArrived() {
	}

	@Override
	public void enginePause() {
		Log.i("PlayererViewController", "enginePause !!!");
	}

	@Override
	public void engineResume() {
		Log.i("PlayererViewController", "engineResume !!!");
	}

	/**
	 * Follows currentActionTextView: the recorder for record, the mixer for replay or save, and
	 * false when idle.
	 */
	public boolean isRunning() {
		if (currentActionTextView == btnRec) {
			return hyperRecorder.isRunning();
		} else if (currentActionTextView == btnReplay || currentActionTextView == btnMix) {
			return audioMixer.isRunning();
		}
		return false;
	}

	/**
	 * A full-width bottom dialog with no dimming. Each of the four feedback buttons sends its tag
	 * as the feedback type, and closing or cancelling shows the record button row again.
	 */
	public void openFeedBackDialog() {
		View feedBackPannel = View.inflate(mainActivity, R.layout.layout_feedback, null);
		final View closeView = feedBackPannel.findViewById(R.id.ll_close_hy);
		final TextView btnGc = (TextView) feedBackPannel.findViewById(R.id.btn_gc);
		final TextView btnBz = (TextView) feedBackPannel.findViewById(R.id.btn_bz);
		final TextView btnGcbz = (TextView) feedBackPannel.findViewById(R.id.btn_gcbz);
		// 歌词缺失
		final TextView btnGcMissing = (TextView) feedBackPannel.findViewById(R.id.btn_gc_missing);

		onFeedBackClickListener(btnGc);
		onFeedBackClickListener(btnBz);
		onFeedBackClickListener(btnGcbz);
		onFeedBackClickListener(btnGcMissing);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mFeedBackDlg = new Dialog(mainActivity, R.style.context_munu_dialog);
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mFeedBackDlg) {
					ll_btn_record.setVisibility(View.VISIBLE);
					mFeedBackDlg.dismiss();
				}
			}
		});
		mFeedBackDlg.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ll_btn_record.setVisibility(View.VISIBLE);
			}
		});
		Window window = mFeedBackDlg.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.dimAmount = 0.0f;
		attributes.width = LayoutParams.MATCH_PARENT;
		attributes.height = LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);

		window.setAttributes(attributes);
		mFeedBackDlg.setContentView(feedBackPannel, params);
		mFeedBackDlg.show();
	}

	// -------------------------------------------------------------------------------------------------

	private void openSoundPannel(int pageindex) {
		// Builds a new panel each time it opens. Page 1 shows tone and volumes, plus the echo
		// switch outside car mode. Page 2 shows the voice offset, volumes and effects. The saved
		// volumes are applied to the engines as the panel opens.
		View soundPannel = View.inflate(mainActivity, R.layout.layout_sound_panel, null);
		final View btnSoundOpen = soundPannel.findViewById(R.id.btn_soundopen);
		btnSoundOpen.setOnClickListener(mCloseSoundPanelListener);

		final View imgLine2 = soundPannel.findViewById(R.id.img_line_2);
		final View rlMk = soundPannel.findViewById(R.id.rl_mk);
		final ImageView slipBtn = (ImageView) soundPannel.findViewById(R.id.slipBtn);
		if (hyperRecorder.isMicEchoEnabled()) {
			slipBtn.setImageResource(R.drawable.open);
			AppConfig.initialTabIndex = 0;
		} else {
			slipBtn.setImageResource(R.drawable.close);
			AppConfig.initialTabIndex = 1;
		}
		slipBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hyperRecorder.isMicEchoEnabled()) {
					hyperRecorder.enableMicEcho(false);
					slipBtn.setImageResource(R.drawable.close);
					AppConfig.initialTabIndex = 1;
				} else {
					hyperRecorder.enableMicEcho(true);
					slipBtn.setImageResource(R.drawable.open);
					AppConfig.initialTabIndex = 0;
					new AlertDialog.Builder(mainActivity)
							.setMessage("提示：由于安卓硬件问题，会造成监听延迟。\n" + "若在车载模式时使用蜂鸟手机K歌麦或者车载麦，将实现完美监听。")
							.setPositiveButton("确定", null).show();
				}

			}
		});

		final View imgLine = soundPannel.findViewById(R.id.img_line);
		final View closeView = soundPannel.findViewById(R.id.ll_close_hy);
		final View toneLay = soundPannel.findViewById(R.id.toneLay);

		final TextView txtTone = (TextView) soundPannel.findViewById(R.id.txt_tone);
		final View btnToneReduce = soundPannel.findViewById(R.id.btn_tone_reduce);
		txtTone.setText(tone_level + "");
		btnToneReduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tone moves one step per tap within -5 to 5. The recorder gets it from
				// toneRunnable 500 ms after the last tap.
				if (tone_level > -5) {// 降调
					txtTone.setText((--tone_level) + "");
					txtTone.removeCallbacks(toneRunnable);
					txtTone.postDelayed(toneRunnable, 500);
				}
			}
		});

		final View btnTonePlus = soundPannel.findViewById(R.id.btn_tone_plus);
		btnTonePlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tone_level < 5) {// 升调
					txtTone.setText((++tone_level) + "");
					txtTone.removeCallbacks(toneRunnable);
					txtTone.postDelayed(toneRunnable, 500);
				}
			}
		});
		final View toneLayLine = soundPannel.findViewById(R.id.tone_line);
		final View llSoundMove = soundPannel.findViewById(R.id.ll_sound_move);
		final TextView txtSoundMove = (TextView) soundPannel.findViewById(R.id.txt_sound_move);
		final View imgMoveJian = soundPannel.findViewById(R.id.img_move_jian);

		final SeekBar seekBarSoundMove = (SeekBar) soundPannel.findViewById(R.id.seekBarSoundMove);

		imgMoveJian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mSoundMove runs from 0 to 100 in 20 ms steps around 50, so 0 is -1000 ms, 100 is
				// +1000 ms and 53 is +60 ms.
				if (mSoundMove > 0) {
					--mSoundMove;
					seekBarSoundMove.setProgress(mSoundMove);
					setVoiceOffsetInMilliSeconds((mSoundMove - 50) * 20);
				}
			}
		});
		final View imgMoveAdd = soundPannel.findViewById(R.id.img_move_add);
		imgMoveAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSoundMove < 100) {
					++mSoundMove;
					seekBarSoundMove.setProgress(mSoundMove);
					setVoiceOffsetInMilliSeconds((mSoundMove - 50) * 20);
				}
			}
		});
		seekBarSoundMove.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The step buttons set the offset themselves, so only user drags apply it here.
				// Both paths update the label, which calls positive offsets a later voice and
				// negative ones an earlier voice.
				mSoundMove = progress;
				int ms = (progress - 50) * 20;
				if (fromUser) {
					setVoiceOffsetInMilliSeconds(ms);
				}
				String txtStr = "";
				if (ms == 0) {
					txtStr = "人声未移动";
				} else if (ms > 0) {
					txtStr = "人声后移" + ms + "ms";
				} else if (ms < 0) {
					txtStr = "人声前移" + Math.abs(ms) + "ms";
				}
				txtSoundMove.setText(txtStr);
			}
		});
		// Set after the listener so the label is filled in. fromUser is false, so the offset is
		// not sent again.
		seekBarSoundMove.setProgress(mSoundMove);
		final View llSoundMoveLine = soundPannel.findViewById(R.id.sound_move_line);
		final View rlRs = soundPannel.findViewById(R.id.rl_rs);
		final SeekBar seekBarVolume = (SeekBar) soundPannel.findViewById(R.id.seekBarVolume);
		// The range is 0 to 200. A change is applied on release, not while dragging.
		seekBarVolume.setMax(200);
		seekBarVolume.setProgress(AppConfig.voiceVolume);
		changeVoiceVolume(AppConfig.voiceVolume);
		seekBarVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				changeVoiceVolume(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
		final View rlGs = soundPannel.findViewById(R.id.rl_gs);
		final SeekBar seekBarMusicVolume = (SeekBar) soundPannel.findViewById(R.id.seekBarMusicVolume);
		seekBarMusicVolume.setMax(200);
		seekBarMusicVolume.setProgress(AppConfig.musicVolume);
		changeMusicVolume(AppConfig.musicVolume);
		seekBarMusicVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				changeMusicVolume(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		final View txtHy = soundPannel.findViewById(R.id.txt_hy);
		final View llHy = soundPannel.findViewById(R.id.ll_hy);

		final TextView btnEchoNone = (TextView) soundPannel.findViewById(R.id.btnEchoNone);
		// Tag -1 means no effect and turns effects off with setAudioEffect(0, 0). Tags 0 to 9 go
		// to setAudioEffect(3, tag).
		btnEchoNone.setTag(-1);
		final TextView btnEchoSmall = (TextView) soundPannel.findViewById(R.id.btnEchoSmall);
		btnEchoSmall.setTag(0);
		final TextView btnEchoStandard = (TextView) soundPannel.findViewById(R.id.btnEchoStandard);
		btnEchoStandard.setTag(1);
		final TextView btnEchoLarge = (TextView) soundPannel.findViewById(R.id.btnEchoLarge);
		btnEchoLarge.setTag(2);

		// 增加细分音效
		final TextView btnEffectAudioPlane = (TextView) soundPannel.findViewById(R.id.btnEffectAudioPlane);
		btnEffectAudioPlane.setTag(3);
		final TextView btnEffectAudioMeetingRoom = (TextView) soundPannel.findViewById(R.id.btnEffectAudioMeetingRoom);
		btnEffectAudioMeetingRoom.setTag(4);
		final TextView btnEffectAudioFactory = (TextView) soundPannel.findViewById(R.id.btnEffectAudioFactory);
		btnEffectAudioFactory.setTag(5);
		final TextView btnEffectAudioLivingRoom = (TextView) soundPannel.findViewById(R.id.btnEffectAudioLivingRoom);
		btnEffectAudioLivingRoom.setTag(6);
		final TextView btnEffectAudioHall = (TextView) soundPannel.findViewById(R.id.btnEffectAudioHall);
		btnEffectAudioHall.setTag(7);
		final TextView btnEffectAudioStage = (TextView) soundPannel.findViewById(R.id.btnEffectAudioStage);
		btnEffectAudioStage.setTag(8);
		final TextView btnEffectAudioBathRoom = (TextView) soundPannel.findViewById(R.id.btnEffectAudioBathRoom);
		btnEffectAudioBathRoom.setTag(9);

		final TextView[] effectViews = { btnEchoNone, btnEchoSmall, btnEchoStandard, btnEchoLarge, btnEffectAudioPlane,
				btnEffectAudioMeetingRoom, btnEffectAudioFactory, btnEffectAudioLivingRoom, btnEffectAudioHall,
				btnEffectAudioStage, btnEffectAudioBathRoom };

		// Highlights the stored effect. Tapping one clears all the highlights and marks the tapped
		// one.
		for (TextView v : effectViews) {
			if ((Integer) v.getTag() == mSoundEffectIndex) {
				v.setBackgroundResource(R.drawable.record_sound_open);
			} else {
				v.setBackgroundResource(R.drawable.record_sound_close);
			}
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (TextView view : effectViews) {
						view.setBackgroundResource(R.drawable.record_sound_close);
					}
					v.setBackgroundResource(R.drawable.record_sound_open);
					Integer tag = (Integer) v.getTag();
					mSoundEffectIndex = tag;
					Log.e(TAG, "onClick soundEffectIndex:" + tag);
					if (tag < 0) {
						audioMixer.setAudioEffect(0, 0);
					} else {
						audioMixer.setAudioEffect(3, tag);
					}
				}
			});
		}

		// Which rows appear depends on the page: tone on the recording page, and voice offset and
		// effects on the replay page.
		if (pageindex == 1) {
			if (!AppConfig.carMode) {
				imgLine2.setVisibility(View.VISIBLE);
				rlMk.setVisibility(View.VISIBLE);
			} else {
				imgLine2.setVisibility(View.GONE);
				rlMk.setVisibility(View.GONE);
			}
			rlGs.setVisibility(View.VISIBLE);
			rlRs.setVisibility(View.VISIBLE);
			toneLay.setVisibility(View.VISIBLE);
			toneLayLine.setVisibility(View.VISIBLE);
			llSoundMove.setVisibility(View.GONE);
			llSoundMoveLine.setVisibility(View.GONE);

			imgLine.setVisibility(View.INVISIBLE);
			txtHy.setVisibility(View.GONE);
			llHy.setVisibility(View.GONE);
		} else {
			imgLine2.setVisibility(View.GONE);
			rlMk.setVisibility(View.GONE);
			imgLine.setVisibility(View.VISIBLE);
			txtHy.setVisibility(View.VISIBLE);
			llHy.setVisibility(View.VISIBLE);

			rlGs.setVisibility(View.VISIBLE);
			rlRs.setVisibility(View.VISIBLE);
			toneLay.setVisibility(View.GONE);
			toneLayLine.setVisibility(View.GONE);
			llSoundMove.setVisibility(View.VISIBLE);
			llSoundMoveLine.setVisibility(View.VISIBLE);
		}

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A full-width dialog at the bottom of the screen with no dimming, the same style as the
		// feedback panel.
		mSoundDlg = new Dialog(mainActivity, R.style.context_munu_dialog);
		closeView.setOnClickListener(mCloseSoundPanelListener);
		Window window = mSoundDlg.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.dimAmount = 0.0f;
		attributes.width = LayoutParams.MATCH_PARENT;
		attributes.height = LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(attributes);
		mSoundDlg.setContentView(soundPannel, params);
		mSoundDlg.show();
	}

	/**
	 * Shows the button row on press or move, and returns false so the touch still reaches the
	 * view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ll_btn_record.setVisibility(View.VISIBLE);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			ll_btn_record.setVisibility(View.VISIBLE);
		}
		return false;
	}

	/**
	 * mIsBlueToothModeOnly never changes after the constructor. mIsBlueToothMode changes when the
	 * user switches tabs.
	 */
	private boolean mIsBlueToothMode;
	private boolean mIsBlueToothModeOnly;

	private String song_uid;
	private String type;
	/**
	 * The background track file the recorder derives from recordFile. The mixer gets it together
	 * with the take for replay and save, or null for a cappella.
	 */
	private String uncompreseedMp3File = "";
	/**
	 * Length in ms from the last displayFileDuration call that succeeded, stored as the played
	 * time of the saved record.
	 */
	private long recordtime = 0;
	private Dialog mSoundDlg = null, mFeedBackDlg;
	/**
	 * Position of the voice offset slider, from 0 to 100, with 50 meaning no offset. The re-record
	 * and mode switch paths reset it to 50.
	 */
	private int mSoundMove = 50;
	/**
	 * -1 means no effect is chosen. It keeps the choice across panel openings.
	 */
	private int mSoundEffectIndex = -1;

	/**
	 * Puts the red dot drawable on top of the chosen tab and a transparent one on the others. Tab
	 * 4 also keeps its bluetooth icon on the left.
	 */
	private void setRadioTextViewRedDot(RadioButton rdo) {
		for (RadioButton r : mRadioTextViews) {
			if (r == rdo) {
				if (r == rdo_4) {
					r.setCompoundDrawablesWithIntrinsicBounds(mainActivity.getResources().getDrawable(R.drawable.lanya),
							mainActivity.getResources().getDrawable(R.drawable.point_red_very_small), null, null);
				} else {
					r.setCompoundDrawablesWithIntrinsicBounds(null,
							mainActivity.getResources().getDrawable(R.drawable.point_red_very_small), null, null);
				}
			} else {
				if (r == rdo_4) {
					r.setCompoundDrawablesWithIntrinsicBounds(mainActivity.getResources().getDrawable(R.drawable.lanya),
							mainActivity.getResources().getDrawable(R.drawable.point_transparent_very_small), null,
							null);
				} else {
					r.setCompoundDrawablesWithIntrinsicBounds(null,
							mainActivity.getResources().getDrawable(R.drawable.point_transparent_very_small), null,
							null);
				}

			}
		}
	}

	/**
	 * Shared by the panel's open button and its close row. It dismisses the panel and shows the
	 * record button row again.
	 */
	private OnClickListener mCloseSoundPanelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != mSoundDlg) {
				ll_btn_record.setVisibility(View.VISIBLE);
				mSoundDlg.dismiss();
			}
		}
	};

	/**
	 * checkedIndex has already been set by the radio handler. Chorus sets isSendChorus, and any
	 * other mode clears it.
	 */
	private void switchMode() {// 切换模式
		Log.e(TAG, "finish checcked index: " + checkedIndex);
		song.isSendChorus = false;
		if (checkedIndex == checked_chorus) {
			song.isSendChorus = true;
		}

		// Audio and chorus leave bluetooth mode and restart recording. Video opens the video
		// screen.
		if (checkedIndex == checked_audio || checkedIndex == checked_chorus) {
			// 如果要切换到录音界面
			mIsBlueToothMode = false;
			txt_time_line.setVisibility(View.VISIBLE);

			// Switching to audio or chorus mode stops the running recording or replay with rerecordState
			// set, so engineStop restarts recording in the new mode. A running save blocks the
			// switch, and when idle, recording starts directly.
			if (currentActionTextView == btnRec && hyperRecorder.isRunning()) {
				Log.e(TAG, "finish currentActionTextView == btnRec && hyperRecorder.isRunning()");
				rerecordState = 1;
			} else if (currentActionTextView == btnReplay && audioMixer.isRunning()) {
				Log.e(TAG, "finish currentActionTextView == btnReplay && audioMixer.isRunning()");
				rerecordState = 2;
			} else if (currentActionTextView == btnMix && audioMixer.isRunning()) {// 混音播放时按钮不可用
				Log.e(TAG, "finish currentActionTextView == btnMix && audioMixer.isRunning()");
				return;
			} else {
				Log.e(TAG, "finish else");
				mSoundMove = 50;
				setVoiceOffsetInMilliSeconds(0);

				onClick(btnRec);
				return;
			}
			mSoundMove = 50;
			setVoiceOffsetInMilliSeconds(0);
			// Stopping the replay goes through the btnReplay branch with rerecordState 2. Stopping
			// the recorder goes through stopHyperRecorder with rerecordState 1, which skips the
			// page switch. engineStop then starts recording again.
			if (rerecordState == 2) {
				onClick(btnReplay);
			} else {
				stopHyperRecorder();
			}
		} else if (checkedIndex == checked_video) {
			// currentActionTextView is cleared before the stop, so a stopPlay run by the stop
			// callback finds no current action and neither switches pages nor starts a replay.
			currentActionTextView = null;
			hyperRecorder.stop();
			currentActionTextView = null;
			Class<?> cls = VideoMixerActivity.class;
			// Activities based on AbsActivity are told to use their finish animation before this
			// one closes.
			if (mainActivity instanceof AbsActivity) {
				((AbsActivity) mainActivity).setHasFinishAnimation(true);
			}
			Intent intent = new Intent(mainActivity, cls);
			intent.putExtra("song", song);
			mainActivity.startActivity(intent);
			mainActivity.finish();
		}
	}

	/**
	 * Stops without asking. The screen moves to replay and isStopRec is set only on the recording
	 * page, outside a re-record and outside bluetooth mode.
	 */
	private void stopHyperRecorder() {
		hyperRecorder.stop();
		if (currentpage == 1 && rerecordState != 1 && checkedIndex != checked_bluetooth) {
			Log.e(TAG, "stopHyperRecorder currentpage == 1 && rerecordState != 1  && checkedIndex!=checked_bluetooth)");
			pages.showNext();
			currentpage = 2;
			isStopRec = true;
			pagesNext(currentpage);
		}
	}

	private void showOrHidden(int pageindex, boolean isFeedBack) {
		if (pageindex == 1 || isFeedBack) {
			if (AppConfig.carMode || isFeedBack) {
			} else {
			}
		} else {
		}

	}

	/**
	 * Goes back to the recording page if needed, resets the time and lyrics, and starts recording
	 * the voice over mp3File into recordFile.
	 */
	private void runRec() { // 开始录音
		if (currentpage == 2) {
			pages.showNext();
			currentpage = 1;
			pagesNext(currentpage);
		}
		// Preparing...
		displayFileDuration(mp3File);
		displayCurrentTime(0);
		lyricController.updateByTime(0);

		// On failure the lyrics are detached so they do not scroll without a recording.
		if (!hyperRecorder.start(mp3File, recordFile)) {
			Toast.makeText(mainActivity, "非常抱歉，启动录制失败了，请退出程序重试！", Toast.LENGTH_LONG).show();
			startLrcDisplay(null);
		} else {
			lyricViewKalaOK.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each button's tag is its feedback type. The missing-lyrics button first asks for text, and
	 * the others send at once.
	 */
	private void onFeedBackClickListener(final TextView btn) {

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFeedBackDlg != null) {
					mFeedBackDlg.dismiss();
				}
				ll_btn_record.setVisibility(View.VISIBLE);
				if (btn.getId() == R.id.btn_gc_missing) {// 歌词缺失
					if (!mainActivity.isFinishing()) {
						android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(
								mainActivity);
						alertDialog.setTitle("歌词缺失");
						View view = View.inflate(mainActivity, R.layout.layout_input_lyric_missing, null);
						final EditText lyric_feedback_msg = (EditText) view.findViewById(R.id.lyric_feedback_msg);
						alertDialog.setView(view);
						alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								doLayricFeedBack(btn.getTag().toString(), lyric_feedback_msg.getText().toString()
										.trim());
								InputMethodUtil.hideInputMethod();
								dialog.dismiss();
							}
						});

						alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								InputMethodUtil.hideInputMethod();
								dialog.dismiss();
							}
						});
						alertDialog.show();
					}
				} else {
					doLayricFeedBack(btn.getTag().toString(), null);
				}
			}
		});
	}

	/**
	 * 发送歌词反馈参数
	 * 
	 * @param feedbackType 反馈类型
	 * @param lyricFeedBackMsg 反馈内容
	 */
	public void doLayricFeedBack(String feedbackType, String lyricFeedBackMsg) {
		// A user who is not logged in sends an empty id.
		String playeruid = "";
		if (Constants.getUser() != null) {
			playeruid = Constants.getUser().uid;
		}
		// Type "3" needs a message, and an empty one only shows an error toast. For the other
		// types a missing message is sent as an empty string.
		if ("3".equals(feedbackType) && TextUtils.isEmpty(lyricFeedBackMsg)) {
			// 如果是缺失，则不能为空
			ToastUtil.showErrorToast("输入不能为空");
		} else {
			if (TextUtils.isEmpty(lyricFeedBackMsg)) {
				lyricFeedBackMsg = "";
			}
			BackErrorMsgsTask backErrorMsgsTask = new BackErrorMsgsTask(mainActivity, new BackErrorMsgsRequest(
					playeruid, song.uid, feedbackType, lyricFeedBackMsg),
					new OnTaskCompleteListener<Boolean>() {

						@Override
						public void onTaskComplete(Boolean result) {
							if (result) {
								ToastUtil.showOkToast("感谢您的反馈！");
							}
						}

						@Override
						public void onTaskLoadMoreComplete(Boolean result) {
						}

						@Override
						public void onTaskFailed(String error,final int code) {
						}

						@Override
						public void onTaskCancel() {
						}
					});
			backErrorMsgsTask.start();

		}
	}

	/**
	 * Answer to a mode switch dialog: confirm runs switchMode with the new checkedIndex, and
	 * cancel puts back the earlier tab.
	 */
	DialogInterface.OnClickListener listener_back = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE: // 确认
				switchMode();
				break;
			case Dialog.BUTTON_NEGATIVE: // 取消
				restoreLastCheckedIndex();
				break;
			}
		}
	};

	// ---------------------------------------------------------------------------
	private DialogInterface.OnClickListener listener_rec = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE:// 是
				// Confirmed: stops the take and goes to replay, unless this is a re-record.
				stopHyperRecorder();
				break;
			case Dialog.BUTTON_NEGATIVE: // 取消
				// Cancelling drops a pending re-record, so a later stop is handled as a normal
				// one.
				rerecordState = 0;
				break;
			}
		}
	};
	/**
	 * Kept so stopPlay can close it when recording ends by itself while the dialog is open.
	 */
	private android.app.AlertDialog dlg;// 确定停止录制对话框

	/**
	 * Turns on software encoding for this mixer and saves the choice for later sessions.
	 */
	private DialogInterface.OnClickListener listener_coder = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE:// 是
				audioMixer.setForceUsingSoftwareAudioEncoder(true);
				PreferencesUtil.writeBoolean("AudioUsingSoftware", true);
				break;
			}
		}
	};

	/**
	 * Bluetooth-only mode starts recording at once. Other modes reset count and start the
	 * three-second countdown in run().
	 */
	public void btnStart() {// 开始录音倒计时
		if (mIsBlueToothModeOnly) {
			startImmediately();
		} else {
			count = 0;
			mainActivity.getWindow().getDecorView().post(this);
		}
	}

	/**
	 * Only the release matters. It seeks to the slider's whole-second value.
	 */
	private class SeekBarChangeEvent implements MySeekBar.OnProgressChangeListener {

		@Override
		public void onProgressChanged(MySeekBar seekBar, int progress, boolean inTouch) {
		}

		@Override
		public void onStartTrackingTouch(MySeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(MySeekBar seekBar) {
			changePlayProgress(seekBar.getProgress());
		}
	}

	/**
	 * 倒计时
	 */
	int count = 0;

	/**
	 * Each call moves count on by one: tick 1 shows "3", goes back to the recording page and shows
	 * the length, ticks 2 and 3 change the image, and tick 4 starts recording. The reposts are
	 * 1000 ms apart, so recording begins about 3 s after the first tick.
	 */
	@Override
	public void run() {
		++count;
		switch (count) {
		case 1:
			displayCurrentTime(0);
			rl_splash.setVisibility(View.VISIBLE);
			lyricViewKalaOK.setVisibility(View.VISIBLE);
			img_splash.setImageResource(R.drawable.record_three);
			// 倒计时第一秒，能保证现在在录音界面，录音界面与回听界面互相切换的的操作在这儿
			if (currentpage == 2) {
				pages.showNext();
				currentpage = 1;
				pagesNext(currentpage);
			}
			ll_btn_record.setVisibility(View.VISIBLE);

			displayFileDuration(mp3File);
			break;
		case 2:
			img_splash.setImageResource(R.drawable.record_two);
			break;
		case 3:
			img_splash.setImageResource(R.drawable.record_one);
			break;
		case 4:
			rl_splash.setVisibility(View.GONE);
			// isFinish blocks a countdown that is still running from starting the recorder.
			if (!isFinish) {// 运行录制
				runRec();
			}
			break;
		}
		// Posts again only until the fourth tick, so each btnStart call runs four ticks in all.
		if (count < 4) {
			mainActivity.getWindow().getDecorView().postDelayed(this, 1000);
		}
	}

	private void resetNormalUi() {
		// One LayoutParams object, 0 wide with weight 1, 44 dip high and 10 dip margins, is shared
		// by both buttons, so they split the row evenly.
		LinearLayout.LayoutParams outparams = new LinearLayout.LayoutParams(0, DipUtil.getIntDip(44));
		outparams.gravity = Gravity.CENTER;
		outparams.setMargins(DipUtil.getIntDip(10), DipUtil.getIntDip(10), DipUtil.getIntDip(10),
				DipUtil.getIntDip(10)); // 调节控件margin
		outparams.weight = 1;
		btn_rerecord.setLayoutParams(outparams);
		btnRec.setLayoutParams(outparams);
		btn_rerecord.requestLayout();
		btnRec.requestLayout();
		btn_rerecord.setVisibility(View.VISIBLE);
		btn_rerecord2.setVisibility(View.VISIBLE);
	}

	/**
	 * While something runs, a dialog must be confirmed before bluetooth mode. Without activity the
	 * switch is immediate.
	 */
	private void showBluetoothInternal() {
		if (isRunning()) {
			// A running session needs confirmation before switching to bluetooth. Accepting stops
			// the recorder or the replay, and cancelling puts back the previous tab.
			Util.showDialog("是否切换到蓝牙模式\n", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case Dialog.BUTTON_POSITIVE: // 确认
						mIsBlueToothMode = true;
						// mIsBlueToothMode was just set, so this test depends only on whether
						// there is an accompaniment.
						if (mIsBlueToothMode && null == mp3File) {
							txt_time_line.setVisibility(View.INVISIBLE);
						}
						if (currentActionTextView == btnReplay && audioMixer.isRunning()) {
							audioMixer.stop();
						} else {
							stopHyperRecorder();
						}
						resetBlueToothModeUi();
						showSettingBluetoothIfNeed();
						break;
					case Dialog.BUTTON_NEGATIVE: // 取消
						restoreLastCheckedIndex();
						break;
					}
				}
			}, mainActivity);
		} else {
			mIsBlueToothMode = true;
			showSettingBluetoothIfNeed();
			resetBlueToothModeUi();
		}
	}

	/**
	 * In mixed bluetooth mode with the adapter off, offers the system bluetooth settings, or
	 * general settings if that fails, with request code 199. With the adapter on, shows the
	 * microphone tip. A device without an adapter gets nothing. Bluetooth-only mode always shows
	 * the tip, which also schedules the start.
	 */
	private void showSettingBluetoothIfNeed() {
		if (mIsBlueToothMode && !mIsBlueToothModeOnly) {
			BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
			if (null != defaultAdapter) {
				boolean enabled = defaultAdapter.isEnabled();
				if (!enabled) {
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
					builder.setTitle("打开蓝牙开关");
					builder.setCancelable(false);
					builder.setMessage("蓝牙未开启，请进入系统【设置】");
					builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								// If the bluetooth settings screen cannot be opened, general
								// settings are tried, and a second failure is dropped.
								mainActivity.startActivityForResult(new Intent(
										android.provider.Settings.ACTION_BLUETOOTH_SETTINGS), 199);
							} catch (Exception e) {
								try {
									mainActivity.startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 199);
								} catch (Exception e1) {
								}
							}
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					showMicPhoneAdToast();
				}
			}
		}

		if (mIsBlueToothModeOnly) {
			showMicPhoneAdToast();
		}
	}

	/**
	 * Selects the earlier tab again, along with its red dot and, for bluetooth, its layout without
	 * changing currentpage.
	 */
	private void restoreLastCheckedIndex() {
		checkedIndex = lastCheckedIndex;
		if (checkedIndex == checked_audio) {
			rdo_1.setChecked(true);
			setRadioTextViewRedDot(rdo_1);
		} else if (checkedIndex == checked_video) {
			setRadioTextViewRedDot(rdo_2);
		} else if (checkedIndex == checked_chorus) {
			rdo_3.setChecked(true);
			setRadioTextViewRedDot(rdo_3);
		} else if (checkedIndex == checked_bluetooth) {
			resetBlueToothModeUiWithCurrentPage();
			rdo_4.setChecked(true);
			setRadioTextViewRedDot(rdo_4);
		}
	}

	/**
	 * For the host to call after the settings screen returns. The tip is shown only if bluetooth
	 * is now on.
	 */
	public void onBackFromSetting() {
		if (checkedIndex == checked_bluetooth) {
			BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
			if (null != defaultAdapter) {
				boolean enabled = defaultAdapter.isEnabled();
				if (enabled) {
					showMicPhoneAdToast();
				}
			}
		}
	}

	/**
	 * Taps on the three normal tabs reset the normal layout first, even on the tab already chosen.
	 * checkedIndex changes before the confirmation so switchMode and the dialog listener read the
	 * new value, and lastCheckedIndex keeps the old one for cancel.
	 */
	OnClickListener radioClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rdo_1: {
				resetNormalUi();
				if (checkedIndex != checked_audio) {
					lastCheckedIndex = checkedIndex;
					checkedIndex = checked_audio;
					setRadioTextViewRedDot(rdo_1);
					if (isRunning()) {
						Util.showDialog("是否切换到普通录制模式\n", listener_back, mainActivity);
					} else {
						switchMode();
					}
				}
			}
				break;
			case R.id.rdo_2: {
				resetNormalUi();
				if (checkedIndex != checked_video) {
					lastCheckedIndex = checkedIndex;
					checkedIndex = checked_video;
					setRadioTextViewRedDot(rdo_2);
					if (isRunning()) {
						Util.showDialog("是否切换到MV录制模式\n切换将取消当前录制", listener_back, mainActivity);
					} else {
						switchMode();
					}
				}
			}
				break;

			case R.id.rdo_3: {
				resetNormalUi();
				if (checkedIndex != checked_chorus) {
					lastCheckedIndex = checkedIndex;
					checkedIndex = checked_chorus;
					setRadioTextViewRedDot(rdo_3);
					if (isRunning()) {
						Util.showDialog("是否切换到合唱模式\n", listener_back, mainActivity);
					} else {
						switchMode();
					}
				}
			}
				break;
			case R.id.rdo_4: {
				if (checkedIndex != checked_bluetooth) {
					lastCheckedIndex = checkedIndex;
					checkedIndex = checked_bluetooth;
					setRadioTextViewRedDot(rdo_4);
					// The notice that bluetooth mode does not record is shown once. Both
					// confirming and cancelling go on to showBluetoothInternal.
					boolean hasShowBluetoothWarn = PreferencesUtil.readBoolean(
							Constants.PREFERENCE_WARN_BLUETOOTH_ONCE, false);
					if (!hasShowBluetoothWarn) {
						android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
						builder.setMessage("在蓝牙模式下，为了保证伴奏输出质量，将不录制作品");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showBluetoothInternal();
							}
						});
						// Saved while the dialog is being built, before the user answers, so the
						// notice does not come back even if it is never answered.
						PreferencesUtil.writeBoolean(Constants.PREFERENCE_WARN_BLUETOOTH_ONCE, true);
						builder.setOnCancelListener(new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								showBluetoothInternal();
							}
						});
						builder.create().show();
					} else {
						showBluetoothInternal();
					}

				}
			}
				break;

			}
		}
	};

	/**
	 * Centres the toast by hand, from the screen size, the measured text bounds and twice the
	 * padding. In bluetooth-only mode recording starts 2000 ms later, unless the activity is
	 * finishing.
	 */
	private void showMicPhoneAdToast() {
		String text = "蜂鸟蓝牙车载麦克风，有更好体验";
		Toast toast = Toast.makeText(mainActivity, text, Toast.LENGTH_LONG);
		TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
		int leftPadding = DipUtil.getIntDip(10);
		int rightPadding = DipUtil.getIntDip(10);
		int topPadding = DipUtil.getIntDip(10);
		int bottomPadding = DipUtil.getIntDip(10);
		tv.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		TextPaint paint = tv.getPaint();
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect); // 计算文字宽度
		int left = 0;
		int top = 0;

		// For example, a 1080-pixel screen, 400-pixel text and 30-pixel padding give 540 - 200 -
		// 60 = 280.
		left = DipUtil.getScreenWidth() / 2 - rect.width() / 2 - tv.getPaddingLeft() * 2;
		top = DipUtil.getScreenHeight() / 2 - rect.height() / 2 - tv.getPaddingTop() * 2;
		toast.setGravity(Gravity.LEFT | Gravity.TOP, left, top);
		toast.show();

		if (mIsBlueToothModeOnly) {
			MainHandlerUtil.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!mainActivity.isFinishing()) {
						startImmediately();
					}
				}
			}, 2000);
		}
	}

	/**
	 * Skips the countdown. currentActionTextView is set first so the engine callbacks treat this
	 * as a recording.
	 */
	private void startImmediately() {
		currentActionTextView = btnRec;
		runRec();
	}

	/**
	 * Also sets currentpage to 1, to match the first page that the layout reset shows.
	 */
	private void resetBlueToothModeUi() {
		resetBlueToothModeUiWithCurrentPage();
		currentpage = 1;
	}

	// 不必每次设置currentpage
	private void resetBlueToothModeUiWithCurrentPage() {
		// Hides both re-record buttons, gives the record button its natural size, and shows the
		// first page without touching currentpage.
		btn_rerecord.setVisibility(View.GONE);
		btn_rerecord2.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		btnRec.setLayoutParams(params);
		btnRec.requestLayout();
		pages.setDisplayedChild(0);
	}

	/**
	 * Page 1 shows the recording controls, with the time line hidden in bluetooth mode when there
	 * is no accompaniment. Page 2 shows the replay controls and keeps the time line's space while
	 * hiding it.
	 */
	private void pagesNext(int currentPage) {
		Log.e(TAG, "pagesNext currentPage:" + currentPage);
		if (currentPage == 1) {
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.GONE);
			if (mIsBlueToothMode && null == mp3File) {
				txt_time_line.setVisibility(View.GONE);
			} else {
				txt_time_line.setVisibility(View.VISIBLE);
			}
		} else {
			view_1.setVisibility(View.GONE);
			view_2.setVisibility(View.VISIBLE);
			txt_time_line.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the active engine's position in ms, or 0 when idle.
	 */
	@Override
	public long onGetCurrentTime() {
		long audioPts = 0;
		if (currentActionTextView == btnRec) {
			audioPts = hyperRecorder.getAudioPts();
			// Only a recording without accompaniment outside bluetooth mode has this limit. It
			// stops once the rounded-up time goes past 600000, that is, once the position is over
			// 599001 ms; for example 599002 + 999 = 600001.
			if (!mIsBlueToothMode && null == mp3File && (1000 - 1 + audioPts) > MAX_DURATION) {
				if (null != mainActivity && !mainActivity.isFinishing()) {
					mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hyperRecorder.stop();
							// 录音到十分钟自动停止，仍在录音界面时切换到回听界面
							if (currentpage == 1 && rerecordState != 1) {
								// The switch is skipped during a re-record (rerecordState 1), matching
								// stopHyperRecorder.
								pages.showNext();
								currentpage = 2;
								isStopRec = true;
								pagesNext(currentpage);
							}
						}
					});
				}
			}
		} else if (currentActionTextView == btnReplay || currentActionTextView == btnMix) {
			audioPts = audioMixer.getAudioPts();
		}
		return audioPts;
	}

	/**
	 * Called with the current time. The display update is posted to the main thread only while an
	 * engine runs, and the result is true in every case.
	 */
	@Override
	public boolean onUpdateTime(final long time) {
		if (isRunning()) {// 录制状态
			MainHandlerUtil.post(new Runnable() {
				@Override
				public void run() {
					displayCurrentTime(time);
				}
			});
		}
		return true;
	}
}

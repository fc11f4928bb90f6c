/*
 * Runs a karaoke MV screen: it records the camera and the singer's voice over an accompaniment
 * track, replays the recording, and mixes it into an mp4 that is saved as a local work. The
 * constructor resolves the file paths, and initPlayerView must then be called before anything else
 * to build the player, the mixer and the recorder and to bind the views. A record tap opens the
 * camera preview and runs a three-step countdown, which ends in RunRec. All three engines report
 * to this one object, so every stop arrives in engineStop and goes through stopPlay. stopPlay
 * reads currentActionTextView to tell which engine stopped, and the rerecordState, isStopRec and
 * ReplayIsRunning flags then chain the next action.
 */
package com.fenteria.mystyle.ui.controler;

import com.fenteria.mystyle.config.AppConfig;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.fenteria.lyric.LyricRender;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.task.song_handler.UpdateSongPlayTask;
import com.fenteria.mystyle.task.user_handler.BackErrorMsgsTask;
import com.fenteria.mystyle.ui.controler.LyricViewRotateController.RotateState;
import com.fenteria.mystyle.ui.dbhelper.LocalRecordDbHelper;
import com.fenteria.mystyle.ui.dbhelper.SongDbHelper;
import com.fenteria.mystyle.ui.song.AudioMixerActivity;
import com.fenteria.mystyle.ui.song.VideoMixerActivity;
import com.fenteria.mystyle.ui.upload.NativeRecordNewActivity;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.abs.AbsActivity;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.FileUtil;
import com.obtazo.library.util.InputMethodUtil;
import com.obtazo.library.util.MainHandlerUtil;
import com.obtazo.library.util.PreferencesUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.MySeekBar;
import com.lorvalio.ysmplayer.FlySoxPlayer;
import com.lorvalio.ysmplayer.HyperVideoRecorder;
import com.lorvalio.ysmplayer.IFlyMediaCallback;
import com.lorvalio.ysmplayer.MultiFileVideoMixer;
import com.lorvalio.ysmplayer.mixer.FlyMixerAdaptor;
import com.lorvalio.ysmplayer.recorder.FlyCameraUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One object serves as click, touch and seek-bar listener, media callback for all three engines,
 * lyric-controller listener, rotation target and countdown Runnable, so each callback has to work
 * out its context from shared fields.
 */
public final class VideoMixerViewNewController implements OnSeekBarChangeListener, IFlyMediaCallback, OnTouchListener,
		Runnable, OnClickListener, RotateInterface, LyricControllerListener {
	private static final String TAG = "VideoMixerView";
	/**
	 * Every view lookup, dialog, inflation and screen change in this class goes through this
	 * activity.
	 */
	private Activity mainActivity = null;
	/** 播放 */
	private FlySoxPlayer rtmpPlayer = null;
	/** 录制 */
	private HyperVideoRecorder hyperRecorder = null;
	/** 合成 */
	private MultiFileVideoMixer videoMixer = null;
	/** 播放 */
	private TextView btnStart = null;
	private TextView btnMic = null;
	private TextView btnPause = null;

	private TextView btnReplay = null;

	private LyricRender lyricViewKalaOK = null;
	/**
	 * Built with this object as its listener, so it pulls the playback time through
	 * onGetCurrentTime and pushes display updates through onUpdateTime.
	 */
	private final LyricController lyricController = new LyricController(this);

	/**
	 * Camera preview surface. updateSurfaceView always shows exactly one of this and
	 * mixerReplayView.
	 */
	private SurfaceView recPreviewView = null;
	/**
	 * Not found in the layout: the mixer creates this surface in initPlayerView and it is added to
	 * surfaceLayout there.
	 */
	private SurfaceView mixerReplayView = null;

	/** 当前点播的音乐信息 */
	private SongsEntity song = null;

	/** 当前正在操作的按钮 */
	public View currentActionTextView = null;
	/**
	 * Reverb buttons. Their tags must parse as integers, because updateAechoTextViewStatus stores
	 * the tag in AppConfig.soundEffect. getCurrentReverbIndex maps them to mixer indices by
	 * identity.
	 */
	private TextView btnAechoNone = null;
	private TextView btnAechoSmall = null;
	private TextView btnAechoStandard = null;
	private TextView btnAechoMiddle = null;
	private TextView btnAechoLarge = null;
	private TextView btnAechoPlane = null;
	private TextView btnAechoMeetingRoom = null;
	private TextView btnAechoFactory = null;
	private TextView btnAechoLivingRoom = null;
	private TextView btnAechoHall = null;
	private TextView btnAechoStage = null;
	private TextView btnAechoBathRoom = null;

	/** 当前时间 */
	private TextView tvCurrentTime = null;
	/** 歌曲总时间 */
	private TextView tvDuration = null;
	/**
	 * 人声滑块
	 */
	private SeekBar sbVoiceVolume = null;
	/**
	 * 音乐滑块
	 */
	private SeekBar sbMusicVolume = null;

	/**
	 * Max and progress are whole seconds, set by displayFileDuration and displayCurrentTime. Only
	 * releasing the thumb seeks, through SeekBarChangeEvent.
	 */
	private MySeekBar sb_process = null;
	/**
	 * Shown in place of the time labels and sb_process only while currentActionTextView is btnMix.
	 */
	private ProgressBar progressBar1 = null;

	/**
	 * 0 means no re-record is pending. 1 means one was requested while recording ran, and 2 means
	 * one was requested while replay ran. engineStop consumes the value and resets it to 0 once
	 * recording has restarted.
	 */
	private int rerecordState = 0;

	/**
	 * 1 is the recording page and 2 the replay page of pages. Every pages.showNext() in this class
	 * is paired with a flip of this value, so the two must stay in step.
	 */
	private int currentpage = 1;
	/**
	 * Defaults to the front camera, may be replaced by the constructor's cameraId, and may be
	 * switched by startPreview when the requested camera fails.
	 */
	private int currentCamra = Camera.CameraInfo.CAMERA_FACING_FRONT;

	private ViewAnimator pages = null;
	/**
	 * Set at the start of stopPlay and cleared by engineStop after stopPlay returns. Countdown
	 * step 4 reads it.
	 */
	public boolean isFinish = false; // 停止后倒计时结束时不再开始录制
	/**
	 * When true, the next end of a mix saves nothing. It is set on cancel and on engine error -10,
	 * and reset in stopPlay's mix branch.
	 */
	public boolean isPersonStop = false;// 用户是否操作了停止。

	/**
	 * Set when Save is pressed during a replay. Once the replay's stop reaches engineStop, the
	 * flag makes engineStop start the save.
	 */
	public boolean ReplayIsRunning = false;

	/**
	 * Set when recording ends and the view should move to replay. Whichever of engineStop or
	 * startPlayBack consumes it clears it and clicks btnReplay.
	 */
	public boolean isStopRec = false;

	/**
	 * Formatted as yyMMddHHmmss in the constructor. It names the output mp4 and becomes the uid of
	 * the saved record.
	 */
	private String autoKey = "";// 自定义 合成文件名

	/**
	 * Milliseconds from the last successful displayFileDuration call. The mix-save branch stores
	 * it as the work's played-times value.
	 */
	private long recordtime = 0;// 录制时长

	String mp3File = ""; // 当前伴奏文件名信息
	String lrcFile = ""; // 当前KalaOK歌词文件名信息
	/**
	 * Fixed path in the cache directory, so each new recording overwrites the previous one.
	 */
	String recordFile = ""; // 中间记录文件名信息
	String outputFile = ""; // 最终输出文件名信息
	/**
	 * Derived from recordFile by the recorder in initPlayerView. It is null for unaccompanied
	 * songs, so replay and mix receive no music track.
	 */
	String uncompreseedMp3File = ""; // 伴奏未压缩的文件名信息

	/**
	 * Maps a colour-effect name, which is also the button's tag, to its button. It holds the nine
	 * layout buttons plus any extra ones inflated by initEffects.
	 */
	private HashMap<String, TextView> effects_textview = new HashMap<String, TextView>();

	/**
	 * Running number for the labels of inflated effect buttons, reset on each initEffects call.
	 */
	private int tscount = 0;

	/**
	 * Binds the nine layout effect buttons to the shared effects listener. initHashTextview
	 * dereferences them, so this must run first; initPlayerView calls it before any preview can
	 * start.
	 */
	private void initEffectsTextView() {

		txt_effect_none = (TextView) mainActivity.findViewById(R.id.txt_effect_none);
		txt_effect_aqua = (TextView) mainActivity.findViewById(R.id.txt_effect_aqua);
		txt_effect_blackboard = (TextView) mainActivity.findViewById(R.id.txt_effect_blackboard);
		txt_effect_mono = (TextView) mainActivity.findViewById(R.id.txt_effect_mono);
		txt_effect_negative = (TextView) mainActivity.findViewById(R.id.txt_effect_negative);
		txt_effect_posterize = (TextView) mainActivity.findViewById(R.id.txt_effect_posterize);
		txt_effect_sepia = (TextView) mainActivity.findViewById(R.id.txt_effect_sepia);
		txt_effect_solarize = (TextView) mainActivity.findViewById(R.id.txt_effect_solarize);
		txt_effect_whiteboard = (TextView) mainActivity.findViewById(R.id.txt_effect_whiteboard);
		txt_effect_none.setOnClickListener(effects);
		txt_effect_aqua.setOnClickListener(effects);
		txt_effect_blackboard.setOnClickListener(effects);
		txt_effect_mono.setOnClickListener(effects);
		txt_effect_negative.setOnClickListener(effects);
		txt_effect_posterize.setOnClickListener(effects);
		txt_effect_sepia.setOnClickListener(effects);
		txt_effect_solarize.setOnClickListener(effects);
		txt_effect_whiteboard.setOnClickListener(effects);

	}

	/** 重置特效按钮，移除动态添加的特效 */
	private void initHashTextview() {
		// A non-empty map means an earlier preview filled it. Fixed buttons go back to the closed
		// background, and inflated extras are removed from ll_sx so initEffects can rebuild them
		// for the camera now open.
		if (effects_textview.keySet().size() > 0) {
			for (String key : effects_textview.keySet()) {
				TextView txtView = effects_textview.get(key);
				if (txtView == txt_effect_none || txtView == txt_effect_aqua || txtView == txt_effect_blackboard
						|| txtView == txt_effect_mono || txtView == txt_effect_negative
						|| txtView == txt_effect_posterize || txtView == txt_effect_sepia
						|| txtView == txt_effect_solarize || txtView == txt_effect_whiteboard) {
					txtView.setBackgroundResource(R.drawable.record_sound_close);
				} else {
					ll_sx.removeView(txtView);
				}
			}
			txt_effect_none.setBackgroundResource(R.drawable.record_sound_open);
		}
		// The map is reset to just the nine fixed buttons, keyed by their tags. These tags must
		// equal the effect names the recorder reports, or initEffects inflates duplicates.
		effects_textview.clear();
		effects_textview.put(txt_effect_none.getTag().toString(), txt_effect_none);
		effects_textview.put(txt_effect_aqua.getTag().toString(), txt_effect_aqua);
		effects_textview.put(txt_effect_blackboard.getTag().toString(), txt_effect_blackboard);
		effects_textview.put(txt_effect_mono.getTag().toString(), txt_effect_mono);
		effects_textview.put(txt_effect_negative.getTag().toString(), txt_effect_negative);
		effects_textview.put(txt_effect_posterize.getTag().toString(), txt_effect_posterize);
		effects_textview.put(txt_effect_sepia.getTag().toString(), txt_effect_sepia);
		effects_textview.put(txt_effect_solarize.getTag().toString(), txt_effect_solarize);
		effects_textview.put(txt_effect_whiteboard.getTag().toString(), txt_effect_whiteboard);

		// After one second the supported-effect list is re-read into the static cache and the
		// saved effect is applied again.
		mainActivity.getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {
				VideoMixerViewNewController.supportColorEffects = hyperRecorder.getSupportedColorEffects();
				hyperRecorder.setColorEffect(AppConfig.moveEffect);
			}
		}, 1000);

	}

	/**
	 * Shared by all effect buttons. The clicked view's tag is the effect name; it is persisted in
	 * AppConfig.moveEffect and applied, then every button is reset and the clicked one
	 * highlighted. Clicks are ignored while hyperRecorder is null.
	 */
	private final OnClickListener effects = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (hyperRecorder != null) {
				String videoEffect = v.getTag().toString();
				AppConfig.moveEffect = videoEffect;
				hyperRecorder.setColorEffect(videoEffect);
				for (String key : effects_textview.keySet()) {
					effects_textview.get(key).setBackgroundResource(R.drawable.record_sound_close);
				}
				v.setBackgroundResource(R.drawable.record_sound_open);
			}

		}
	};

	/**
	 * Opens the effect panel. Each supported effect either reveals its fixed button or gets a new
	 * inflated one. For example, if the list is [none, aqua, x], then x has no fixed button, so
	 * tscount becomes 1 and a button labelled 特殊1 and tagged x is added. A second call without a
	 * new preview finds x already mapped and adds nothing.
	 */
	private void initEffects() {
		ll_video_sx.setVisibility(View.VISIBLE);
		tscount = 0;
		if (supportColorEffects == null) {
			supportColorEffects = hyperRecorder.getSupportedColorEffects();
		}

		if (supportColorEffects != null) {
			int size = supportColorEffects.size();

			for (int i = 0; i < size; i++) {
				String coloreffect = supportColorEffects.get(i);
				TextView txt_effect = effects_textview.get(coloreffect);
				if (txt_effect != null) {
					txt_effect.setVisibility(View.VISIBLE);
				} else {
					tscount = tscount + 1;
					TextView txt_view = (TextView) mainActivity.getLayoutInflater().inflate(R.layout.txt_effect, null);
					txt_view.setText("特殊" + tscount);
					txt_view.setTag(coloreffect);
					effects_textview.put(coloreffect, txt_view);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(DipUtil.getIntDip(5), DipUtil.getIntDip(5), DipUtil.getIntDip(5),
							DipUtil.getIntDip(5));
					ll_sx.addView(txt_view, params);
					txt_view.setOnClickListener(effects);
				}
				// This runs inside the loop, so the saved effect is highlighted as soon as any
				// supported entry is processed. If the saved effect has no button, nothing is
				// highlighted.
				TextView txt_currenteffect = effects_textview.get(AppConfig.moveEffect);
				if (txt_currenteffect != null) {
					txt_currenteffect.setBackgroundResource(R.drawable.record_sound_open);
				}
			}

		}
	}

	/**
	 * A restartRotateDegree of -1 marks a normal start, which sets hasBackTop. Any other value
	 * means the screen was reopened after a rotation, and the degree is kept. A cameraId of -1
	 * keeps the front camera.
	 */
	public VideoMixerViewNewController(Activity activity, SongsEntity song, int cameraId, int restartRotateDegree) {
		if (restartRotateDegree != -1) {
			hasBackTop = false;
		} else {
			hasBackTop = true;
		}
		mainActivity = activity;
		this.song = song;
		SimpleDateFormat sd = new SimpleDateFormat("yyMMddHHmmss");
		autoKey = sd.format(new Date());
		type = song.getType();
		recordFile = MApplication.getInstance().getCachePath() + "/v_record.avi";
		// Local songs use their stored paths. Unaccompanied songs, and the one fixed uid tested
		// here, get null paths and the name 清唱. All others map their URLs to local file names
		// through FileUtil.
		if (type != null && type.equals("local")) {
			mp3File = song.getFilePath();
			lrcFile = song.getLyricPath();
		} else if ((type != null && type.equals("noaccompaniment")) || song.getUid().equals("ffffffffffffffffffffff0")) {
			song.songName = "清唱";
			mp3File = null;
			lrcFile = null;
		} else {
			mp3File = FileUtil.urlToFilename(song.getFilePath(), false); // 当前歌曲文件名
			lrcFile = FileUtil.urlToFilename(song.getLyricPath(), false); // 当前歌词文件名
		}

		// A missing accompaniment file marks the song as not downloaded in the database and closes
		// the activity. finish() only schedules the close, so the rest of the constructor still
		// runs.
		if (mp3File != null && !mp3File.equals("") && !new File(mp3File).exists()) {
			song.isDown = "0";
			SongDbHelper dbHelper = new SongDbHelper();
			dbHelper.saveOrUpdateSong(song, false);
			dbHelper.close();
			mainActivity.finish();
		}
		if (cameraId != -1) {
			currentCamra = cameraId;
		}
		if (restartRotateDegree != -1) {
			this.mRestartRotateDegree = restartRotateDegree;
		}

		// autoKey (yyMMddHHmmss) names the output; any existing file with that name is deleted
		// first.
		outputFile = MApplication.getInstance().getPersonalPath() + "/" + autoKey + ".mp4";
		Log.e("outputFile", outputFile);
		// This local variable shadows the recordFile field and holds the output mp4, not the
		// recording.
		File recordFile = new File(outputFile);
		if (recordFile.exists()) {
			recordFile.delete();
		}
	}

	/**
	 * Ten minutes in milliseconds. It is the displayed duration when there is no accompaniment,
	 * and the auto-stop limit in onGetCurrentTime.
	 */
	private final int MAX_DURATION = 600000;
	/**
	 * Last "mm:ss" total from displayFileDuration. displayCurrentTime appends it to the time line
	 * text.
	 */
	private String totalTime = "00:00";
	/**
	 * Horizontal margin in pixels on each side of the video box. Box width is screen width minus
	 * twice this value.
	 */
	private int mVideoBroader = DipUtil.getIntDip(10);

	/**
	 * 初始化播放器
	 **/
	public boolean initPlayerView() {
		/********
		 * 播放
		 **********/
		rtmpPlayer = new FlySoxPlayer(mainActivity);
		// initPlayerView begins here. Player, mixer and recorder are created and initialised in
		// that order. Any failure shows a force-exit dialog and returns false before later views
		// are bound, so callers must stop using the controller on false. A missing lyric view also
		// returns false.
		rtmpPlayer.setStatusCallback(this);
		if (!rtmpPlayer.initPlayer()) {
			Log.e(TAG, "rtmpPlayer init failed!");
			Util.showForceExitDialog("非常抱歉，播放器初始化出错，请完全退出程序重试！", mainActivity);
			return false;
		}

		mRlLyricTop = mainActivity.findViewById(R.id.rl_lyric_top);
		txt_ToggleRec = (TextView) mainActivity.findViewById(R.id.txt_ToggleRec);
		txt_mix = (TextView) mainActivity.findViewById(R.id.txt_mix);
		view_1 = mainActivity.findViewById(R.id.view_1);
		view_2 = mainActivity.findViewById(R.id.view_2);
		view_1.setVisibility(View.VISIBLE);
		view_2.setVisibility(View.GONE);
		txt_time_line = (TextView) mainActivity.findViewById(R.id.txt_time_line);
		/* 切换唱歌模式 */
		rdo_1 = (RadioButton) mainActivity.findViewById(R.id.rdo_1);
		rdo_2 = (RadioButton) mainActivity.findViewById(R.id.rdo_2);
		rdo_3 = (RadioButton) mainActivity.findViewById(R.id.rdo_3);
		rdo_4 = (RadioButton) mainActivity.findViewById(R.id.rdo_4);
		// The fourth mode button is shown only in car mode.
		if (!AppConfig.carMode) {
			rdo_4.setVisibility(View.GONE);
		}
		mSplitLine = mainActivity.findViewById(R.id.view_line);
		// setRadioTextViewRedDot walks this list to move the red dot.
		mRadioTextViews = Arrays.asList(rdo_1, rdo_2, rdo_3, rdo_4);
		rdo_1.setOnClickListener(radioClickListener);
		rdo_2.setOnClickListener(radioClickListener);
		rdo_3.setOnClickListener(radioClickListener);
		rdo_4.setOnClickListener(radioClickListener);

		/********
		 * 播放
		 **********/
		surfaceLayout = (RelativeLayout) mainActivity.findViewById(R.id.videoViewLayout);
		/********
		 * 合并
		 **********/
		videoMixer = new MultiFileVideoMixer(mainActivity);
		videoMixer.setStatusChangeListener(this);

		if (!videoMixer.initMixer()) {
			Log.e(TAG, "videoMixer init failed!");
			Util.showForceExitDialog("非常抱歉，打开混音设备出错，请退出程序重试！", mainActivity);
			return false;
		}
		Log.e("tyler", "" + PreferencesUtil.readBoolean("AudioUsingSoftware", false));
		// The stored preference starts false. listener_coder sets it to true after hardware
		// encoding fails with engine error -10.
		videoMixer.setForceUsingSoftwareAudioEncoder(PreferencesUtil.readBoolean("AudioUsingSoftware", false));
		/********
		 * 录制
		 **********/
		// 小窗
		recPreviewView = (SurfaceView) mainActivity.findViewById(R.id.recPreviewView);

		int scrrenWidth = DipUtil.getScreenWidth();
		LayoutParams param = (LayoutParams) surfaceLayout.getLayoutParams();
		// Non-zero only when width divided by height exceeds 0.5625. For example, 1080x1920 gives
		// exactly 0.5625, so there is no offset, while 1080x1800 gives 0.6, which removes 20dp
		// from the box height.
		int roundCornerYOffSet = 0;
		Log.e(TAG, "initPlayerView ----------->>> " + scrrenWidth + ":" + DipUtil.getScreenHeight() + ":"
				+ DipUtil.getScreenWidth() * 1.0f / DipUtil.getScreenHeight());
		// 长宽比大于9:16时缩短视频窗高度
		if (DipUtil.getScreenWidth() * 1.0f / DipUtil.getScreenHeight() > 0.5625f) {
			roundCornerYOffSet = DipUtil.getIntDip(20);
		}
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// With a 1080px screen and a 30px margin, the box is 1020 wide and 1020 high, or 1020
		// minus the offset.
		param.width = scrrenWidth - mVideoBroader * 2;
		param.height = scrrenWidth - mVideoBroader * 2 - roundCornerYOffSet;
		surfaceLayout.requestLayout();

		// The rounded-corner overlay gets the same size and centring as the video box so the two
		// stay aligned.
		View roundCornerView = mainActivity.findViewById(R.id.iv_round_corner);
		LayoutParams paramRoundCorner = (LayoutParams) roundCornerView.getLayoutParams();
		paramRoundCorner.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramRoundCorner.width = scrrenWidth - mVideoBroader * 2;
		paramRoundCorner.height = scrrenWidth - mVideoBroader * 2 - roundCornerYOffSet;
		roundCornerView.requestLayout();

		ll_btn_record = (LinearLayout) mainActivity.findViewById(R.id.ll_btn_record);
		/********
		 * 歌词
		 **********/
		lyricViewKalaOK = (LyricRender) mainActivity.findViewById(R.id.lyricViewEx);

		if (lyricViewKalaOK == null) {
			return false;
		}
		// songType为1时整句绘制歌词
		if (song.songType == 1) {
			lyricViewKalaOK.setDrawWholeSentence(true);
		}
		// The camera preview keeps a 3:4 portrait shape. With width 1020 its height is 1360, and
		// topMargin is -170 plus the title height plus 70dp.
		final LayoutParams params = (LayoutParams) recPreviewView.getLayoutParams();
		int recPreviewWidth = scrrenWidth - mVideoBroader * 2;
		params.width = recPreviewWidth;
		params.height = recPreviewWidth * 4 / 3;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = -Math.round(recPreviewWidth / 6f)
				+ Math.round(mainActivity.getResources().getDimension(R.dimen.title_height)) + DipUtil.getIntDip(70);
		recPreviewView.requestLayout();
		/** 反馈：歌词、伴奏、歌词伴奏、歌词缺失 */
		btn_gc = (TextView) mainActivity.findViewById(R.id.btn_gc);
		btn_bz = (TextView) mainActivity.findViewById(R.id.btn_bz);
		btn_gcbz = (TextView) mainActivity.findViewById(R.id.btn_gcbz);
		btn_gc_missing = (TextView) mainActivity.findViewById(R.id.btn_gc_missing);
		rl_gs = (RelativeLayout) mainActivity.findViewById(R.id.rl_gs);
		rl_rs = (RelativeLayout) mainActivity.findViewById(R.id.rl_rs);
		// The four feedback buttons get their own listener, which bypasses this class's onClick.
		onFeedBackClickListener(btn_gc);
		onFeedBackClickListener(btn_bz);
		onFeedBackClickListener(btn_gcbz);
		onFeedBackClickListener(btn_gc_missing);
		// The recorder draws its preview into recPreviewView. Status callbacks from it also reach
		// this object.
		hyperRecorder = new HyperVideoRecorder(mainActivity, recPreviewView, true);
		hyperRecorder.setWrongUVColor(PreferencesUtil.readBoolean("record_color_fix", false));
		hyperRecorder.setStatusChangeListener(this);
		if (!hyperRecorder.initRecorder(0)) {
			Log.e("VideoMixerViewController", "hyperRecorder init failed!");
			Util.showForceExitDialog("非常抱歉，打开录制设备出错，如果有其他录制程序正在运行，请关闭后再试！", mainActivity);
			return false;
		}
		/** 获取按钮对象 **/
		btnStart = (TextView) mainActivity.findViewById(R.id.btnTogglePlaying);
		btnStart.setOnClickListener(this);
		btnMic = (TextView) mainActivity.findViewById(R.id.btnToggleMic);
		btnMic.setOnClickListener(this);
		btnRec = mainActivity.findViewById(R.id.btnToggleRec);
		btnRec.setOnClickListener(this);
		btnPause = (TextView) mainActivity.findViewById(R.id.btnRecPause);
		btnPause.setOnClickListener(this);
		btnMix = mainActivity.findViewById(R.id.btnToggleMix);
		btnMix.setOnClickListener(this);
		btnReplay = (TextView) mainActivity.findViewById(R.id.btnToggleReplay);
		btnReplay.setOnClickListener(this);

		/** 音效 */
		btnAechoNone = (TextView) mainActivity.findViewById(R.id.btnEchoNone);
		btnAechoNone.setOnClickListener(this);
		btnAechoSmall = (TextView) mainActivity.findViewById(R.id.btnEchoSmall);
		btnAechoSmall.setOnClickListener(this);
		btnAechoStandard = (TextView) mainActivity.findViewById(R.id.btnEchoStandard);
		btnAechoStandard.setOnClickListener(this);
		btnAechoMiddle = (TextView) mainActivity.findViewById(R.id.btnEchoMiddle);
		btnAechoMiddle.setOnClickListener(this);
		btnAechoLarge = (TextView) mainActivity.findViewById(R.id.btnEchoLarge);
		btnAechoLarge.setOnClickListener(this);

		btnAechoPlane = (TextView) mainActivity.findViewById(R.id.btnEffectPlane);
		btnAechoPlane.setOnClickListener(this);
		btnAechoMeetingRoom = (TextView) mainActivity.findViewById(R.id.btnEffectMeetingRoom);
		btnAechoMeetingRoom.setOnClickListener(this);
		btnAechoFactory = (TextView) mainActivity.findViewById(R.id.btnEffectFactory);
		btnAechoFactory.setOnClickListener(this);
		btnAechoLivingRoom = (TextView) mainActivity.findViewById(R.id.btnEffectLivingRoom);
		btnAechoLivingRoom.setOnClickListener(this);
		btnAechoHall = (TextView) mainActivity.findViewById(R.id.btnEffectHall);
		btnAechoHall.setOnClickListener(this);
		btnAechoStage = (TextView) mainActivity.findViewById(R.id.btnEffectStage);
		btnAechoStage.setOnClickListener(this);
		btnAechoBathRoom = (TextView) mainActivity.findViewById(R.id.btnEffectBathRoom);
		btnAechoBathRoom.setOnClickListener(this);

		// The saved effect number picks the button to highlight. 2 to 11 map to the buttons below,
		// no value selects Middle, and any other value falls back to None.
		// updateAechoTextViewStatus then writes that button's tag back into AppConfig.soundEffect.
		TextView btnEffect = btnAechoNone;
		if (AppConfig.soundEffect == 2) {
			btnEffect = btnAechoSmall;
		} else if (AppConfig.soundEffect == 3) {
			btnEffect = btnAechoStandard;
		} else if (AppConfig.soundEffect == 4) {
			btnEffect = btnAechoLarge;
		} else if (AppConfig.soundEffect == 5) {
			btnEffect = btnAechoPlane;
		} else if (AppConfig.soundEffect == 6) {
			btnEffect = btnAechoMeetingRoom;
		} else if (AppConfig.soundEffect == 7) {
			btnEffect = btnAechoFactory;
		} else if (AppConfig.soundEffect == 8) {
			btnEffect = btnAechoLivingRoom;
		} else if (AppConfig.soundEffect == 9) {
			btnEffect = btnAechoHall;
		} else if (AppConfig.soundEffect == 10) {
			btnEffect = btnAechoStage;
		} else if (AppConfig.soundEffect == 11) {
			btnEffect = btnAechoBathRoom;
		}
		updateAechoTextViewStatus(btnEffect);

		/** 声音调节和歌曲时长显示 **/
		tvCurrentTime = (TextView) mainActivity.findViewById(R.id.textCurrentTime);
		tvDuration = (TextView) mainActivity.findViewById(R.id.textDuration);
		sbVoiceVolume = (SeekBar) mainActivity.findViewById(R.id.seekBarVolume);
		// Volumes range from 0 to 200. Calling onStopTrackingTouch directly pushes the saved level
		// into both mixer and recorder before the listener is attached.
		sbVoiceVolume.setMax(200);
		sbVoiceVolume.setProgress(AppConfig.voiceVolume);
		onStopTrackingTouch(sbVoiceVolume);
		sbVoiceVolume.setOnSeekBarChangeListener(this);

		sbMusicVolume = (SeekBar) mainActivity.findViewById(R.id.seekBarMusicVolume);
		sbMusicVolume.setMax(200);
		sbMusicVolume.setProgress(AppConfig.musicVolume);
		onStopTrackingTouch(sbMusicVolume);

		sbMusicVolume.setOnSeekBarChangeListener(this);

		sb_process = (MySeekBar) mainActivity.findViewById(R.id.sb_process);
		// Max 0 keeps the bar inert until a duration is known.
		sb_process.setProgress(0);
		sb_process.setMax(0);
		sb_process.setOnProgressChangeListener(new SeekBarChangeEvent());
		btn_rerecord = mainActivity.findViewById(R.id.btn_rerecord);
		btn_rerecord.setOnClickListener(this);
		btn_rerecord2 = mainActivity.findViewById(R.id.btn_rerecord2);
		btn_rerecord2.setOnClickListener(this);
		pages = (ViewAnimator) mainActivity.findViewById(R.id.pages);
		ll_sound_hy = (LinearLayout) mainActivity.findViewById(R.id.ll_sound_hy);
		ll_sound_hy.setVisibility(View.GONE);
		btn_soundopen = (ImageView) mainActivity.findViewById(R.id.btn_soundopen);
		btn_soundopen.setOnClickListener(this);
		btn_soundopen2 = (ImageView) mainActivity.findViewById(R.id.btn_soundopen2);
		btn_soundopen2.setOnClickListener(this);
		ll_close_hy = (LinearLayout) mainActivity.findViewById(R.id.ll_close_hy);
		ll_close_hy.setOnClickListener(this);
		// Registered for both click and touch. onTouch returns false, so the click still fires
		// after the panel is hidden.
		ll_close_hy.setOnTouchListener(this);
		ll_close_hy2 = (LinearLayout) mainActivity.findViewById(R.id.ll_close_hy2);
		ll_close_hy2.setOnClickListener(this);
		ll_close_hy2.setOnTouchListener(this);
		btn_record_setsound = mainActivity.findViewById(R.id.btn_record_setsound);
		btn_record_setsound.setOnClickListener(this);
		btn_record_feedback = mainActivity.findViewById(R.id.btn_record_feedback);
		btn_record_feedback.setOnClickListener(this);

		txt_tone = (TextView) mainActivity.findViewById(R.id.txt_tone);

		toneLay = mainActivity.findViewById(R.id.toneLay);
		btn_tone_reduce = mainActivity.findViewById(R.id.btn_tone_reduce);
		btn_tone_plus = mainActivity.findViewById(R.id.btn_tone_plus);
		tone_line = mainActivity.findViewById(R.id.tone_line);

		txt_sound_move = (TextView) mainActivity.findViewById(R.id.txt_sound_move);
		img_move_jian = mainActivity.findViewById(R.id.img_move_jian);
		img_move_add = mainActivity.findViewById(R.id.img_move_add);
		seekBarSoundMove = (SeekBar) mainActivity.findViewById(R.id.seekBarSoundMove);
		seekBarSoundMove.setOnSeekBarChangeListener(this);
		ll_sound_move = mainActivity.findViewById(R.id.ll_sound_move);
		sound_move_line = mainActivity.findViewById(R.id.sound_move_line);

		img_move_jian.setOnClickListener(this);
		img_move_add.setOnClickListener(this);
		btn_tone_plus.setOnClickListener(this);
		btn_tone_reduce.setOnClickListener(this);

		rl_splash = (RelativeLayout) mainActivity.findViewById(R.id.rl_splash);
		img_splash = (ImageView) mainActivity.findViewById(R.id.img_splash);
		title_camera = (ImageView) mainActivity.findViewById(R.id.title_camera);
		title_camera.setOnClickListener(this);

		/** 合成进度 **/
		progressBar1 = (ProgressBar) mainActivity.findViewById(R.id.progressBar1);
		slipBtn = (ImageView) mainActivity.findViewById(R.id.slipBtn);
		slipBtn.setOnClickListener(this);

		mRootView = mainActivity.findViewById(R.id.root);

		img_line_2 = mainActivity.findViewById(R.id.img_line_2);

		rl_mk = (RelativeLayout) mainActivity.findViewById(R.id.rl_mk);

		img_line = mainActivity.findViewById(R.id.img_line);
		txt_hy = (TextView) mainActivity.findViewById(R.id.txt_hy);
		ll_hy = (LinearLayout) mainActivity.findViewById(R.id.ll_hy);
		ll_video_sx = (LinearLayout) mainActivity.findViewById(R.id.ll_video_sx);
		ll_video_sx.setVisibility(View.GONE);
		btn_shixiao = mainActivity.findViewById(R.id.btn_shixiao);
		btn_shixiao.setOnClickListener(this);
		ll_sx = (LinearLayout) mainActivity.findViewById(R.id.ll_sx);
		// 播放窗动画 S
		int w = scrrenWidth - mVideoBroader * 2;
		int h = scrrenWidth - mVideoBroader * 2;
		Point dispSize = new Point(w, h);

		RelativeLayout.LayoutParams splashLayoutParams = (RelativeLayout.LayoutParams) img_splash.getLayoutParams();
		int tampPosY = DipUtil.getIntDip(70);
		// Top margin of the countdown image: two 70dp offsets plus half the screen width, minus a
		// converted image offset.
		int splashY = tampPosY + DipUtil.getIntDip(70) + scrrenWidth / 2
				- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DipUtil.getIntDip(38.66666667f),
						mainActivity.getResources().getDisplayMetrics()); // 倒计时图片的位置
		splashLayoutParams.topMargin = splashY;
		img_splash.setLayoutParams(splashLayoutParams);

		mTopBar = mainActivity.findViewById(R.id.top_bar);
		mBottomBar = mainActivity.findViewById(R.id.bottom_bar);

		// 初始化隐藏歌词
		txt_time_line.setVisibility(View.INVISIBLE);
		lyricViewKalaOK.setVisibility(View.INVISIBLE);

		// Posted so it runs after layout, when the bars have real positions and heights. The
		// rotation controller gets a rect from below the lyric top area down to the bottom bar.
		// The lyrics stay hidden until 100 ms after they are placed at the top.
		mTopBar.post(new Runnable() {

			@Override
			public void run() {
				int l = mVideoBroader;
				int t = (int) Math.floor(mTopBar.getY() + mTopBar.getHeight() + mRlLyricTop.getHeight());
				int r = mTopBar.getWidth() - mVideoBroader;
				int b = (int) Math.floor(mBottomBar.getY() + mRlLyricTop.getHeight());
				mRotateController = new LyricViewRotateController(lyricViewKalaOK,
						txt_time_line, img_splash, new Rect(l, t, r, b), -mRlLyricTop.getHeight());
				mRotateController.top();

				mTopBar.postDelayed(new Runnable() {

					@Override
					public void run() {
						txt_time_line.setVisibility(View.VISIBLE);
						lyricViewKalaOK.setVisibility(View.VISIBLE);
					}
				}, 100);
			}
		});

		// 播放窗动画 E

		/** 初始化混音播放View */
		LayoutParams params3 = new LayoutParams(w, h);
		params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// The mixer supplies its own SurfaceView, sized to dispSize, which is then added to
		// surfaceLayout.
		mixerReplayView = videoMixer.getVideoView(dispSize);
		mixerReplayView.setLayoutParams(params3);

		surfaceLayout.addView(mixerReplayView, params3);
		// The screen starts with the camera preview visible and the replay surface hidden.
		updateSurfaceView(btnRec);
		// 按钮状态初始化
		updateTextViewStatus(true);
		// 混音合并准备
		uncompreseedMp3File = hyperRecorder.getBgmOutputName(recordFile);
		if ((type != null && type.equals("noaccompaniment"))
				|| song.getUid().equals("ffffffffffffffffffffff0")) {
			uncompreseedMp3File = null;
		}
		initEffectsTextView();
		// Stays disabled until RunRec actually starts a recording.
		btn_rerecord.setEnabled(false);
		txt_rerecord = mainActivity.findViewById(R.id.txt_rerecord);
		// A null mp3File shows the 10:00 maximum as the total time.
		displayFileDuration(mp3File);
		displayCurrentTime(0);
		if (!startLrcDisplay(lrcFile)) {
			Log.e("onClick", "startLrc failed!");
		}
		return true;
	}

	/** 生命周期销毁 **/
	public void destroy() {
		// Releases the player, the mixer and the recorder, stopping the camera preview before the
		// recorder is destroyed, then detaches and stops the lyrics. gotoLandScapeMode also calls
		// this before opening the next screen.
		if (rtmpPlayer != null) {
			rtmpPlayer.destroyPlayer();
		}
		if (videoMixer != null) {
			videoMixer.destroyMixer();
		}
		if (hyperRecorder != null) {
			hyperRecorder.stopPreview();
			hyperRecorder.destoryRecorder();
		}
		lyricController.removeRender(lyricViewKalaOK);
		lyricController.setIsStop(true);
	}

	/** 打开预览 **/
	public void startPreview() {
		// If the chosen camera is missing or fails to start, the other facing is tried when it
		// exists, and currentCamra is updated. The fallback's result is not checked. Any exception
		// offers to switch to plain audio recording through listener_video.
		try {
			// 当前摄像头不可用时尝试另一个
			if (!FlyCameraUtil.hasCamera(currentCamra) || !hyperRecorder.startPreview(currentCamra)) {
				if (currentCamra == Camera.CameraInfo.CAMERA_FACING_BACK) {
					if (FlyCameraUtil.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
						currentCamra = Camera.CameraInfo.CAMERA_FACING_FRONT;
						hyperRecorder.startPreview(currentCamra);
					}
				} else {
					if (FlyCameraUtil.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
						currentCamra = Camera.CameraInfo.CAMERA_FACING_BACK;
						hyperRecorder.startPreview(currentCamra);
					}
				}
			}
			ll_video_sx.setVisibility(View.GONE);
			// Rebuilds the effect buttons for the camera that is now open and hides the effect
			// panel.
			initHashTextview();
		} catch (Exception e) {
			Util.showDialog("视频录制失败\n是否切换到普通录制模式", listener_video, mainActivity);

		}
	}

	/** 点击事件监听 **/
	@Override
	public void onClick(View btn) {

		// Dispatches by view id or identity. A view that matches no branch falls into the final
		// else and is treated as a reverb button.
		if (btn.getId() == R.id.btnToggleMic || btn == slipBtn) {
			// Toggles in-ear monitoring. AppConfig.initialTabIndex becomes 0 when monitoring is on
			// and 1 when it is off. Turning it on also shows a latency notice.
			if (hyperRecorder.isMicEchoEnabled()) {
				hyperRecorder.enableMicEcho(false);
				slipBtn.setImageResource(R.drawable.close);
				AppConfig.initialTabIndex = 1;

			} else {
				hyperRecorder.enableMicEcho(true);
				slipBtn.setImageResource(R.drawable.open);
				AppConfig.initialTabIndex = 0;
				new AlertDialog.Builder(mainActivity)
						.setMessage(
								"提示：由于安卓硬件问题，会造成监听延迟。\n若在车载模式时使用屁颠虫手机K歌麦或者车载麦，将实现完美监听。")
						.setPositiveButton("确定", null).show();
			}
		} else if (btn.getId() == R.id.btn_rerecord || btn.getId() == R.id.btn_rerecord2) {
			// While recording runs, state 1 is set and btnRec is clicked, which asks for
			// confirmation. engineStop restarts recording after the stop.
			if (currentActionTextView == btnRec && hyperRecorder.isRunning()) {
				rerecordState = 1;
				onClick(btnRec);
			} else if (currentActionTextView == btnReplay && videoMixer.isRunning()) {
				rerecordState = 2;
				if (mRestartRotateDegree == -1) {
					onClick(btnReplay);
				} else {
					gotoLandScapeMode(mRestartRotateDegree);
				}
			} else {
				// A running mix is never interrupted by re-record. Otherwise recording starts
				// directly, or the landscape screen is reopened.
				if (currentActionTextView == btnMix && videoMixer.isRunning()) {
					return;
				}

				if (mRestartRotateDegree == -1) {
					onClick(btnRec);
				} else {
					gotoLandScapeMode(mRestartRotateDegree);
				}
			}
			// 人声偏移滑块复位
			seekBarSoundMove.setProgress(50);
			setVoiceOffsetInMilliSeconds(0);
		} else if (btn.getId() == R.id.btnToggleRec) {
			txt_rerecord.setAlpha(1.0f);
			currentActionTextView = btnRec;
			updateSurfaceView(btnRec);
			if (hyperRecorder.isRunning()) {
				// While recording runs, a tap asks for confirmation through listener_rec. The
				// button is disabled for one second so a second tap in that time cannot open
				// another dialog.
				btnRec.setEnabled(false);
				dlg = Util.showDialog("当前歌曲还没有结束是否停止MV录制", listener_rec, mainActivity);
				mainActivity.getWindow().getDecorView().postDelayed(new Runnable() {
					@Override
					public void run() {
						btnRec.setEnabled(true);
					}
				}, 1000);
			} else {
				/*
				 * 打开摄像头预览并开始倒计时
				 */
				startPreview();
				btnStart();
			}
		} else if (btn.getId() == R.id.btnRecPause) {
			// The recorder is checked before the mixer, so pause acts on whichever engine is
			// running.
			if (hyperRecorder.isRunning() && !hyperRecorder.isPaused()) {
				hyperRecorder.pause();
			} else if (hyperRecorder.isRunning() && hyperRecorder.isPaused()) {
				hyperRecorder.resume();
			} else if (videoMixer.isRunning() && !videoMixer.isPaused()) {
				videoMixer.pause();
			} else if (videoMixer.isRunning() && videoMixer.isPaused()) {
				videoMixer.resume();
			}
		} else if (btn.getId() == R.id.btnToggleMix) {
			// 正在回放时先停止回放，停止后再合成
			if (currentActionTextView == btnReplay && videoMixer.isRunning()) {
				// Stopping replay first leaves the save to engineStop, which sees this flag.
				ReplayIsRunning = true;
				currentActionTextView = btnMix;
				onClick(btnReplay);
			} else {
				currentActionTextView = btnMix;
				updateSurfaceView(btnMix);
				if (videoMixer.isRunning()) {
					// A tap during the mix cancels it. isPersonStop makes stopPlay skip the save
					// when the mixer reports its stop.
					isPersonStop = true;
					try {
						videoMixer.stop();
					} catch (Exception e) {
					}
				} else {
					// Unaccompanied works ask for a title first. An empty entry keeps the name 清唱.
					// Mixing combines the recording, the optional music file and the output path.
					if (song.getType() != null && song.getType().equals("noaccompaniment")) {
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
										videoMixer.saveToFile(recordFile, uncompreseedMp3File, outputFile);
										lyricViewKalaOK.setVisibility(View.GONE);
									}
								}).create().show();
					} else {
						displayFileDuration(recordFile);
						displayCurrentTime(0);
						videoMixer.saveToFile(recordFile, uncompreseedMp3File, outputFile);
						lyricViewKalaOK.setVisibility(View.GONE);
					}
				}
			}
		} else if (btn.getId() == R.id.btnToggleReplay) {
			// 合成中或重新录制时停止播放，否则开始/暂停回放
			if ((currentActionTextView == btnMix || rerecordState == 2) && videoMixer.isRunning()) {
				currentActionTextView = btnReplay;
				videoMixer.stop();
				title_camera.setVisibility(View.INVISIBLE);
				btnReplay.setBackgroundResource(R.drawable.record2_icon_play);
			} else {
				// 回放前把歌词方向复位
				if (mRotateController != null && hyperRecorder != null) {
					mRotateController.top();
					hyperRecorder.setSimulatedScreenRotation(true, 0);
				}
				currentActionTextView = btnReplay;
				updateSurfaceView(btnReplay);
				// A running mixer toggles between pause and resume. Otherwise replay starts from 0
				// with the lyrics reset.
				if (videoMixer.isRunning()) {
					if (videoMixer.isPaused()) {
						videoMixer.resume();
						btnReplay.setBackgroundResource(R.drawable.record2_icon_pause);
					} else {
						try {
							videoMixer.pause();
						} catch (Exception e) {
						}
						btnReplay.setBackgroundResource(R.drawable.record2_icon_play);
					}
				} else {
					displayFileDuration(recordFile);
					displayCurrentTime(0);

					lyricController.updateByTime(0);

					videoMixer.startPlay(recordFile, uncompreseedMp3File);
					title_camera.setVisibility(View.INVISIBLE);
				}
				updateSurfaceView(btnReplay);
			}
		} else if (btn.getId() == R.id.btn_record_setsound) { // 音效设置
			// The sound panel cannot be opened during a mix. On the recording page showOrHidden
			// shows the pitch controls, and on the replay page the voice-offset controls.
			if (currentActionTextView != btnMix) {
				showOrHidden(currentpage, false);
				ll_sound_hy.setVisibility(View.VISIBLE);
				ll_btn_record.setVisibility(View.INVISIBLE);
			}

		} else if (btn.getId() == R.id.btn_soundopen || btn.getId() == R.id.ll_close_hy) {
			ll_sound_hy.setVisibility(View.GONE);
			ll_btn_record.setVisibility(View.VISIBLE);

		} else if (btn.getId() == R.id.btn_soundopen2 || btn.getId() == R.id.ll_close_hy2) {
			ll_video_sx.setVisibility(View.GONE);
		} else if (btn == title_camera) {
			// Flips the camera facing and restarts the preview. startPreview may flip it back if
			// the new camera fails.
			if (currentCamra == Camera.CameraInfo.CAMERA_FACING_BACK) {
				currentCamra = Camera.CameraInfo.CAMERA_FACING_FRONT;
			} else {
				currentCamra = Camera.CameraInfo.CAMERA_FACING_BACK;
			}
			hyperRecorder.stopPreview();
			startPreview();

		} else if (btn == btn_record_feedback) {
			// Feedback needs a logged-in user and is not offered during a mix.
			if (currentActionTextView != btnMix) {
				if (!Util.needOpenLogin(mainActivity)) {
					showOrHidden(currentpage, true);
					ll_sound_hy.setVisibility(View.VISIBLE);
					ll_btn_record.setVisibility(View.INVISIBLE);
				}
			}

		} else if (btn == btn_shixiao) {
			initEffects();
		} else if (btn == btn_tone_plus) {
			// Pitch stays within -5..5. Each tap cancels the pending toneRunnable and reposts it,
			// so three quick taps from 0 show 3 and apply 3 once, 500 ms after the last tap.
			if (tone_level < 5) {
				txt_tone.setText(String.valueOf(++tone_level));
				txt_tone.removeCallbacks(toneRunnable);
				txt_tone.postDelayed(toneRunnable, 500);
			}

		} else if (btn == btn_tone_reduce) {
			if (tone_level > -5) {
				txt_tone.setText(String.valueOf(--tone_level));
				txt_tone.removeCallbacks(toneRunnable);
				txt_tone.postDelayed(toneRunnable, 500);
			}
		} else if (btn == img_move_add) {
			// The offset bar is capped at 100 here. The offset is (progress - 50) * 20 ms, so 51
			// gives +20 ms, 0 gives -1000 ms and 100 gives +1000 ms.
			int progress = seekBarSoundMove.getProgress();
			if (progress < 100) {
				progress += 1;
				seekBarSoundMove.setProgress(progress);
				setVoiceOffsetInMilliSeconds((progress - 50) * 20);
			}
		} else if (btn == img_move_jian) {
			int progress = seekBarSoundMove.getProgress();
			if (progress > 0) {
				progress -= 1;
				seekBarSoundMove.setProgress(progress);
				setVoiceOffsetInMilliSeconds((progress - 50) * 20);
			}
		} else { // 音效
			// The clicked view's tag must parse as an integer, or updateAechoTextViewStatus
			// throws.
			updateAechoTextViewStatus((TextView) btn);
			changeAechoConfig();
		}
	}

	/**
	 * Applies tone_level to the recorder's music pitch, but only while the activity is not
	 * finishing. RunRec also posts it 500 ms after recording starts.
	 */
	private final Runnable toneRunnable = new Runnable() {

		@Override
		public void run() {

			if (mainActivity != null && !mainActivity.isFinishing()) {
				hyperRecorder.setMusicPitchLevel(tone_level);
			}

		}
	};

	/** 停止播放 **/
	public void stopPlay() {
		// Runs from engineStop for every engine. currentActionTextView selects the branch, and the
		// method finishes by re-enabling the buttons and clearing currentActionTextView.
		isFinish = true;

		/***************
		 * 处理歌唱/合唱逻辑
		 *****************/
		if (currentActionTextView == btnStart && rtmpPlayer.isRunning()) {
			rtmpPlayer.turnOnDisplay(false);
			rtmpPlayer.stop();
			lyricController.updateByTime(-1);

		} else if (currentActionTextView == btnRec) {
			// Acts only once the recorder has stopped. If it is still running it is stopped here,
			// and its stop comes back through engineStop into this branch.
			if (hyperRecorder != null) {
				if (!hyperRecorder.isRunning()) {
					// On the recording page with no re-record pending, the view moves to the
					// replay page. A stop the user did not request sets isStopRec, so engineStop
					// starts replay. A confirmed stop only switches the surface.
					if (currentpage == 1 && rerecordState == 0) {
						pages.showNext();
						currentpage = 2;
						view_1.setVisibility(View.GONE);
						view_2.setVisibility(View.VISIBLE);
						txt_time_line.setVisibility(View.INVISIBLE);
						ll_video_sx.setVisibility(View.GONE);
						btn_shixiao.setVisibility(View.INVISIBLE);

						if (!isPersonStop) {
							isStopRec = true;
						} else {
							updateSurfaceView(btnReplay);
							isStopRec = false;
						}

						// Closes the stop-confirmation dialog if the recording ended while it was
						// open.
						if (dlg != null) {
							if (dlg.isShowing()) {
								dlg.dismiss();
								dlg = null;
							}
						}
					}

				} else {
					hyperRecorder.stop();
				}
			}
		}
		/***************
		 * 处理混音逻辑
		 *****************/
		else if ((currentActionTextView == btnMix || currentActionTextView == btnReplay) && videoMixer.isRunning()) {
			// The mixer's own stop callback comes back here and takes the save branch below.
			videoMixer.stop();
		} else if (currentActionTextView == btnMix) {
			// When a mix ends and was not cancelled, a play-count update is sent, the work is
			// saved to the local database and to a file, the records screen opens, and this screen
			// closes.
			if (isPersonStop == false) { // 用户主动停止时不保存作品
				new UpdateSongPlayTask(mainActivity, new UpdateSongPlayTask.UpdateSongPlayRequest(song.getUid()))
						.start();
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
				// For chorus songs the song's uid becomes the parent id and songId becomes the
				// song id.
				if (song.isChorus()) {
					songsaudio.parentId = song.uid;
					songsaudio.setSongId(song.songId);
				}
				songsaudio.parentsCount = song.parentsCount;
				songsaudio.setMediaType("1");
				// recordtime holds the milliseconds from the last displayFileDuration call, which
				// for a mix was on recordFile.
				songsaudio.setPlayedTimes(String.valueOf(recordtime));
				if (Constants.getUser() != null && !Constants.getUser().uid.isEmpty()) {
					songsaudio.setPlayerId(Constants.getUser().uid);
				} else {
					songsaudio.setPlayerId("");
				}
				songsaudio.setRemark("");
				songsaudio.setKtvId("");
				songsaudio.setFrontCover("");
				songsaudio.setUid(autoKey);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String nowrecordtime = sdf.format(new Date());
				songsaudio.setRecordtime(nowrecordtime);
				songsaudio.setIsCar(AppConfig.carMode ? "1" : "0");
				LocalRecordDbHelper dbHelper = new LocalRecordDbHelper();
				dbHelper.saveOrUpdate(songsaudio, false);
				dbHelper.close();
				songsaudio.writeToFile(songsaudio);
				Intent intent = new Intent(mainActivity, NativeRecordNewActivity.class);
				mainActivity.startActivity(intent);
				mainActivity.finish();
			}
			// Cleared so a cancel affects only that one mix.
			isPersonStop = false;
		}

		updateTextViewStatus(true);
		currentActionTextView = null;
	}

	private void changeAechoConfig() {
		// An index of -1, which is None, turns the effect off with (0, 0). Any reverb uses type 3
		// with its index, so Hall gives (3, 7).
		int effectIndex = getCurrentReverbIndex();
		if (effectIndex < 0) {
			videoMixer.setAudioEffect(0, 0);
		} else {
			videoMixer.setAudioEffect(3, effectIndex);
		}
	}

	/**
	 * 调整人声音量
	 * 
	 * @param intVolume
	 */
	private void changeVoiceVolume(int intVolume) {
		// Mixer channel 0 carries the voice. The same level goes to the recorder's microphone and
		// is persisted.
		videoMixer.setVolume(0, intVolume);
		hyperRecorder.setMicVolume(intVolume);
		AppConfig.voiceVolume = intVolume;
	}

	/**
	 * 调整音乐音量
	 * 
	 * @param intVolume
	 */
	private void changeMusicVolume(int intVolume) {
		// Mixer channel 1 carries the music. The same level goes to the recorder and is persisted.
		videoMixer.setVolume(1, intVolume);
		hyperRecorder.setMusicVolume(intVolume);
		AppConfig.musicVolume = intVolume;
	}

	/**
	 * 人声偏移设定
	 * 
	 * @param offsetInMilliSeconds
	 */
	private void setVoiceOffsetInMilliSeconds(int offsetInMilliSeconds) {
		// The check lets seek-bar callbacks arrive before the mixer exists.
		if (videoMixer != null) {
			videoMixer.setVoiceOffsetInMilliSeconds(offsetInMilliSeconds);
		}
	}

	/**
	 * 播放进度设定
	 * 
	 * @param targetSeconds
	 */
	private void changePlayProgress(int targetSeconds) {
		// Seeks only while a mix or replay is running. Bar seconds become milliseconds, so 75
		// seeks to 75000.
		if ((currentActionTextView != btnMix && currentActionTextView != btnReplay) || !videoMixer.isRunning()) {
			return;
		} else {
			videoMixer.seekTo(targetSeconds * 1000);
		}

	}

	/** 取得当前的音效位置 **/
	private int getCurrentReverbIndex() {
		// Standard and Middle both give 1, and any button outside the list, such as None, gives
		// -1.
		int i = 1;
		if (currentAechoTextView == btnAechoSmall) {
			i = 0;
		} else if (currentAechoTextView == btnAechoStandard) {
			i = 1;
		} else if (currentAechoTextView == btnAechoMiddle) {
			i = 1;
		} else if (currentAechoTextView == btnAechoLarge) {
			i = 2;
		} else if (currentAechoTextView == btnAechoPlane) {
			i = 3;
		} else if (currentAechoTextView == btnAechoMeetingRoom) {
			i = 4;
		} else if (currentAechoTextView == btnAechoFactory) {
			i = 5;
		} else if (currentAechoTextView == btnAechoLivingRoom) {
			i = 6;
		} else if (currentAechoTextView == btnAechoHall) {
			i = 7;
		} else if (currentAechoTextView == btnAechoStage) {
			i = 8;
		} else if (currentAechoTextView == btnAechoBathRoom) {
			i = 9;
		} else {
			i = -1;
		}
		return i;
	}

	/** 显示文件总时长 **/
	private void displayFileDuration(String filename) {
		// A null or empty name uses the 10-minute maximum, and a negative duration from the
		// adaptor shows 00:00 with max 0. Otherwise recordtime keeps the milliseconds.
		long fileDuration;
		if (filename == null || filename.equals("")) {
			fileDuration = MAX_DURATION; // 最大10分钟
		} else {
			fileDuration = FlyMixerAdaptor.getFileDuration(filename);
		}

		if (fileDuration >= 0) {
			recordtime = fileDuration;
			// Seconds are rounded up, so 61001 ms becomes 62 s and shows as "01:02".
			fileDuration = (fileDuration + 999) / 1000; // 从毫秒转换成秒
			int min = (int) (fileDuration / 60);
			int second = (int) (fileDuration % 60);
			totalTime = String.format("%02d:%02d", min, second);
			tvDuration.setText(totalTime);
			sb_process.setMax((int) fileDuration);

			// 如果是合成进度条
			if (currentActionTextView == btnMix) {
				progressBar1.setMax((int) fileDuration);
				progressBar1.setVisibility(View.VISIBLE);
				tvCurrentTime.setVisibility(View.INVISIBLE);
				tvDuration.setVisibility(View.INVISIBLE);
				sb_process.setVisibility(View.INVISIBLE);
			} else {
				progressBar1.setVisibility(View.GONE);
				tvCurrentTime.setVisibility(View.VISIBLE);
				tvDuration.setVisibility(View.VISIBLE);
				sb_process.setVisibility(View.VISIBLE);
			}
		} else {
			totalTime = "00:00";
			tvDuration.setText(totalTime);
			sb_process.setMax(0);

			// 如果是合成进度条
			if (currentActionTextView == btnMix) {
				progressBar1.setMax(0);
				progressBar1.setVisibility(View.VISIBLE);
				tvCurrentTime.setVisibility(View.INVISIBLE);
				tvDuration.setVisibility(View.INVISIBLE);
				sb_process.setVisibility(View.INVISIBLE);
			} else {
				progressBar1.setVisibility(View.GONE);
				tvCurrentTime.setVisibility(View.VISIBLE);
				tvDuration.setVisibility(View.VISIBLE);
				sb_process.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 改变进度条位置与当前 */
	private void displayCurrentTime(long time) {
		// Negative times are ignored. Seconds are rounded up like the total, so 0 shows 00:00 and
		// 1 ms shows 00:01.
		if (time >= 0) {
			long timeInSecond = (time + 999) / 1000;
			int min = (int) (timeInSecond / 60);
			int second = (int) (timeInSecond % 60);
			String currenttime = String.format("%02d:%02d", min, second);
			tvCurrentTime.setText(currenttime);
			sb_process.setProgress((int) timeInSecond);
			if (currentActionTextView == btnMix) {
				progressBar1.setProgress((int) timeInSecond);
			}
			txt_time_line.setText(currenttime + " / " + totalTime);
		}
	}

	/** 状态转换 用于显示视频录制或播放效果 **/
	private void updateSurfaceView(View v) {
		// Recording, and any view outside the list, shows the camera preview. Mix and replay show
		// the mixer surface.
		if (v == btnRec) {
			recPreviewView.setVisibility(View.VISIBLE);
			mixerReplayView.setVisibility(View.GONE);
		} else if (v == btnMix || v == btnReplay) {
			mixerReplayView.setVisibility(View.VISIBLE);
			recPreviewView.setVisibility(View.GONE);
		} else {
			recPreviewView.setVisibility(View.VISIBLE);
			mixerReplayView.setVisibility(View.GONE);
		}
	}

	/** KalaOK歌词显示文件信息 */
	private boolean startLrcDisplay(String lrcFile) {
		// A null file detaches the lyric view. A file that fails to load also detaches it and
		// clears the lyric. On success the controller is un-stopped. The return value is true in
		// every case.
		if (lrcFile != null) {
			lyricController.addRender(lyricViewKalaOK);
			if (!lyricController.setCurrentLyric(new File(lrcFile))) {
				Log.e("onClick", "Load KalaOK LRC failed!");
				lyricController.removeRender(lyricViewKalaOK);
				lyricController.setCurrentLyric(null);
			} else {
				lyricController.setIsStop(false);
			}
		} else {
			lyricController.removeRender(lyricViewKalaOK);
			lyricController.setCurrentLyric(null);
		}
		return true;
	}

	/** 音效文本与状态转换 **/
	private void updateAechoTextViewStatus(TextView btnPushed) {
		// The tag becomes the persisted effect number. All twelve buttons are reset, then the
		// pushed one is marked current and highlighted.
		AppConfig.soundEffect = Integer.parseInt(btnPushed.getTag().toString());
		btnAechoNone.setBackgroundResource(R.drawable.record_sound_close);
		btnAechoSmall.setBackgroundResource(R.drawable.record_sound_close);
		btnAechoStandard.setBackgroundResource(R.drawable.record_sound_close);
		btnAechoMiddle.setBackgroundResource(R.drawable.record_sound_close);
		btnAechoLarge.setBackgroundResource(R.drawable.record_sound_close);

		btnAechoPlane.setBackgroundResource(R.drawable.record_sound_close);
		btnAechoMeetingRoom.setBackgroundResource(R.drawable.record_sound_close);
		btnAechoFactory.setBackgroundResource(R.drawable.record_sound_close);
		btnAechoLivingRoom.setBackgroundResource(R.drawable.record_sound_close);
		btnAechoHall.setBackgroundResource(R.drawable.record_sound_close);

		btnAechoStage.setBackgroundResource(R.drawable.record_sound_close);
		btnAechoBathRoom.setBackgroundResource(R.drawable.record_sound_close);
		currentAechoTextView = btnPushed;
		currentAechoTextView.setBackgroundResource(R.drawable.record_sound_open);
	}

	/** 按钮状态更新 **/
	private void updateTextViewStatus(boolean allStopped) {
		Log.e(TAG, "updateTextViewStatus allStopped:" + allStopped);
		// btnStart is null before initPlayerView binds it, so the call does nothing then.
		if (btnStart == null) {
			return;
		}
		// 全部停止状态
		if (allStopped) {
			btnStart.setEnabled(true);
			btnMic.setEnabled(true);

			btnRec.setEnabled(true);
			btnMix.setEnabled(true);
			btnReplay.setEnabled(true);

			btnPause.setEnabled(false);
			title_camera.setVisibility(View.VISIBLE);
		} else if (currentActionTextView != null) {
			Log.e(TAG, "updateTextViewStatus currentActionTextView != null");
			btnStart.setEnabled(false);
			btnMic.setEnabled(false);

			btnRec.setEnabled(false);
			btnReplay.setEnabled(false);

			btnPause.setEnabled(false);
			btnMix.setEnabled(false);

			currentActionTextView.setEnabled(true);
		}

		// The switch icon and AppConfig.initialTabIndex follow the recorder's actual monitoring
		// state.
		if (hyperRecorder.isMicEchoEnabled()) {
			slipBtn.setImageResource(R.drawable.open);
			AppConfig.initialTabIndex = 0;
		} else {
			slipBtn.setImageResource(R.drawable.close);
			AppConfig.initialTabIndex = 1;
		}

		// 播放
		if (currentActionTextView == btnStart) {
			if (rtmpPlayer.isRunning()) {
			}
		} else if (currentActionTextView == btnRec) {
			// 录制
			if (hyperRecorder.isRunning()) {
				btnPause.setEnabled(true);
				Util.setTextViewDrawableLeft(txt_ToggleRec, R.drawable.record2_icon_end, mainActivity);
				txt_ToggleRec.setText("停止");

			} else {
				Util.setTextViewDrawableLeft(txt_ToggleRec, R.drawable.record2_icon_start, mainActivity);
				txt_ToggleRec.setText("开始");

			}
		} else if (currentActionTextView == btnMix) {
			// A running mix dims the replay button and labels the mix button 取消. Once it stops,
			// the label returns to 保存 and the time display is reset.
			if (videoMixer.isRunning()) {
				btnReplay.getBackground().setAlpha(100);
				txt_mix.setText("取消");
			} else {
				btnReplay.getBackground().setAlpha(255);
				txt_mix.setText("保存");
				displayCurrentTime(0);
				progressBar1.setVisibility(View.GONE);
				tvCurrentTime.setVisibility(View.VISIBLE);
				tvDuration.setVisibility(View.VISIBLE);
				sb_process.setVisibility(View.VISIBLE);
			}
		} else if (currentActionTextView == btnReplay) {
			if (videoMixer.isRunning()) {
				btnPause.setEnabled(true);
				btnReplay.setBackgroundResource(R.drawable.record2_icon_pause);
			} else {
				btnReplay.setBackgroundResource(R.drawable.record2_icon_play);
			}
			btnMix.setEnabled(true);
		}
	}

	/** 录音播放器引擎状态开始调用接口 **/
	@Override
	public void engineStart() {
		Log.i("PlayererViewController", "engineStart !!!");
		// Hides the sound panel and locks the other buttons. The lyrics are shown unless the
		// action is a mix.
		ll_sound_hy.setVisibility(View.GONE);
		updateTextViewStatus(false);
		if (currentActionTextView != btnMix) {
			lyricViewKalaOK.setVisibility(View.VISIBLE);
		}
		lyricController.setIsStop(false);

	}

	/** 录音播放器引擎状态停止调用接口 **/
	@Override
	public void engineStop() {
		// Shared stop callback for the player, recorder and mixer. stopPlay() must run first: it
		// switches pages, may save the work, and clears currentActionTextView. The rerecordState, isStopRec
		// and ReplayIsRunning checks below then act on that settled state. isFinish is cleared
		// only after stopPlay() so a countdown started later can still reach RunRec().
		Log.i("PlayererViewController", "engineStop !!!");
		lyricController.setIsStop(true);

		displayCurrentTime(0);

		stopPlay();

		isFinish = false;
		lyricViewKalaOK.setVisibility(View.GONE);

		// rerecordState 1 or 2 marks a re-record request made while recording or replay was running.
		// Recording restarts here, after the engine has stopped, and rerecordState drops back to 0 so the
		// restart happens once.
		if (rerecordState == 1 || rerecordState == 2) {
			onClick(btnRec);
			rerecordState = 0;
		}

		// Recording ended on its own, so replay starts now.
		if (isStopRec) {
			isStopRec = false;
			onClick(btnReplay);
		}

		// Save was pressed during replay. currentActionTextView is set back to btnMix because
		// stopPlay just cleared it. That makes displayFileDuration show the progress bar, and lets
		// the mix's end take stopPlay's save branch.
		if (ReplayIsRunning) {
			ReplayIsRunning = false;

			currentActionTextView = btnMix;
			if (videoMixer.isRunning()) {
				isPersonStop = true;
				videoMixer.stop();
			} else {
				if (song.getType() != null && song.getType().equals("noaccompaniment")) {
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
									videoMixer.saveToFile(recordFile, uncompreseedMp3File, outputFile);
									lyricViewKalaOK.setVisibility(View.GONE);
								}
							}).create().show();
				} else {
					displayFileDuration(recordFile);
					displayCurrentTime(0);
					videoMixer.saveToFile(recordFile, uncompreseedMp3File, outputFile);
					lyricViewKalaOK.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 录音播放器引擎状态错误返回接口
	 * 
	 * @param errCode
	 * @param errString
	 */
	@Override
	public void engineError(int errCode, String errString) {
		// -20 and -21 show force-exit dialogs about the recording and camera permissions. -10
		// marks the stop that follows as user-made so nothing is saved, and offers software
		// encoding through listener_coder. Other codes are only logged.
		Log.e("PlayererViewController", "engineError: " + errCode);
		if (errCode == -20) {
			Util.showForceExitDialog("演唱汇的录音权限处于禁用状态，请在手机权限设置中将演唱汇的录音权限改成允许状态，以此开启作品录制", mainActivity);
		} else if (errCode == -21) {
			Util.showForceExitDialog("演唱汇调用摄像头的权限处于禁用状态，请在手机权限设置中将演唱汇调用摄像头权限改成允许状态，以此开启作品录制", mainActivity);
		} else if (errCode == -10) {
			isPersonStop = true;
			Util.showDialog("硬件编码失败，请尝试软件编码，软件编码时间可能较长，请耐心等待", listener_coder, mainActivity);
		}
	}

	/** 录音播放器引擎状态暂停调用接口 **/
	@Override
	public void enginePause() {
		Log.i("PlayererViewController", "enginePause !!!");
	}

	/** 录音播放器引擎状态恢复调用接口 **/
	@Override
	public void engineResume() {
		Log.i("PlayererViewController", "engineResume !!!");
	}

	/** 首帧数据到达调用接口 **/
	@Override
	public void engineFirstDataArrived() {

	}

	/**
	 * Checks only the engine that belongs to the current action. With no action it returns false.
	 */
	public boolean isRunning() {
		boolean isRunning = false;
		if (currentActionTextView == btnStart) {
			isRunning = rtmpPlayer.isRunning();
		} else if (currentActionTextView == btnRec) {
			isRunning = hyperRecorder.isRunning();
		} else if (currentActionTextView == btnReplay || currentActionTextView == btnMix) {
			isRunning = videoMixer.isRunning();
		}
		return isRunning;
	}

	/** 事件处理 **/
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the offset bar reacts while dragging, and only its label changes. The offset itself
		// is applied on release.
		if (seekBar == seekBarSoundMove) {
			onSeekBarSoundMoveChange((progress - 50) * 20);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Also called directly from initPlayerView to apply the saved volumes.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == sbVoiceVolume) {
			changeVoiceVolume(seekBar.getProgress());
		} else if (seekBar == sbMusicVolume) {
			changeMusicVolume(seekBar.getProgress());
		} else if (seekBar == seekBarSoundMove) {
			setVoiceOffsetInMilliSeconds((seekBar.getProgress() - 50) * 20);
		}
	}

	/**
	 * 触摸事件：按下或移动时关闭音效面板
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down or move hides the sound panel. Returning false lets the click listener still run.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ll_sound_hy.setVisibility(View.GONE);
			ll_btn_record.setVisibility(View.VISIBLE);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			ll_sound_hy.setVisibility(View.GONE);
			ll_btn_record.setVisibility(View.VISIBLE);
		}
		return false;
	}

	/**
	 * currentActionTextView is cleared before the recorder stops, so the stop's stopPlay matches
	 * no branch and neither flips pages nor saves.
	 */
	private void finish() {
		// 跳转之前要重置当前正在编码的按钮
		currentActionTextView = null;
		hyperRecorder.stop();
		currentActionTextView = null;

		Class<?> cls = null;
		// Modes 0, 2 and 3 go to the audio screen and mode 1 to the video screen. Mode 2 also
		// marks the song as a chorus and mode 3 adds the Bluetooth extra.
		if (checkedIndex == 0 || checkedIndex == 2 || checkedIndex == 3) {
			// 伴奏
			cls = AudioMixerActivity.class;
		} else if (checkedIndex == 1) {
			// MV
			cls = VideoMixerActivity.class;
		}
		song.isSendChorus = false;
		if (checkedIndex == 2) {
			song.isSendChorus = true;
		}

		if (mainActivity instanceof AbsActivity) {
			((AbsActivity) mainActivity).setHasFinishAnimation(true);
		}

		Intent intent = new Intent(mainActivity, cls);
		intent.putExtra("song", song);
		if (checkedIndex == 3) {
			intent.putExtra("PARAM_BLUETOOTH_MODE", true);
		}
		mainActivity.startActivity(intent);
		mainActivity.finish();
	}

	private TextView txt_ToggleRec;
	private TextView txt_mix;
	private RelativeLayout surfaceLayout;
	private TextView txt_time_line;
	private LinearLayout ll_btn_record;
	private LinearLayout ll_sound_hy;
	private ImageView btn_soundopen;
	private ImageView btn_soundopen2;
	private LinearLayout ll_close_hy;
	private LinearLayout ll_close_hy2;
	private View btnRec;
	private View btnMix;
	private View btn_record_setsound;
	private View btn_record_feedback;
	private TextView txt_tone;
	private View toneLay;
	private View btn_tone_reduce;
	private View btn_tone_plus;
	private View tone_line;
	private TextView txt_sound_move;
	private SeekBar seekBarSoundMove;
	private View ll_sound_move;
	private View sound_move_line;
	private View img_move_jian;
	private View img_move_add;
	private View btn_shixiao;

	public void startPlayBack() {
		Log.e(TAG, "startPlayBack");
		// Not taken while a re-record is pending (rerecordState 1), which restarts recording instead.
		// isStopRec is set and used at once, so replay starts immediately.
		if (currentpage == 1 && rerecordState != 1) {
			Log.e(TAG, "startPlayBack currentpage == 1 && rerecordState != 1");
			pages.showNext();
			currentpage = 2;
			ll_video_sx.setVisibility(View.GONE);
			btn_shixiao.setVisibility(View.INVISIBLE);
			isStopRec = true;
			view_1.setVisibility(View.GONE);
			view_2.setVisibility(View.VISIBLE);
			txt_time_line.setVisibility(View.INVISIBLE);
			// The replay page hides the camera switch.
			title_camera.setVisibility(View.INVISIBLE);

			if (isStopRec) {
				isStopRec = false;
				onClick(btnReplay);
			}
		}
	}

	private void RunRec() {
		// Re-record becomes possible once recording has started. If the countdown ran from the
		// replay page, the view goes back to the recording page first.
		btn_rerecord.setEnabled(true);
		if (currentpage == 2) {
			pages.showNext();
			currentpage = 1;
			btn_shixiao.setVisibility(View.VISIBLE);
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.GONE);
			txt_time_line.setVisibility(View.VISIBLE);
		}
		displayFileDuration(mp3File);
		displayCurrentTime(0);
		lyricController.updateByTime(0);
		// Records over mp3File into recordFile. A failed start shows a force-exit dialog and
		// detaches the lyrics. Success shows the lyrics and applies the pitch after 500 ms.
		if (!hyperRecorder.start(mp3File, recordFile)) {
			Util.showForceExitDialog("非常抱歉，启动录制失败了，请退出程序重试！", mainActivity);
			startLrcDisplay(null);
		} else {
			lyricViewKalaOK.setVisibility(View.VISIBLE);
			txt_tone.postDelayed(toneRunnable, 500);

		}
	}

	private ImageView title_camera;
	private View btn_rerecord;
	private View btn_rerecord2;
	private View txt_rerecord;
	private RelativeLayout rl_splash;
	private ImageView img_splash;
	private LinearLayout ll_hy;
	private TextView txt_hy;
	private View img_line;
	private View view_1;
	private View view_2;
	private ImageView slipBtn;
	private RadioButton rdo_1;
	private RadioButton rdo_2;
	private RadioButton rdo_3;
	private RadioButton rdo_4;
	private LinearLayout ll_video_sx;
	private LinearLayout ll_sx;
	private TextView txt_effect_none;
	private TextView txt_effect_aqua;
	private TextView txt_effect_blackboard;
	private TextView txt_effect_mono;
	private TextView txt_effect_negative;
	private TextView txt_effect_posterize;
	private TextView txt_effect_sepia;
	private TextView txt_effect_solarize;
	private TextView txt_effect_whiteboard;
	private TextView btn_bz;
	private TextView btn_gc;
	private TextView btn_gcbz;
	private TextView btn_gc_missing;
	private View img_line_2;
	private RelativeLayout rl_mk;
	private RelativeLayout rl_gs;
	private RelativeLayout rl_rs;

	private View mBottomBar;
	private View mRootView;
	private TextView currentAechoTextView;

	/**
	 * Pitch level in -5..5, starting at 0 and changed by the tone buttons.
	 */
	private int tone_level;

	/********** 工具函数 *************/
	DialogInterface.OnClickListener listener_back = new DialogInterface.OnClickListener() {
		// Confirm leaves through finish() to the chosen mode.
		public void onClick(DialogInterface dialog, int which) {
			// Cancel restores the previous mode and moves the red dot back.
			switch (which) {
			// 确认
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				break;
			// 取消时恢复之前的选项
			case DialogInterface.BUTTON_NEGATIVE:
				checkedIndex = lastCheckedIndex;
				if (checkedIndex == 0) {
					setRadioTextViewRedDot(rdo_1);
				} else if (checkedIndex == 1) {
					rdo_2.setChecked(true);
					setRadioTextViewRedDot(rdo_2);
				} else if (checkedIndex == 2) {
					setRadioTextViewRedDot(rdo_3);
				} else if (checkedIndex == 3) {
					setRadioTextViewRedDot(rdo_4);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Confirm stops recording and moves to replay unless a re-record is pending. Cancel clears
	 * rerecordState so no re-record starts later.
	 */
	DialogInterface.OnClickListener listener_rec = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				hyperRecorder.stop();
				// Confirm stops the recorder and, unless a re-record is pending, moves to the
				// replay page with isStopRec set. The stop then reaches stopPlay with currentpage
				// already 2, and engineStop clicks btnReplay.
				if (currentpage == 1 && rerecordState != 1) {
					pages.showNext();
					currentpage = 2;
					ll_video_sx.setVisibility(View.GONE);
					btn_shixiao.setVisibility(View.INVISIBLE);
					isStopRec = true;
					view_1.setVisibility(View.GONE);
					view_2.setVisibility(View.VISIBLE);
					txt_time_line.setVisibility(View.INVISIBLE);
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				rerecordState = 0;
				break;
			}
		}
	};

	private DialogInterface.OnClickListener listener_video = new DialogInterface.OnClickListener() {
		// Confirm stops recording and reopens the song on the audio screen. Cancel just closes
		// this screen.
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// 跳转之前要重置当前正在编码的按钮
				currentActionTextView = null;
				hyperRecorder.stop();
				currentActionTextView = null;

				Intent intent = new Intent(mainActivity, AudioMixerActivity.class);
				intent.putExtra("song", song);
				mainActivity.startActivity(intent);
				mainActivity.finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				mainActivity.finish();
				break;
			}
		}

	};

	private DialogInterface.OnClickListener listener_coder = new DialogInterface.OnClickListener() {
		// Only the positive button is handled. It switches the mixer to the software encoder and
		// persists that choice.
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				videoMixer.setForceUsingSoftwareAudioEncoder(true);
				PreferencesUtil.writeBoolean("AudioUsingSoftware", true);
				break;
			}
		}
	};

	/**
	 * Static, so it is shared by every instance. It is filled lazily by initEffects and refreshed
	 * by initHashTextview.
	 */
	public static List<String> supportColorEffects;
	private int count;
	private View mSplitLine;
	private List<RadioButton> mRadioTextViews;
	/**
	 * Current recording mode, 0 to 3. 1 is this MV screen, which finish() maps to the video
	 * screen. lastCheckedIndex is restored when a mode switch is cancelled.
	 */
	private int checkedIndex = 1;
	private int lastCheckedIndex = 1;
	/**
	 * -1 unless this screen was reopened after a rotation. When set, re-record reopens the
	 * landscape screen.
	 */
	private int mRestartRotateDegree = -1;
	private boolean mHasSecondScreen = false;
	/**
	 * Landscape jumps from left and right need this. It is true after a normal start or after
	 * top() has actually run.
	 */
	private boolean hasBackTop = false;

	/**
	 * Rotation is locked while any engine runs, and on the replay page.
	 */
	private boolean isPlayersRunning() {
		return hyperRecorder.isRunning() || rtmpPlayer.isRunning() || videoMixer.isRunning() || currentpage == 2;
	}

	/**
	 * Returns the lyrics to the top and resets the recorder's simulated rotation to 0.
	 */
	@Override
	public void top() {
		if (mRotateController != null && getRotateState() != RotateState.top && !isPlayersRunning()) {
			hasBackTop = true;
			mRotateController.top();
			hyperRecorder.setSimulatedScreenRotation(true, 0);
		}
	}

	@Override
	public void left() {
		// Left sets rotation 1. With a second screen and hasBackTop set, it reopens in landscape
		// at 90 degrees.
		if (mRotateController != null && getRotateState() != RotateState.left && !isPlayersRunning()) {
			mRotateController.left();
			hyperRecorder.setSimulatedScreenRotation(true, 1);
			if (this.mHasSecondScreen && hasBackTop) {
				gotoLandScapeMode(Surface.ROTATION_90);
			}
		}

	}

	/**
	 * Down only moves the lyrics and leaves the recorder's rotation unchanged.
	 */
	@Override
	public void down() {
		if (mRotateController != null && getRotateState() != RotateState.down && !isPlayersRunning()) {
			mRotateController.down();
		}
	}

	@Override
	public void right() {
		// Right sets rotation 3. With a second screen and hasBackTop set, it reopens in landscape
		// at 270 degrees.
		if (mRotateController != null && getRotateState() != RotateState.right && !isPlayersRunning()) {
			mRotateController.right();
			hyperRecorder.setSimulatedScreenRotation(true, 3);
			if (this.mHasSecondScreen && hasBackTop) {
				gotoLandScapeMode(Surface.ROTATION_270);
			}
		}
	}

	private void gotoLandScapeMode(int degree) {
		// The engines are released before the new screen opens. The song, the degree and the
		// camera facing are passed as extras.
		destroy();
		Intent intent = new Intent(mainActivity, VideoMixerSimpleActivity.class);
		intent.putExtra("song", song);
		intent.putExtra("PARAM_ROTATE_DEGREE", degree);
		intent.putExtra("PARAM_CAMERA_ID", currentCamra);
		mainActivity.startActivity(intent);
		mainActivity.finish();
	}

	private RotateState getRotateState() {
		// Requires mRotateController, which is null until the post in initPlayerView has run. The
		// rotation callbacks check for null before calling this.
		return mRotateController.getCurrentState();
	}

	/**
	 * 设置音效/反馈面板中各项的显示
	 * 
	 * @param pageindex
	 *            当前页面：1 录制页，其他为回放页
	 * @param isFeedBack
	 *            是否为反馈面板
	 */
	private void showOrHidden(int pageindex, boolean isFeedBack) {
		// There are three layouts. The replay sound panel shows the voice offset and hides pitch.
		// The recording sound panel shows pitch, and the mk row unless in car mode. Feedback shows
		// only the four feedback buttons.
		if (pageindex != 1 && !isFeedBack) {
			img_line_2.setVisibility(View.GONE);
			rl_mk.setVisibility(View.GONE);
			img_line.setVisibility(View.VISIBLE);
			txt_hy.setVisibility(View.VISIBLE);
			ll_hy.setVisibility(View.VISIBLE);

			btn_gc.setVisibility(View.GONE);
			btn_bz.setVisibility(View.GONE);
			btn_gcbz.setVisibility(View.GONE);
			btn_gc_missing.setVisibility(View.GONE);
			rl_gs.setVisibility(View.VISIBLE);
			rl_rs.setVisibility(View.VISIBLE);
			toneLay.setVisibility(View.GONE);
			tone_line.setVisibility(View.GONE);
			ll_sound_move.setVisibility(View.VISIBLE);
			sound_move_line.setVisibility(View.VISIBLE);

		} else {

			if (AppConfig.carMode || isFeedBack) {
				img_line_2.setVisibility(View.GONE);
				rl_mk.setVisibility(View.GONE);
			} else {
				img_line_2.setVisibility(View.VISIBLE);
				rl_mk.setVisibility(View.VISIBLE);
			}

			if (isFeedBack) {
				btn_gc.setVisibility(View.VISIBLE);
				btn_bz.setVisibility(View.VISIBLE);
				btn_gcbz.setVisibility(View.VISIBLE);
				btn_gc_missing.setVisibility(View.VISIBLE);
				rl_gs.setVisibility(View.GONE);
				rl_rs.setVisibility(View.GONE);
				toneLay.setVisibility(View.GONE);
				tone_line.setVisibility(View.GONE);
				ll_sound_move.setVisibility(View.GONE);
				sound_move_line.setVisibility(View.GONE);
			} else {
				btn_gc.setVisibility(View.GONE);
				btn_bz.setVisibility(View.GONE);
				btn_gcbz.setVisibility(View.GONE);
				btn_gc_missing.setVisibility(View.GONE);
				rl_gs.setVisibility(View.VISIBLE);
				rl_rs.setVisibility(View.VISIBLE);
				toneLay.setVisibility(View.VISIBLE);
				tone_line.setVisibility(View.VISIBLE);
				ll_sound_move.setVisibility(View.GONE);
				sound_move_line.setVisibility(View.GONE);
			}
			img_line.setVisibility(View.INVISIBLE);
			txt_hy.setVisibility(View.GONE);
			ll_hy.setVisibility(View.GONE);

		}
	}

	/**
	 * Each press closes the panel. The missing-lyric button collects text first, and the others
	 * send their tag as the feedback type at once.
	 */
	private void onFeedBackClickListener(final TextView btn) {
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				ll_sound_hy.setVisibility(View.GONE);
				ll_btn_record.setVisibility(View.VISIBLE);
				if (btn.getId() == R.id.btn_gc_missing) {
					if (!mainActivity.isFinishing()) {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
						alertDialog.setTitle("歌词缺失");
						View view = View.inflate(mainActivity, R.layout.layout_input_lyric_missing, null);
						final EditText lyric_feedback_msg = (EditText) view.findViewById(R.id.lyric_feedback_msg);
						alertDialog.setView(view);
						alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								doLayricFeedBack(v.getTag().toString(), lyric_feedback_msg.getText().toString().trim());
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
					doLayricFeedBack(v.getTag().toString(), null);
				}
			}
		});
	}

	public void doLayricFeedBack(String type, String msg) {
		// A logged-out user sends an empty player id. Type "3" needs a message. For other types an
		// empty message is sent as "". Only a successful result shows a toast.
		String playeruid = "";
		if (Constants.getUser() != null) {
			playeruid = Constants.getUser().uid;
		}

		if ("3".equals(type) && TextUtils.isEmpty(msg)) {
			ToastUtil.showErrorToast("输入不能为空");
		} else {
			if (TextUtils.isEmpty(msg)) {
				msg = "";
			}
			new BackErrorMsgsTask(mainActivity,
					new BackErrorMsgsTask.BackErrorMsgsRequest(playeruid, song.uid, type, msg),
					new OnTaskCompleteListener<Boolean>() {
						@Override
						public void onTaskLoadMoreComplete(Boolean result) {
						}

						@Override
						public void onTaskFailed(String description, int error) {
						}

						@Override
						public void onTaskComplete(Boolean result) {
							if (result) {
								ToastUtil.showOkToast("感谢您的反馈！");
							}
						}

						@Override
						public void onTaskCancel() {
						}
					}).start();
		}
	}

	public void btnStart() {
		// Resets the step count and posts run() at once, so step 1 shows immediately and later
		// steps follow every second.
		count = 0;
		mainActivity.getWindow().getDecorView().post(this);
	}

	/** 录制前的3秒倒计时 */
	@Override
	public void run() {
		// Steps 1 to 3 show 3, 2 and 1, returning to the recording page if needed. Step 4 hides
		// the splash and starts recording unless stopPlay has set isFinish. No repost happens once
		// count reaches 4.
		count++;
		switch (count) {
		case 1:
			displayCurrentTime(0);
			lyricController.updateByTime(0);
			lyricViewKalaOK.setVisibility(View.VISIBLE);
			rl_splash.setVisibility(View.VISIBLE);
			img_splash.setImageResource(R.drawable.record_three);
			if (currentpage == 2) {
				pages.showNext();
				currentpage = 1;
				btn_shixiao.setVisibility(View.VISIBLE);
				view_1.setVisibility(View.VISIBLE);
				view_2.setVisibility(View.GONE);
				txt_time_line.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			img_splash.setImageResource(R.drawable.record_two);
			break;
		case 3:
			img_splash.setImageResource(R.drawable.record_one);
			break;
		case 4:
			rl_splash.setVisibility(View.GONE);
			recPreviewView.requestLayout();
			if (!isFinish)
				RunRec();
			break;
		}
		if (count < 4) {
			mainActivity.getWindow().getDecorView().postDelayed(this, 1000);
		}
	}

	/**
	 * Grows the camera preview to full-screen 3:4 and slides the bars and panels away over 250 ms.
	 */
	public void hideControlViews() {
		final RelativeLayout.LayoutParams params = (LayoutParams) recPreviewView.getLayoutParams();
		int rectWidth = DipUtil.getScreenWidth();
		int rectHeight = DipUtil.getScreenHeight();

		// 按3:4比例计算预览大小
		int targetWidth = 0;
		int targetHeight = 0;
		// For a 1080x1920 screen the ratio is 0.5625, below 0.75, so the target is 1440x1920. That
		// gives offSetX 180, and the preview moves to X = -180 so it stays centred.
		if (rectWidth * 1.0f / rectHeight >= 3.0f / 4) {
			targetWidth = rectWidth;
			targetHeight = (int) (rectWidth * 4 / 3.0f);
		} else {
			targetHeight = rectHeight;
			targetWidth = (int) (targetHeight * 3 / 4.0f);
		}
		Log.e(TAG, "hideControlViews targetWidth:" + targetWidth + "   targetHeight:" + targetHeight);
		ViewGroup.LayoutParams rootLayoutParams = mRootView.getLayoutParams();
		// The root grows to the title height plus the preview height.
		rootLayoutParams.height = Math.round(mainActivity.getResources().getDimension(R.dimen.title_height))
				+ targetHeight;
		rootLayoutParams.width = targetWidth;

		ObjectAnimator offSetAnimator = null;
		final int offSetX = (targetWidth - rectWidth) / 2;
		if (offSetX > 0) {
			Log.e(TAG, "hideControlViews offSetX:" + offSetX);
			offSetAnimator = ObjectAnimator.ofFloat(recPreviewView, View.X,
					new float[] { recPreviewView.getX(), -offSetX });
		}

		final LayoutParams lyricViewParams = (RelativeLayout.LayoutParams) lyricViewKalaOK.getLayoutParams();
		// The lyric width animates toward targetHeight and its height toward targetWidth / 3.
		ValueAnimator lyricWidthAnim = ValueAnimator.ofInt(lyricViewKalaOK.getView().getWidth(), targetHeight);
		lyricWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int v = (Integer) animation.getAnimatedValue();
				lyricViewParams.width = v;
			}
		});

		ValueAnimator lyricHeightAnim = ValueAnimator.ofInt(lyricViewKalaOK.getView().getHeight(), targetWidth / 3);
		lyricHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int v = (Integer) animation.getAnimatedValue();
				lyricViewParams.height = v;
				lyricViewKalaOK.requestLayout();
			}
		});
		ValueAnimator playerHeightAnim = ValueAnimator.ofInt(recPreviewView.getHeight(), targetHeight);
		ValueAnimator playerWidthAnim = ValueAnimator.ofInt(recPreviewView.getWidth(), targetWidth);
		playerHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Log.e(TAG, "onAnimationUpdate height:" + animation.getAnimatedValue());
				int v = (Integer) animation.getAnimatedValue();
				params.height = v;
			}
		});
		playerWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Log.e(TAG, "onAnimationUpdate width:" + animation.getAnimatedValue());
				int v = (Integer) animation.getAnimatedValue();
				params.width = v;
				recPreviewView.requestLayout();
			}
		});
		// Only after the resize ends does the preview slide to Y 0, over another 250 ms.
		playerWidthAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {

				Log.e(TAG, "onAnimationEnd recpreview size:" + recPreviewView.getWidth() + ":"
						+ recPreviewView.getHeight());
				ObjectAnimator playerPositionAnim = ObjectAnimator.ofFloat(recPreviewView, View.Y,
						new float[] { recPreviewView.getY(), 0 });
				playerPositionAnim.setDuration(250);
				playerPositionAnim.start();
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		ObjectAnimator topBarAnim = ObjectAnimator.ofFloat(mTopBar, View.Y, new float[] { mTopBar.getY(),
				-mTopBar.getHeight() });
		ObjectAnimator bottomBarAnim = ObjectAnimator.ofFloat(mBottomBar, View.Y, new float[] { mBottomBar.getY(),
				mBottomBar.getY() + mBottomBar.getHeight() + ll_btn_record.getHeight() });
		ObjectAnimator btnRecAnim = ObjectAnimator.ofFloat(ll_btn_record, View.Y, new float[] { ll_btn_record.getY(),
				ll_btn_record.getY() + ll_btn_record.getHeight() });
		ObjectAnimator ll_sound_hyAnim = ObjectAnimator.ofFloat(ll_sound_hy, View.Y, new float[] { ll_sound_hy.getY(),
				ll_sound_hy.getY() + ll_sound_hy.getHeight() });
		ObjectAnimator ll_sxAnim = ObjectAnimator.ofFloat(ll_sx, View.Y,
				new float[] { ll_sx.getY(), ll_sx.getY() + ll_sx.getHeight() });
		ObjectAnimator view_lineAnim = ObjectAnimator.ofFloat(mSplitLine, View.Y,
				new float[] { mSplitLine.getY(), mSplitLine.getY() + mSplitLine.getHeight() + ll_btn_record.getHeight() });

		AnimatorSet set = new AnimatorSet();
		// The second playTogether call adds the horizontal offset animation to the same set, so it
		// runs with the others.
		set.playTogether(playerHeightAnim, playerWidthAnim, topBarAnim, bottomBarAnim, btnRecAnim, ll_sound_hyAnim,
				ll_sxAnim, view_lineAnim, lyricWidthAnim, lyricHeightAnim);
		if (offSetAnimator != null) {
			set.playTogether(offSetAnimator);
		}
		set.setDuration(250);
		set.start();
	}

	/**
	 * For example, progress 45 gives -100 ms and the label 人声前移100ms, while progress 50 gives 0
	 * and 人声未移动.
	 */
	private void onSeekBarSoundMoveChange(int ms) {
		String txtStr = "";
		if (ms == 0) {
			txtStr = "人声未移动";
		} else if (ms > 0) {
			txtStr = "人声后移" + ms + "ms";
		} else if (ms < 0) {
			txtStr = "人声前移" + Math.abs(ms) + "ms";
		}
		txt_sound_move.setText(txtStr);
	}

	/**
	 * The selected button gets the red dot as its top drawable and the others a transparent one.
	 * rdo_4 keeps its left icon either way.
	 */
	private void setRadioTextViewRedDot(RadioButton rdo) {
		for (RadioButton r : mRadioTextViews) {
			if (r == rdo) {
				if (r == rdo_4) {
					r.setCompoundDrawablesWithIntrinsicBounds(mainActivity.getResources().getDrawable(R.drawable.lanya), mainActivity
							.getResources().getDrawable(R.drawable.point_red_very_small), null, null);
				} else {
					r.setCompoundDrawablesWithIntrinsicBounds(null, mainActivity.getResources().getDrawable(
							R.drawable.point_red_very_small), null, null);
				}

			} else {
				if (r == rdo_4) {
					r.setCompoundDrawablesWithIntrinsicBounds(mainActivity.getResources().getDrawable(R.drawable.lanya), mainActivity
							.getResources().getDrawable(R.drawable.point_transparent_very_small), null, null);
				} else {
					r.setCompoundDrawablesWithIntrinsicBounds(null,
							mainActivity.getResources().getDrawable(R.drawable.point_transparent_very_small), null, null);
				}
			}
		}
	}

	/**
	 * Copy of song.getType() taken in the constructor and used for the unaccompanied checks.
	 */
	String type;

	/**
	 * The stop-confirmation dialog. stopPlay dismisses it when the recording ends while it is
	 * open.
	 */
	private android.app.AlertDialog dlg;
	private View mTopBar;
	private View mRlLyricTop;
	private LyricViewRotateController mRotateController;
	/**
	 * Tapping the current mode does nothing. Otherwise the previous mode is saved and the dot
	 * moved. Modes 0 to 2 ask for confirmation if something is running, or leave at once. Mode 3
	 * goes through the Bluetooth dialog.
	 */
	private final OnClickListener radioClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			String call = "";
			boolean go = false;
			if (id == R.id.rdo_1) {
				if (checkedIndex == 0) {
					return;
				}
				lastCheckedIndex = checkedIndex;
				checkedIndex = 0;
				setRadioTextViewRedDot(rdo_1);
				go = true;
				call = "是否切换到普通录制模式\n切换将取消当前录制";
			} else if (id == R.id.rdo_2) {
				if (checkedIndex == 1) {
					return;
				}
				lastCheckedIndex = checkedIndex;
				checkedIndex = 1;
				setRadioTextViewRedDot(rdo_2);
				go = true;
				call = "是否切换到MV录制模式\n切换将取消当前录制";
			} else if (id == R.id.rdo_3) {
				if (checkedIndex == 2) {
					return;
				}
				lastCheckedIndex = checkedIndex;
				checkedIndex = 2;
				setRadioTextViewRedDot(rdo_3);
				go = true;
				call = "是否切换到合唱模式\n切换将取消当前录制";
			} else if (id == R.id.rdo_4) {
				if (checkedIndex == 3) {
					return;
				}
				lastCheckedIndex = checkedIndex;
				checkedIndex = 3;
				setRadioTextViewRedDot(rdo_4);
				showGotoBluetoothDialog();
				go = false;
			}

			if (go) {
				if (isRunning()) {
					Util.showDialog(call, listener_back, mainActivity);
				} else {
					finish();
				}
			}
		}

		private void showGotoBluetoothDialog() {
			// On first use the warning flag is written before the dialog is shown. Either OK or
			// cancel calls this again, and the flag then leads straight to the switch.
			boolean hasShowBlueToothWarnDialog = PreferencesUtil.readBoolean(
					Constants.PREFERENCE_WARN_BLUETOOTH_ONCE, false);
			if (!hasShowBlueToothWarnDialog) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
				builder.setMessage("在蓝牙模式下，为了保证伴奏输出质量，将不录制作品");
				PreferencesUtil.writeBoolean(Constants.PREFERENCE_WARN_BLUETOOTH_ONCE, true);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showGotoBluetoothDialog();
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						showGotoBluetoothDialog();
					}
				});
				builder.create().show();
			} else {
				showGotoBluetoothDialogInternal();

			}
		}

		private void showGotoBluetoothDialogInternal() {

			// Same rule as the other modes: confirm while running, otherwise leave at once.
			if (isRunning()) {
				Util.showDialog("是否切换到蓝牙模式\n切换将取消当前录制", listener_back, mainActivity);
			} else {
				finish();
			}
		}
	};

	/**
	 * Only releasing the thumb seeks, so dragging does not seek on every step.
	 */
	class SeekBarChangeEvent implements MySeekBar.OnProgressChangeListener {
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

	@Override
	public long onGetCurrentTime() {
		long time = 0;
		if (currentActionTextView == btnStart) {
			time = rtmpPlayer.getAudioTimestamp();
		} else if (currentActionTextView == btnRec) {
			time = hyperRecorder.getAudioPts();
			// 无伴奏时录制达到最大时长自动停止
			if (mp3File == null) {
				// With no accompaniment, recording stops once 999 + time exceeds 600000, that is
				// past 599001 ms. The stop is run on the UI thread and moves to replay the same
				// way listener_rec does.
				if (999 + time > MAX_DURATION) {
					if (mainActivity != null && !mainActivity.isFinishing()) {
						mainActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hyperRecorder.stop();
								if (currentpage == 1 && rerecordState != 1) {
									pages.showNext();
									currentpage = 2;
									ll_video_sx.setVisibility(View.GONE);
									btn_shixiao.setVisibility(View.INVISIBLE);
									isStopRec = true;
									view_1.setVisibility(View.GONE);
									view_2.setVisibility(View.VISIBLE);
								}
							}

						});

					}
				}
			}
		} else if (currentActionTextView == btnReplay || currentActionTextView == btnMix) {
			time = videoMixer.getAudioPts();
		}
		return time;
	}

	@Override
	public boolean onUpdateTime(final long time) {
		// The display update is posted through MainHandlerUtil rather than run on the caller's
		// thread. Always returns true.
		if (isRunning()) {
			MainHandlerUtil.post(new Runnable() {
				@Override
				public void run() {
					displayCurrentTime(time);
				}
			});
		}
		return true;
	}

	/**
	 * Allows left() and right() to reopen the screen in landscape.
	 */
	public void setHasSecondScreen(boolean hasSecondScreen) {
		this.mHasSecondScreen = hasSecondScreen;
	}
}

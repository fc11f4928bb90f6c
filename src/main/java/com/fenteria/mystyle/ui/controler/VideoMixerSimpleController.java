/*
 * Runs one camera recording screen for a song, with scrolling lyrics, a countdown and mixing of
 * the result into a saved video. The constructor looks up the views, builds the five state
 * objects, sizes the layout, creates the mixer and then the recorder, resolves file paths, loads
 * lyrics and starts the camera preview, in that order. The shared field mCurRecorderState decides
 * what the record button, the engine-stop callbacks and the lyric time queries do. The state
 * objects drive changes through setRecordState, the state getters, startSave, startPlayBack and
 * the stop and pause helpers. When the mixer stops in the saving state, a record is written to the
 * local database and the activity finishes.
 */
package com.fenteria.mystyle.ui.controler;

import com.fenteria.mystyle.config.AppConfig;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.lyric.LyricController;
import com.fenteria.lyric.LyricListSurfaceView;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.ui.dbhelper.LocalRecordDbHelper;
import com.fenteria.mystyle.ui.dbhelper.SongDbHelper;
import com.fenteria.mystyle.ui.song.VideoMixerActivity;
import com.fenteria.mystyle.utils.Util;
import com.fenteria.mystyle.widget.CountDownWidget;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.FileUtil;
import com.obtazo.library.util.MainHandlerUtil;
import com.obtazo.library.util.PreferencesUtil;
import com.obtazo.library.util.ToastUtil;
import com.lorvalio.ysmplayer.HyperVideoRecorder;
import com.lorvalio.ysmplayer.IFlyMediaCallback;
import com.lorvalio.ysmplayer.MultiFileVideoMixer;
import com.lorvalio.ysmplayer.mixer.FlyMixerAdaptor;
import com.lorvalio.ysmplayer.recorder.FlyCameraUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implementing the lyric listener lets LyricController ask for the current media time through
 * onGetCurrentTime and report progress through onUpdateTime.
 */
public class VideoMixerSimpleController implements LyricController.LyricControllerListener {
	
	private static final String TAG = "VideoMixerSimple";
	

	private RelativeLayout mRlPlayer;

	private SurfaceView mSVRplyPreview;

	private FrameLayout mFlReplay;


	/**
	 * Starts as the front camera; the constructor replaces it unless camId is -1, and startPreview
	 * may switch it to whichever camera actually exists.
	 */
	private int mCurrentCamra = Camera.CameraInfo.CAMERA_FACING_FRONT;

	private String mVideoFilePath = "";
	private String mLyricPath = "";
	private String mRecordFilePath = "";
	private String mOutputFilePath = "";
	/**
	 * The background-music file name that the recorder derives from mRecordFilePath; it is set to
	 * null for songs without accompaniment.
	 */
	private String mUnCompreseedMp3File = "";
	/**
	 * Twelve-digit timestamp in the form yyMMddHHmmss, set in init; it is both the output file
	 * name and the uid of the saved record.
	 */
	private String mAutoKey = "";
	private SurfaceView mSVRecPreview;
	private TextView mTxtTimeLine;
	/**
	 * Total-duration text shown after the slash in the time line; it is replaced once the duration
	 * is known.
	 */
	private String mVideoDuration = "00:00";
	private LyricController lyricController;
	public int musicPictchLevel = 0;

	/**
	 * Always one of the five state fields below, and always compared by identity (==) against
	 * them; it starts as mInitialState.
	 */
	private RecorderStateInterface mCurRecorderState;
	private RecorderStateInterface mInitialState;

	private RecorderStateInterface mPlayBackState;

	private RecorderStateInterface mBeforeSaveState;

	private RecorderStateInterface mSavingState;

	private CountDownWidget mCountdownWidget;
	private Activity mActivity;
	private SongsEntity mSongEntity;
	private int mDegree;
	private LyricListSurfaceView mLyricView;
	private RecorderStateInterface mRecordingState;
	private HyperVideoRecorder mVideoRecorder;
	private MultiFileVideoMixer mVideoMixer;
	private String mType;
	private View mRoot;

	/**
	 * Order matters: init calls mVideoRecorder.getBgmOutputName and sets volumes on both engines,
	 * so initMixer and initRecorder must run first, and initialLyricDisplay needs mType and
	 * mLyricPath from init.
	 */
	public VideoMixerSimpleController(Activity activity, SongsEntity songsEntity,
			int degree ,int camId) {
		lyricController = new LyricController(this);
		this.mActivity = activity;
		this.mSongEntity = songsEntity;
		this.mDegree = degree;

		// A camId of -1 keeps the default front camera.
		if (camId!=-1) {
			mCurrentCamra = camId;
		}
		
		findViews();
		intiListener();
		initStates();
		arrangeUI();
		initMixer();
		initRecorder();
		init();
		initialLyricDisplay();
		startPreview();
		
	}


	private void findViews() {
		mRlPlayer = (RelativeLayout) mActivity.findViewById(R.id.rl_player);
		mSVRecPreview = (SurfaceView) mActivity
				.findViewById(R.id.sv_record);
		mTxtTimeLine = (TextView) mActivity.findViewById(R.id.txt_time_line);
		mLyricView = (LyricListSurfaceView) mActivity
				.findViewById(R.id.lyricViewEx);

		mCountdownWidget = (CountDownWidget) mActivity
				.findViewById(R.id.countdown);

		mFlReplay = (FrameLayout) mActivity.findViewById(R.id.fl_replay);
		
		mRoot = mActivity.findViewById(R.id.root);
		
		mActivity.findViewById(R.id.fl_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From the initial state a tap starts the countdown through the state's record();
				// during recording it asks to end the take; in every other state the tap does
				// nothing.
				if (mCurRecorderState == mInitialState) {
					mCurRecorderState.record();
				} else if (mCurRecorderState == mRecordingState) {
					showExitDialog();
				}
				
			}
		});


		// Shows two lyric lines at a time, white for normal text and the parsed highlight color
		// for the sung part.
		mLyricView.setLineCount(2);
		mLyricView.setLyricColor(
				Color.WHITE,
				0,
				Color.parseColor("#F24559"),
				0);
		// Songs with songType 1 have each lyric sentence drawn whole.
		if(mSongEntity.songType == 1)
		{
			mLyricView.setDrawWholeSentence(true);
		}

		
		// mDegree values 0 to 3 are logged as 0, 90, 180 and 270 degrees; nothing else changes
		// here.
		switch (mDegree)
		{
		case 0:
			Log.e(TAG,"findViews 0");
			break;
		case 1:
			Log.e(TAG,"findViews 90");
			break;
		case 2:
			Log.e(TAG,"findViews 180");

			break;
		case 3:
			Log.e(TAG,"findViews 270");
			break;

		default:
			break;
		}
	}
	
	/**
	 * In the initial state this leaves straight back to VideoMixerActivity. While recording, only
	 * the positive dialog button calls recordStop on whatever state is current at that moment.
	 * Other states do nothing.
	 */
	public void showExitDialog() {
		if (mCurRecorderState == mInitialState) {
			Log.e(TAG, "showExitDialog " +"mCurRecorderState == mInitialState");
			backToVideoMixer();
		} else if (mCurRecorderState == mRecordingState){
			Log.e(TAG, "showExitDialog " +"mCurRecorderState == mRecordingState");
			Util.showDialog("是否结束录制?", "是", "否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						mCurRecorderState.recordStop();
						break;

					default:
						break;
					}
				}
			}, mActivity);
			
		}

	}

	private void intiListener() {

	}

	/**
	 * Mixer channel 1 carries music and channel 0 carries the voice; both setters also store the
	 * value in AppConfig, so the next screen opens with the same levels.
	 */
	private void changeMusicVolumn(int volume) {
		this.mVideoMixer.setVolume(1, volume);
		this.mVideoRecorder.setMusicVolume(volume);

		AppConfig.musicVolume = volume;

	}

	private void changeVoiceVolume(int intVolume) {
		
		mVideoRecorder.setMicVolume(intVolume);
		this.mVideoMixer.setVolume(0, intVolume);
		
		AppConfig.voiceVolume = intVolume;
	}

	private boolean isRestart;

	public void setRestart(boolean restart) {
		this.isRestart = restart;
	}

	/**
	 * Resolves every file path for this session and applies the stored volumes; it needs
	 * mVideoRecorder to exist already.
	 */
	private void init() {
		SimpleDateFormat sd = new SimpleDateFormat("yyMMddHHmmss");
		mAutoKey = sd.format(new Date());

		this.mType = mSongEntity.getType();

		// Remote paths are mapped to their local file name through FileUtil.urlToFilename; local
		// paths are used as they are.
		if (mSongEntity.getFilePath().startsWith("http")) {
			Log.e(TAG, "init " +"mSongEntity.getFilePath().startsWith(http)");
			mVideoFilePath = FileUtil.urlToFilename(
					mSongEntity.getFilePath(), false);
		} else {
			Log.e(TAG, "init " +"!mSongEntity.getFilePath().startsWith(http)");
			mVideoFilePath = mSongEntity.getFilePath();
		}
		if (mSongEntity.getLyricPath().startsWith("http")) {
			Log.e(TAG, "init " +"mSongEntity.getLyricPath().startsWith(http");
			mLyricPath = FileUtil.urlToFilename(
					mSongEntity.getLyricPath(), false);
		} else {
			Log.e(TAG, "init " +"else");
			mLyricPath = mSongEntity.getLyricPath();
		}

		// A missing video file marks the song as not downloaded (isDown "0") and finishes the
		// activity; finish() does not return from here, so the rest of init still runs.
		if (mVideoFilePath != null && !mVideoFilePath.equals("")) {
			if (!new File(mVideoFilePath).exists()) {
				Log.e(TAG, "init " +"mVideoFilePath != null && !mVideoFilePath.equals(\"\") && !(new File(mVideoFilePath).exists()");
				SongDbHelper dbHelper = new SongDbHelper();
				mSongEntity.isDown = "0";
				dbHelper.saveOrUpdateSong(mSongEntity, false);
				dbHelper.close();
				mActivity.finish();
			}
		}

		// The raw recording always goes to the same cache file, so each session overwrites it,
		// while the final mp4 goes to the personal folder named by mAutoKey.
		mRecordFilePath = MApplication.getInstance().getCachePath() + "/"
				+ "v_record" + ".avi";
		mOutputFilePath = MApplication.getInstance().getPersonalPath() + "/"
				+ mAutoKey + ".mp4";


		// Clears any earlier output with the same name so the mixer starts from an empty target.
		File recordFile = new File(mOutputFilePath);
		if (recordFile.exists()) {
			recordFile.delete();
		}
		mUnCompreseedMp3File = mVideoRecorder.getBgmOutputName(mRecordFilePath);

		// && binds tighter than ||, so either test alone selects the no-accompaniment mode.
		// Clearing the video, lyric and music paths makes the recorder and mixer work without a
		// backing track.
		if (mType != null && mType.equals("noaccompaniment")
				|| mSongEntity.getUid().equals("ffffffffffffffffffffff0")) {
			Log.e(TAG, "init " +"mType != null && mType.equals(\"noaccompaniment\")) || mSongEntity.getUid().equals(Constants.NO_ACCOMPANIMENT_UID)");
			mVideoFilePath = null;
			mLyricPath = null;
			mSongEntity.songName = "清唱";
			mUnCompreseedMp3File = null;
		}

		// The countdown listener is what actually starts recording, in onCountDownFinish.
		mCountdownWidget.setListener(mCountdownEventListener);

		// Pushes the volumes kept in AppConfig into both engines.
		changeMusicVolumn(AppConfig.musicVolume);
		changeVoiceVolume(AppConfig.voiceVolume);
	}

	/**
	 * Each state gets this controller so it can call back into it; only mCurRecorderState changes
	 * afterwards.
	 */
	private void initStates() {

		mInitialState = new VideoInitialState(this);
		mRecordingState = new VideoRecordingState(this);
		mPlayBackState = new VideoPlayBackState(this);
		mBeforeSaveState = new VideoBeforeSaveState(this);
		mSavingState = new VideoSavingState(this);
		mCurRecorderState = mInitialState;

	}

	private void arrangeUI() {

		final int screenHeight = DipUtil.getScreenHeight();
		// Only a navigation bar on the right reduces the usable width.
		final int navBarWidth = getAppUsableScreenSize(mActivity).x < getRealScreenSize(mActivity).x
				? getNavigationBarSize(mActivity).x : 0;
		// With the right-hand bar counted back in, the width covers the full panel: for example
		// 1794 usable plus 126 bar gives 1920.
		final int screenWidth = DipUtil.getScreenWidth()+ navBarWidth;

		Log.e(TAG, "arrangeUI " + "h:" + screenHeight + "   w:" + screenWidth);


		ViewGroup.LayoutParams params = mRoot.getLayoutParams();
		params.width = screenWidth;
		// The root view is forced to a 4:3 frame based on the full width.
		params.height = screenWidth * 3 / 4;

		// Half of the overflow of the 4:3 frame beyond the screen height. For example, width 1920
		// and height 1080 give a 1440 frame and offsetY 180, so the negative top margin crops 180
		// pixels above and below.
		final int offsetY = (screenWidth * 3 / 4 - screenHeight) / 2;

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mRlPlayer
				.getLayoutParams();
		params1.width = screenWidth;
		params1.height = screenWidth * 3 / 4;

		params1.topMargin = -offsetY;

		mRlPlayer.requestLayout();

		// 设置歌词条位置
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mLyricView
				.getLayoutParams();

		// Places the lyric bar 140dp above the bottom of the screen, adjusted by half the crop
		// offset: 1080 + 90 - dip(140) in the example.
		params2.topMargin = screenHeight + offsetY / 2 - DipUtil.getIntDip(140);

		mLyricView.requestLayout();

		// Posted so the widget has been measured; its width and height are used to center it on
		// the screen.
		mCountdownWidget.post(new Runnable() {
			public void run() {

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCountdownWidget
						.getLayoutParams();

				params.topMargin = screenHeight / 2
						- mCountdownWidget.getHeight() / 2;
				params.leftMargin = screenWidth / 2
						- mCountdownWidget.getWidth() / 2;

				Log.e(TAG, "onPreDraw top: "
						+ (screenHeight / 2 - mCountdownWidget.getHeight() / 2)
						+ " left:"
						+ (screenWidth / 2 - mCountdownWidget.getWidth() / 2)
						+ " countdownWidget height:"
						+ mCountdownWidget.getHeight());

				mCountdownWidget.requestLayout();

			}
		});


		// Also posted for measurement; it pins the time text 10dp below the cropped top edge and
		// 10dp from the right, kept left of any right-hand navigation bar.
		mTxtTimeLine.post(new Runnable() {
			public void run() {

				ViewGroup.LayoutParams params = mTxtTimeLine.getLayoutParams();

				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						params);
				params1.topMargin = offsetY + DipUtil.getIntDip(10);
				params1.leftMargin = screenWidth - mTxtTimeLine.getWidth()
						- DipUtil.getIntDip(10)-navBarWidth;

				mTxtTimeLine.setLayoutParams(params1);

				mTxtTimeLine.requestLayout();
			}
		});


	}

	/**
	 * @return 无歌词的情况下返回false
	 */
	private boolean initialLyricDisplay() {
		boolean result = true;

		if (isNoMusic()) {
			lyricController.addRender(mLyricView);
			lyricController.updateByTime(0);
			lyricController.setIsStop(false);
			mVideoDuration = "10:00";
			updateTimeLine("00:00");
		} else {

			if (!TextUtils.isEmpty(mLyricPath)) {

				if (lyricController.setCurrentLyric(new File(mLyricPath))) {
					Log.e(TAG, "load lyric success");
					lyricController.addRender(mLyricView);
					lyricController.updateByTime(0);
					lyricController.setIsStop(false);
					mVideoDuration = Util
							.convertToReadableDuration(getVideoDuration(mVideoFilePath));
					updateTimeLine("00:00");

				} else {
					Log.e(TAG, "load lyric error");

					lyricController.removeRender(mLyricView);
					lyricController.setCurrentLyric(null);
					lyricController.updateByTime(-1);

					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}


	/**
	 * An empty path in no-music mode gives 600000 (ten minutes at oneSecond = 1000 per second),
	 * matching the "10:00" label. Any other empty path gives 0, and a real path is measured by
	 * FlyMixerAdaptor.
	 */
	private long getVideoDuration(String videoPath) {

		if (TextUtils.isEmpty(videoPath)
				&& isNoMusic()) {

			return oneSecond * 60 * 10;
		}else if(TextUtils.isEmpty(videoPath))
		{
			return 0;
		}
		return FlyMixerAdaptor.getFileDuration(videoPath);
	}

	public boolean isNoMusic() {
		// Same test as the no-accompaniment branch in init, with the null check on mType kept
		// inside the && half.
		return mType != null && mType.equals("noaccompaniment")
				|| mSongEntity.getUid().equals("ffffffffffffffffffffff0");
	}

	private void updateTimeLine(String t) {
		// Produces text such as "01:23/04:10": elapsed time on the left, mVideoDuration on the
		// right.
		mTxtTimeLine.setText(t + "/" + mVideoDuration);
	}


	private long oneSecond = 1000;

	private IFlyMediaCallback mRecorderCallback = new IFlyMediaCallback() {

		@Override
		public void engineStart() {
			switchVoiceView(VoiceViewType.VOICEVIEW);
		}

		@Override
		public void enginePause() {
			
		}

		@Override
		public void engineResume() {
			
		}

		@Override
		public void engineStop() {
			
			Log.e(TAG, "RecorderStatusCallback engine stop, mCurrentRecorderState:"+mCurRecorderState+"  isPersonStop:"+isPersonStop);

			// An engine stop during recording that the user did not ask for moves straight to
			// playback through the recording state's playBack(). The flag is cleared on both
			// paths, so one user stop suppresses exactly one such transition.
			if (mCurRecorderState == mRecordingState && !isPersonStop) {
				Log.e(TAG, "mCurrentRecorderState == mRecordingState && !isPersonStop");
				mCurRecorderState.playBack();
				isPersonStop = false;
			} else {
				isPersonStop = false;
				Log.e(TAG, "RecorderStatusCallback engine stop --> in else");
			}

		}

		@Override
		public void engineFirstDataArrived() {
			
		}

		@Override
		public void engineError(int errorType, String errorMsg) {
			
		}
	};
	
	private View.OnClickListener mReStartClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			Log.e(TAG, "mReStartClickListener, mReStartClickListener:" + mCurRecorderState);
			mCurRecorderState.reStartRecord();

		}
	};


	/**
	 * The mixer's stop events chain the save: a stop in the before-save state starts saveToFile,
	 * and that switches to the saving state, so the stop that ends the mix lands in the saving
	 * branch.
	 */
	private IFlyMediaCallback mVideoMixerCallback = new IFlyMediaCallback() {

		@Override
		public void engineStart() {
			
			switchVoiceView(VoiceViewType.VOICEVIEWOFFSET);

		}

		@Override
		public void enginePause() {

		}

		@Override
		public void engineResume() {

		}

		@Override
		public void engineStop() {

			Log.e(TAG, "state:" + mCurRecorderState.getClass().getSimpleName());

			
			if (mCurRecorderState == mBeforeSaveState) {
				Log.e(TAG, "mCurrentRecorderState == mBeforeSaveState");
				saveToFile();
			} else if (mCurRecorderState == mSavingState) {
				// Reached when the mix into mOutputFilePath has ended; the record must be written
				// before finish() closes the screen.
				ToastUtil.showOkToast("保存完毕");
				saveToDataBase();
				mActivity.finish();
			} else if (mCurRecorderState == mPlayBackState) {

			}

		}

		@Override
		public void engineFirstDataArrived() {

		}

		@Override
		public void engineError(int errorType, String errorMsg) {

		}
	};

	// /////////////////////////////////////////////////
	// 开始录制的倒计时监听
	// //////////////////////////////////////////////////////

	private CountDownWidget.CountDownListener mCountdownEventListener = new CountDownWidget.CountDownListener() {
		// A new countdown restarts the camera preview if the recorder was created.
		public void onCountDownStart() {
			if (mVideoRecorder != null) {
				startPreview();
			}
		}

		@Override
		public void onCountDownFinish() {
			
			// Recording begins only when the countdown ends, not when it starts.
			startInternal();
		}
	};
	/**
	 * Set by the state objects through setIsPersonStop before a stop the user asked for, so that
	 * mRecorderCallback.engineStop does not treat it as a natural end.
	 */
	private boolean isPersonStop;

	private enum VoiceViewType {
		VOICEVIEW, VOICEVIEWOFFSET
	}


	/**
	 * Returns false and shows a forced-exit dialog when the camera or microphone cannot be opened.
	 * On success it turns off mic echo and applies the stored color effect after a one-second
	 * delay on the decor view.
	 */
	private boolean initRecorder() {
		
		boolean retVal = false;
		mVideoRecorder = new HyperVideoRecorder(mActivity,mSVRecPreview,true);
		mVideoRecorder.setStatusChangeListener(mRecorderCallback);
		if (!mVideoRecorder.initRecorder(mActivity.getWindowManager().getDefaultDisplay().getRotation())) {
			Util.showForceExitDialog( "非常抱歉，打开录制设备出错，如果有其他录制程序正在运行，请关闭后再试！",
					mActivity);

		} else {
			
			mVideoRecorder.enableMicEcho(false);//耳返 声音
			
			mActivity.getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					mVideoRecorder.setColorEffect(AppConfig.moveEffect);
				}
			}, 1000);

			retVal = true;

		}

		return retVal;
	}

	/**
	 * The replay surface is 4:3, sized from the screen height: a height of 1080 gives
	 * floor(1440.0) = 1440 pixels of width. The surface comes from the mixer and is added to
	 * mFlReplay. A failure shows a forced-exit dialog.
	 */
	private boolean initMixer() {
		boolean retVal = false;
		mVideoMixer = new MultiFileVideoMixer(mActivity);
		mVideoMixer.setStatusChangeListener(mVideoMixerCallback);

		if (!mVideoMixer.initMixer()) {
			Util.showForceExitDialog( "非常抱歉，打开混音设备出错，请退出程序重试！",
					mActivity);
		} else {

			mVideoMixer.setForceUsingSoftwareAudioEncoder(PreferencesUtil.readBoolean("AudioUsingSoftware", false));
			int height = DipUtil.getScreenHeight();
			int width = (int) Math.floor(height * 4.0f / 3.0f);
			RelativeLayout.LayoutParams replayParam = new RelativeLayout.LayoutParams(
					width, height);

			Point dispSize = new Point(width, height);

			mSVRplyPreview = mVideoMixer.getVideoView(dispSize);
			mSVRplyPreview.setLayoutParams(replayParam);

			mFlReplay.addView(mSVRplyPreview);
			
			retVal = true;
		}

		return retVal;

	}

	public void startPreview() {

		try {				

			// The preview surface is shown before the camera starts, and the replay frame is
			// hidden.
			changeTo(VIEW_TYPE.preview);
			
			// fall back to the other camera if the chosen one is missing or fails to start
			if (!FlyCameraUtil.hasCamera(mCurrentCamra) || !mVideoRecorder.startPreview(mCurrentCamra))
			{ 
				// Switches to the other facing camera if it exists, and stores the choice so the
				// intents later pass the camera actually used; the second startPreview result is
				// not checked.
				if (mCurrentCamra == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					if (FlyCameraUtil.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
						mCurrentCamra = Camera.CameraInfo.CAMERA_FACING_BACK;
						mVideoRecorder.startPreview(mCurrentCamra);
					}
				} else {
					if (FlyCameraUtil.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
						mCurrentCamra = Camera.CameraInfo.CAMERA_FACING_FRONT;
						mVideoRecorder.startPreview(mCurrentCamra);
					}
				}
			}
		} catch (Exception e) {
			// Any exception while opening the camera ends in the same forced-exit dialog as a
			// failed initRecorder.
			Log.e(TAG, "startPreview failed", e);
			Util.showForceExitDialog( "非常抱歉，打开录制设备出错，如果有其他录制程序正在运行，请关闭后再试！",
					mActivity);
		}

	}

	/**
	 * Only the countdown starts here; startInternal runs when it finishes.
	 */
	public void startRecord() {
		mCountdownWidget.start();
	}


	public RecorderStateInterface getRecordingState() {
		return mRecordingState;
	}


	public void setRecordState(RecorderStateInterface recordState) {
		this.mCurRecorderState = recordState;
	}


	public void saveToFile() {
		
		Log.e(TAG, "save to file");
		// The state changes before mixing starts, so the mixer's engineStop for this mix takes the
		// saving branch.
		setRecordState(getSavingState());
		mVideoMixer.saveToFile(mRecordFilePath, mUnCompreseedMp3File, mOutputFilePath);
		
	}

	public RecorderStateInterface getmSavingState() {
		return mSavingState;
	}


	public void showNext() {
		Log.e(TAG,"show next");
		
	}


	/**
	 * Shows the lyric and time views again, recomputes the duration label, stops both engines,
	 * then runs a fresh countdown that leads to startInternal.
	 */
	public void restartRecorder() {
		showLyricView();

		showTimeLine();


		long duration  = getVideoDuration(mVideoFilePath);
		mVideoDuration = Util
				.convertToReadableDuration(duration);

		stopVideoRecorderAndVideoMixer();

		mCountdownWidget.start();
	}

	private void stopVideoRecorderAndVideoMixer() {
		stopVideoRecorder();
		stopVideoMixer();
	}

	private void stopVideoRecorder() {
		if (mVideoRecorder != null && mVideoRecorder.isRunning()) {

			mVideoRecorder.stop();
		}
	}

	private void stopVideoMixer() {
		if (mVideoMixer != null && mVideoMixer.isRunning()) {
			mVideoMixer.stop();
		}
	}

	private void showTimeLine() {

		mTxtTimeLine.setVisibility(View.VISIBLE);
	}

	private void showLyricView() {
		mLyricView.setVisibility(View.VISIBLE);
	}

	private void hideLyricView() {
		mLyricView.setVisibility(View.INVISIBLE);
	}


	/**
	 * The restart argument is not read; playback happens by relaunching VideoMixerActivity with
	 * PARAM_BOOLEAN_START_PLAY_BACK set to true.
	 */
	public void startPlayBack(boolean restart) {

		Log.e(TAG, "startPlayBack state:"
				+ mCurRecorderState.getClass().getSimpleName());

		backToMixerAndPlayBack();

	}


	private void backToVideoMixer() {

		// Passes the song, the camera id in use and the rotation degree, then finishes this
		// activity, so the camera choice from startPreview carries over.
		Intent intent = new Intent(mActivity, VideoMixerActivity.class);
		intent.putExtra("song", mSongEntity);
		intent.putExtra("PARAM_CAMERA_ID", mCurrentCamra);
		intent.putExtra("PARAM_ROTATE_DEGREE", mDegree);
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	private void backToMixerAndPlayBack() {

		Intent intent = new Intent(mActivity, VideoMixerActivity.class);
		intent.putExtra("song", mSongEntity);
		intent.putExtra("PARAM_CAMERA_ID", mCurrentCamra);
		intent.putExtra("PARAM_BOOLEAN_START_PLAY_BACK", true);
		intent.putExtra("PARAM_ROTATE_DEGREE", mDegree);
		mActivity.startActivity(intent);
		mActivity.finish();
	}


	private void restartLyricDisplay() {
		if (this.lyricController != null) {
			lyricController.updateByTime(0);
			lyricController.setIsStop(false);
		}
	}


	public void pauseVideoMixer() {

		// Pauses only a running, unpaused mixer; resumeVideoMixer is the mirror case, so repeated
		// calls do nothing.
		if (mVideoMixer != null && mVideoMixer.isRunning()
				&& !mVideoMixer.isPaused()) {
			mVideoMixer.pause();
		}

	}



	public void resumeVideoMixer() {
		if (mVideoMixer != null && mVideoMixer.isRunning()
				&& mVideoMixer.isPaused()) {
			mVideoMixer.resume();
		}
	}

	public RecorderStateInterface getBeforeSaveState() {
		return mBeforeSaveState;
	}




	public void setIsPersonStop(boolean personStop) {
		isPersonStop = personStop;
		
	}


	/**
	 * If the mixer is running, stopping it lets its engineStop callback call saveToFile, but only
	 * when the current state is mBeforeSaveState. If it is idle, saving starts directly.
	 */
	public void startSave() {
		Log.e(TAG, "start save");
		
		hideLyricView();// 隐藏歌词
		hideTimeLine(); // 隐藏时间
		if (mVideoMixer.isRunning()) {
			Log.e(TAG, "Video music mixer is running");
			mVideoMixer.stop();

		} else {
			Log.e(TAG, "Video music mixer is *not* running");
			saveToFile();
		}
		
		
	}


	/**
	 * Builds the local record for mOutputFilePath. Its uid is mAutoKey, the same key as the file
	 * name. The player id is the signed-in user's uid, or an empty string when there is none. The
	 * record time uses yyyy-MM-dd HH:mm:ss.
	 */
	private void saveToDataBase() {
		SongsAudioEntity songsaudio = new SongsAudioEntity(true);
		songsaudio.setFilePath(mOutputFilePath);
		songsaudio.isChorus=mSongEntity.isSendChorus;

		songsaudio.setFileSize(mSongEntity.getFileSize());
		songsaudio.setLyricPath(mSongEntity.getLyricPath());
		songsaudio.setSingerId(mSongEntity.getSingerId());
		songsaudio.setSingerName(mSongEntity.getSingerName());

		songsaudio.setSongName(mSongEntity.getSongName());
		songsaudio.setSongId(mSongEntity.getUid());
		// For chorus songs the song's uid becomes parentId and songId comes from
		// mSongEntity.songId; otherwise songId is the song's uid.
		if(mSongEntity.isChorus())
		{
		    songsaudio.parentId=mSongEntity.uid;
		    songsaudio.setSongId(mSongEntity.songId);
		}
		songsaudio.parentsCount = mSongEntity.parentsCount;

		songsaudio.setMediaType("1");
		songsaudio.setPlayedTimes(String.valueOf("0"));


		if (Constants.getUser() != null
				&& !Constants.getUser().uid.isEmpty()) {

			songsaudio.setPlayerId(Constants.getUser().uid);
		} else {

			songsaudio.setPlayerId("");
		}
		songsaudio.setRemark("");
		songsaudio.setUid(mAutoKey);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowrecordtime = sdf.format(new Date());
		songsaudio.setRecordtime(nowrecordtime);

		songsaudio.setIsCar(AppConfig.carMode ? "1" : "0");
		
		LocalRecordDbHelper dbHelper = new LocalRecordDbHelper();
		// The record is saved to the database first, then written to a file by the entity itself.
		dbHelper.saveOrUpdate(songsaudio, false);
		dbHelper.close();
		
		songsaudio.writeToFile(songsaudio);
		
	}


	public void pauseVideoRecorder() {
		if (mVideoRecorder != null && mVideoRecorder.isRunning()) {
			mVideoRecorder.pause();
		}
	}

	public void stopRecorder() {
		if (mVideoRecorder != null && mVideoRecorder.isRunning()) {
			Log.e(TAG,"stopRecorder()");
			mVideoRecorder.stop();
		}
	}


	private void hideTimeLine() {

		mTxtTimeLine.setVisibility(View.INVISIBLE);
	}



	public RecorderStateInterface getPlayBackState() {
		return mPlayBackState;
	}

	// ////////////////////////////////////////////////////
	// 显示控制 UI
	// ///////////////////////////////////////////////////////////

	private void switchVoiceView(VoiceViewType viewType) {
		if (viewType == VoiceViewType.VOICEVIEWOFFSET) {

		} else if (viewType == VoiceViewType.VOICEVIEW) {

		}
	}

	/**
	 * Reads the clock from the engine that matches the state: the recorder while recording, the
	 * mixer during playback or saving. It gives 0 in other states or when that engine is not
	 * running.
	 */
	@Override
	public long onGetCurrentTime() {
		long time = 0;
		if (mCurRecorderState == mRecordingState) {
			if (mVideoRecorder.isRunning()) {
				time = mVideoRecorder.getAudioPts();
			} 
		} else if (mCurRecorderState == mPlayBackState
				|| mCurRecorderState == mSavingState) {
			if (mVideoMixer.isRunning()) {
				time = mVideoMixer.getAudioPts();
			}
		}

		return time;
	}

	@Override
	public boolean onUpdateTime(final long time) {
		// Posted to the main thread because it changes a TextView. During saving the text is left
		// as it is. Always returns true.
		MainHandlerUtil.post(new Runnable() {
			public void run() {
				String t = Util.convertToReadableDuration(time);
				if (mCurRecorderState == mRecordingState) {
					updateTimeLine(t);

				} else if (mCurRecorderState == mPlayBackState) {
					updateTimeLine(t);

				} else if (mCurRecorderState == mSavingState) {

				}

			}
		});
		return true;
	}


	/**
	 * Stops the mixer only if it is running.
	 */
	public void cancelSave() {

		stopVideoMixer();
	}
	
	private void startInternal() {
		// Plays mVideoFilePath (null in no-music mode) and writes the camera and voice to
		// mRecordFilePath; a false return shows a forced-exit dialog.
		if (!mVideoRecorder.start(mVideoFilePath,mRecordFilePath)) {
			Util.showForceExitDialog("非常抱歉，启动录制失败了，请退出程序重试！", mActivity);
		}
	}


	public RecorderStateInterface getSavingState() {
		return mSavingState;
	}


	/**
	 * Exactly one of the replay frame and the camera preview surface is visible after each call.
	 */
	private void changeTo(VIEW_TYPE type) {
		switch (type) {
		case replay:
			mFlReplay.setVisibility(View.VISIBLE);
			mSVRecPreview.setVisibility(View.GONE);
			break;
		case preview:
			mFlReplay.setVisibility(View.GONE);
			mSVRecPreview.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	enum VIEW_TYPE {
		preview, replay
	}

	
	/**
	 * Each engine is stopped if running and then destroyed, the mixer first. The recorder's
	 * preview is stopped before the recorder is destroyed. Finally the lyric controller is told to
	 * stop.
	 */
	public void releaseResource() {

		if (mVideoMixer != null) {
			if (mVideoMixer.isRunning()) {
				mVideoMixer.stop();
			}
			mVideoMixer.destroyMixer();
		}

		if (mVideoRecorder != null) {
			if (mVideoRecorder.isRunning()) {
				mVideoRecorder.stop();
			}
			mVideoRecorder.stopPreview();
			mVideoRecorder.destoryRecorder();
		}
		
		
		if (lyricController != null) {
			lyricController.setIsStop(true);
		}
	}
	
	/**
	 * The left-over space shows where the bar is. For example, real 1920x1080 against usable
	 * 1794x1080 gives (126, 1080) for a right-hand bar; equal sizes give (0, 0).
	 */
	public Point getNavigationBarSize(Context context){
		Point appUsableSize = getAppUsableScreenSize(context);
		Point realScreenSize = getRealScreenSize(context);

		// navigation bar on the right
		if(appUsableSize.x < realScreenSize.x){
			return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
		}

		// navigation bar at the bottom
		if(appUsableSize.y < realScreenSize.y){
			return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
		}

		// navigation bar is not present
		return new Point();
	}

	public Point getAppUsableScreenSize(Context context)
	{
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	/**
	 * API 17 and later use getRealSize. API 14 to 16 call the hidden getRawWidth and getRawHeight
	 * through reflection, and any reflection error leaves the value at 0. Older versions return
	 * (0, 0).
	 */
	public static Point getRealScreenSize(Context context)
	{
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		Point size = new Point();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(size);
		}

		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try
			{
				size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
				size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
			}catch (IllegalAccessException e)
			{}catch (InvocationTargetException e)
			{}catch (NoSuchMethodException e)
			{}
		}

		return size;
	}
	

}

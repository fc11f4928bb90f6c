/*
 * Runs a karaoke recording screen: it records the microphone over an optional accompaniment into a
 * WAV file, plays that take back mixed with the backing track, and mixes it into a timestamped m4a
 * that is then stored as a local record entry. The constructor only resolves file paths, and
 * initViews must run next because it creates the player, recorder and mixer and binds every view.
 * The field activeView says which of the record, play or save controls currently owns an engine,
 * and getTime, isRecording, updateControls and the engine callbacks all branch on it. The engine
 * callbacks drive the UI, and engineStop chains follow-up work through pendingAction, pendingPlay
 * and saveOnStop. Recording starts only after run() has stepped through a four-stage countdown
 * that posts itself once a second.
 */
package com.fenteria.mystyle.ui.controler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.fenteria.lyric.LyricTimer;
import com.fenteria.lyric.LyricView;
import com.fenteria.lyric.TimeSource;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.task.song_handler.UpdateSongPlayTask;
import com.fenteria.mystyle.ui.song.VideoMixerActivity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.fenteria.mystyle.ui.store.SongDao;
import com.fenteria.mystyle.ui.upload.NativeRecordNewActivity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.util.FileUtils;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.util.TaskRunner;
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

final public class AudioMixerController implements View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener, TimeSource, IFlyMediaCallback, Runnable {

	/**
	 * Set to 600000 (ten minutes) by the constructor.
	 */
	private final int maxDurationMs;

	Activity activity = null;
	private FlyRtmpPlayer rtmpPlayer = null;
	HyperAudioRecorder recorder = null;
	MultiFileAudioMixer mixer = null;

	// control buttons
	private Button echoButton = null;
	private Button playButton = null;	
	LyricView lyricView = null;
	/**
	 * The timer is given this controller as its TimeSource, so lyric position follows getTime(),
	 * which reads the recorder or the mixer depending on activeView.
	 */
	private final LyricTimer lyricController = new LyricTimer(this);
	/**
	 * Identity marker for the control that owns the running engine: recordToggle for recording,
	 * playButton for playback, saveButton for mixing to file; null when idle. onRecordingStopped
	 * resets it to null at its end.
	 */
	public View activeView = null;
	// 控制混响音效

	private Button effectButton1 = null;
	private Button effectButton2 = null;
	private Button effectButton3 = null;
	private Button effectButton4 = null;
	private Button effectButton5 = null;
	private Button effectButton6 = null;
	private Button effectButton7 = null;
	private Button effectButton8 = null;
	private Button effectButton9 = null;
	private Button effectButton10 = null;
	private Button effectButton11 = null;
	private Button effectButton12 = null;
	// 声音特效
	private Button selectedEffect = null;

	// 歌曲播放时间
	private TextView currentTimeText = null;
	private TextView durationText = null;
	// 人声与伴奏音量控制
	private SeekBar micVolumeBar = null;
	private SeekBar musicVolumeBar = null;

	private MySeekBar playbackSeekBar = null;

	LinearLayout effectPanel = null;
	private ImageView effectTrigger = null;
	private LinearLayout touchArea = null;

	// Media Informations
	SongsEntity song = null;
	private String songId;
	private String songType;
	String recordWavPath = "";
	private String accompanimentPath = "";
	private String lrcPath = "";
	String mixedM4aPath = "";

	String bgmOutputName = "";
	private long songDurationMs = 0;
	private ProgressBar saveProgressBar = null;
	/**
	 * Set only by the restart paths; engineStop re-clicks the record control when it sees 1 or 2
	 * and then clears it to 0.
	 */
	int pendingAction = 0; // 0: none 1: recording was stopped 2: playback was stopped

	/**
	 * When true, the last countdown step hides the overlay but does not call startRecording.
	 */
	public boolean autoStartDisabled = false;
	/**
	 * Set when a mix is cancelled or the encoder reports error -10, so the next save-branch stop
	 * skips storing the record; onRecordingStopped clears it after that branch.
	 */
	public boolean suppressSave = false;
	/**
	 * When set, engineStop clears it and clicks play, so a finished take starts playing back right
	 * away.
	 */
	public boolean pendingPlay = false;
	public boolean pendingResume = false;

	private ViewAnimator panelAnimator = null;
	/**
	 * panelAnimator.showNext only toggles between its children, so every showNext call here is
	 * paired with flipping this value to keep the two in step.
	 */
	private int panelState = 1; // 1: recording panel 2: playback panel
	private int saveOnStop = 0; // 0: do nothing 1: trigger "save" action after
								// "stop"
	private String recordTimestamp = "";

	// 声音延迟控制 //
	private View topPanel;
	private View rowTop;
	private View pitchDownButton;
	private View pitchUpButton;
	private View rowBottom;
	private View sideRowA;
	private View sideRowB;
	private RelativeLayout loadingOverlay;
	private View voiceDownButton;
	private ImageView loadingIcon;
	private View voiceUpButton;
	private TextView pitchText;
	private TextView voiceOffsetText;
	private SeekBar voiceOffsetBar;
	private View overlay;
	private TextView playbackTitle;
	private LinearLayout playbackPanel;
	private Button actionButton1;
	private Button actionButton2;
	private Button actionButton3;
	private RelativeLayout recordRow;
	private RelativeLayout monitorRow;
	private View headerView;
	private View recordingIndicator;
	private View idleIndicator;
	private TextView recordStatusText;
	private TextView saveStatusText;
	private TextView totalTimeText;

	private AlertDialog pendingDialog;
	/**
	 * Kept so updateProgress can show "current / total" without re-reading the file.
	 */
	private String durationLabel = "00:00";

	private ImageView micEchoIcon;
	LinearLayout controlPanel;
	private RelativeLayout sidePanel;
	View recordToggle;
	private View restartButton;
	private View toggleButton;
	private View saveButton;
	private View panelButton;
	private View menuButton;

	/**
	 * Kept between -5 and 5 by the pitch buttons in onClick.
	 */
	int pitchOffset;
	RadioButton modeRadio1;
	RadioButton modeRadio2;
	private List<RadioButton> modeButtons;
	RadioButton modeRadio3;
	/**
	 * 0 and 2 record audio on this screen, with 2 also marking the song as chorus through
	 * isSendChorus; 1 hands off to VideoMixerActivity in onRecordRequested.
	 */
	int recordMode = 0;
	int lastMode = 0;

	/**
	 * Resolves paths by song type: "local" uses the stored paths as is; "noaccompaniment" or the
	 * fixed id renames the song and clears both paths, so recording runs with no backing track;
	 * any other type maps the stored values through FileUtils.getLocalPath. If the accompaniment
	 * file is missing, the song is saved as not downloaded and the activity is finished, but the
	 * constructor still runs on and builds the output path.
	 */
	public AudioMixerController(Activity activity, SongsEntity song) {
		maxDurationMs = 600000;
		this.activity = activity;
		this.song = song;
		songId = song.getId();
		songType = song.getType();

		recordWavPath = MApplication.getInstance().getRecordPath() + "/"
				+ "record.wav";

		if (songType != null && songType.equals("local")) {
			accompanimentPath = song.getAccompaniment();
			lrcPath = song.getLyric();
		} else if ((songType != null && songType
				.equals("noaccompaniment")) || songId.equals("ffffffffffffffffffffff0")) {
			song.songName = "清唱";
			accompanimentPath = null;
			lrcPath = null;
		} else {
			accompanimentPath = FileUtils.getLocalPath(song.getAccompaniment(),
					false);
			lrcPath = FileUtils.getLocalPath(song.getLyric(), false);
		}
		if (accompanimentPath != null && !accompanimentPath.equals("")) {
			File tempFile = new File(accompanimentPath);
			if (!tempFile.exists()) {
				// 伴奏文件不存在，标记为未下载
				SongDao songDao = new SongDao();
				song.isDown = "0";
				songDao.save(song, false);
				songDao.close();
				activity.finish();
			}
		}
		Log.d("FilePath lrcFile", song.getAccompaniment() + " " + song.getLyric());
		// The output m4a is named by a 12-digit yyMMddHHmmss stamp; the same stamp becomes the
		// stored record's uid in onRecordingStopped.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyMMddHHmmss");
		recordTimestamp = dateformat.format(new Date());
		mixedM4aPath = MApplication.getInstance().getPersonalPath() + "/"
				+ recordTimestamp + ".m4a";
		// Any file left at that name is deleted so the mixer writes a new one.
		File file = new File(mixedM4aPath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Mixer channel 0 and the recorder get the same level, so live recording and playback match;
	 * the value is kept in AppConfig.voiceVolume, which initViews puts back on the seek bar on the
	 * next start.
	 */
	private void setMicVolume(int vol) {
		mixer.setVolume(0, vol);
		recorder.setMicVolume(vol);
		AppConfig.voiceVolume = vol;
	}

	private void selectEffect(Button selectButton) {
		// The tag's integer becomes AppConfig.soundEffect, which initViews maps back to a button
		// on the next start.
		int vol = Integer.parseInt(selectButton.getTag().toString());
		AppConfig.soundEffect = vol;
		// All twelve backgrounds are cleared first so that exactly the chosen button is
		// highlighted.
		effectButton1.setBackgroundResource(R.drawable.btn_empty);
		effectButton2.setBackgroundResource(R.drawable.btn_empty);
		effectButton3.setBackgroundResource(R.drawable.btn_empty);
		effectButton4.setBackgroundResource(R.drawable.btn_empty);
		effectButton5.setBackgroundResource(R.drawable.btn_empty);
		effectButton6.setBackgroundResource(R.drawable.btn_empty);
		effectButton7.setBackgroundResource(R.drawable.btn_empty);
		effectButton8.setBackgroundResource(R.drawable.btn_empty);
		effectButton9.setBackgroundResource(R.drawable.btn_empty);
		effectButton10.setBackgroundResource(R.drawable.btn_empty);
		effectButton11.setBackgroundResource(R.drawable.btn_empty);
		effectButton12.setBackgroundResource(R.drawable.btn_empty);
		// selectedEffect is the value currentEffectIndex maps to an engine effect index.
		selectedEffect = selectButton;
		selectedEffect.setBackgroundResource(R.drawable.btn_empty2);
	}

	/**
	 * Needs modeButtons, which initViews builds, so it must not run before initViews.
	 */
	void updateModeIcons(RadioButton selectedButton) {
		for (RadioButton button : modeButtons) {
			if (button == selectedButton) {
				button.setCompoundDrawablesWithIntrinsicBounds(null, activity
						.getResources().getDrawable(R.drawable.group9bg),
						null, null);
			} else {
				button.setCompoundDrawablesWithIntrinsicBounds(null, activity
						.getResources().getDrawable(R.drawable.group10bg),
						null, null);
			}
		}
	}

	/**
	 * Converts a file length to whole seconds, rounding up. Example: 185001 ms gives (185001 +
	 * 999) / 1000 = 186 s, so the label reads "03:06" and the seek bar max is 186. A null or empty
	 * path (no accompaniment) uses 600000 ms, shown as "10:00".
	 */
	void showDuration(String pathName) {
		effectPanel.setVisibility(View.GONE);
		controlPanel.setVisibility(View.VISIBLE);
		long duration = 600000; // 10 minutes
		if (pathName != null && !pathName.equals("")) {
			// A negative result from getFileDuration takes the else branch below, which shows
			// "00:00" with a zero-length seek bar.
			duration = FlyMixerAdaptor.getFileDuration(pathName);
		}
		if (duration >= 0) {
			// The raw millisecond length is kept; onRecordingStopped stores it as the record's
			// played-times field.
			songDurationMs = duration;
			duration = (duration + 999) / 1000;
			int minute = (int) (duration / 60);
			int second = (int) (duration % 60);
			durationLabel = String.format("%02d:%02d", minute, second);
			durationText.setText(durationLabel);
			playbackSeekBar.setMax((int) duration);

			// While saving, the progress bar takes the place of the time texts and the seek bar;
			// updateProgress feeds it in the same seconds scale.
			if (activeView == saveButton) {
				Toast.makeText(activity, "保存中...", Toast.LENGTH_SHORT).show();
				saveProgressBar.setMax((int) duration);
				saveProgressBar.setVisibility(View.VISIBLE);
				currentTimeText.setVisibility(View.INVISIBLE);
				durationText.setVisibility(View.INVISIBLE);
				playbackSeekBar.setVisibility(View.INVISIBLE);
			} else {
				saveProgressBar.setVisibility(View.GONE);
				currentTimeText.setVisibility(View.VISIBLE);
				durationText.setVisibility(View.VISIBLE);
				playbackSeekBar.setVisibility(View.VISIBLE);
			}
		} else {
			durationLabel = "00:00";
			durationText.setText(durationLabel);
			playbackSeekBar.setMax(0);
			if (activeView == saveButton) {
				saveProgressBar.setMax(0);
				saveProgressBar.setVisibility(View.VISIBLE);
				currentTimeText.setVisibility(View.INVISIBLE);
				durationText.setVisibility(View.INVISIBLE);
				playbackSeekBar.setVisibility(View.INVISIBLE);
			} else {
				saveProgressBar.setVisibility(View.GONE);
				currentTimeText.setVisibility(View.VISIBLE);
				durationText.setVisibility(View.VISIBLE);
				playbackSeekBar.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * With true, the four main controls are re-enabled; with false, all are disabled and only
	 * activeView is enabled again so the user can still stop the running action. When activeView
	 * is null, false changes no enabled state. Returns before syncing icons if recordToggle is
	 * still null, that is before initViews has bound the views.
	 */
	private void updateControls(boolean enableOthers) {
		if (enableOthers) {
			if (recordToggle == null) {
				return;
			}
			echoButton.setEnabled(true);
			recordToggle.setEnabled(true);
			saveButton.setEnabled(true);

			playButton.setEnabled(true);
		} else if (activeView != null) {
			echoButton.setEnabled(false);
			recordToggle.setEnabled(false);
			playButton.setEnabled(false);
			saveButton.setEnabled(false);
			activeView.setEnabled(true);
		}

		// The echo icon and AppConfig.initialTabIndex (0 when echo is on, 1 when off) are resynced
		// from the recorder on each call.
		if (recorder.isMicEchoEnabled()) {
			micEchoIcon.setImageResource(R.drawable.mic_echo_on);
			AppConfig.initialTabIndex = 0;
		} else {
			micEchoIcon.setImageResource(R.drawable.mic_echo_off);
			AppConfig.initialTabIndex = 1;
		}

		if (activeView == recordToggle) {
			if (recorder.isRunning()) {
				DialogUtils.setDrawable(recordStatusText, R.drawable.record_stop, activity);
				recordStatusText.setText("停止");
			} else {
				DialogUtils.setDrawable(recordStatusText, R.drawable.record_start, activity);
				recordStatusText.setText("开始");
			}
		} else if (activeView == saveButton) {
			// While a mix runs, the play button is dimmed to alpha 100 and the save label offers
			// cancelling; when it stops, progress, lyrics and the normal time views are reset.
			if (mixer.isRunning()) {
				playButton.getBackground().setAlpha(100);
				saveStatusText.setText("取消");
			} else {
				saveStatusText.setText("保存");
				updateProgress(0);
				lyricController.updateViews(0);
				saveProgressBar.setVisibility(View.GONE);
				currentTimeText.setVisibility(View.VISIBLE);
				durationText.setVisibility(View.VISIBLE);
				playbackSeekBar.setVisibility(View.VISIBLE);
				playButton.getBackground().setAlpha(255);
			}
		} else if (activeView == playButton) {
			if (mixer.isRunning()) {
				if (!mixer.isPaused()) {
					playButton.setBackgroundResource(R.drawable.mv_stop);
				} else {
					playButton.setBackgroundResource(R.drawable.mv_play);
				}
			} else {
				playButton.setBackgroundResource(R.drawable.mv_play);
			}
			saveButton.setEnabled(true);
		}
	}

	/**
	 * Same scheme as setMicVolume, on mixer channel 1 and AppConfig.musicVolume.
	 */
	private void setMusicVolume(int vol) {
		mixer.setVolume(1, vol);
		recorder.setMusicVolume(vol);
		AppConfig.musicVolume = vol;
	}

	/**
	 * Milliseconds are rounded up to whole seconds, matching showDuration. Example: 61500 ms gives
	 * 62 s and "01:02". Negative values are ignored, so the display keeps its last value.
	 */
	void updateProgress(long progress) {
		if (progress >= 0) {
			progress = (progress + 999) / 1000;
			int minute = (int) (progress / 60);
			int second = (int) (progress % 60);
			String currentLabel = String.format("%02d:%02d", minute, second);
			currentTimeText.setText(currentLabel);
			playbackSeekBar.setProgress((int) progress);
			if (activeView == saveButton) {
				saveProgressBar.setProgress((int) progress);
			}
			totalTimeText.setText(currentLabel + " / " + durationLabel);
		}
	}

	/**
	 * Each action button gets its own listener that holds this controller.
	 */
	private void bindFeedbackButton(Button button) {
		button.setOnClickListener(new ErrorReportClickListener(this));
	}

	/**
	 * A null path or a failed parse detaches the lyric view and clears the timer's lyrics; in both
	 * cases the method returns true, the same as on success.
	 */
	private boolean loadLyric(String filePath) {
		if (filePath != null) {
			lyricController.addView(lyricView);
			if (!lyricController.loadLyric(new File(filePath))) {
				Log.e("onClick", "Load KalaOK LRC failed!");
				lyricController.removeView(lyricView);
				lyricController.loadLyric(null);
				lyricController.updateViews(0);
				return true;
			}
		} else {
			lyricController.removeView(lyricView);
			lyricController.loadLyric(null);
		}
		lyricController.updateViews(0);
		return true;
	}

	/**
	 * 方法描述：控制音频声音偏移
	 */
	private void setVoiceOffset(int millis) {
		Log.i("tyler", "" + millis);
		// The null check lets this run even if initViews stopped before creating the mixer.
		if (mixer != null) {
			mixer.setVoiceOffsetInMilliSeconds(millis);
		}
	}

	/**
	 * Takes seconds from the playback seek bar and seeks in milliseconds, but only while the mixer
	 * is playing or saving; during recording it does nothing.
	 */
	final void seekPlayback(int seconds) {
		if ((activeView == saveButton || activeView == playButton) && mixer.isRunning()) {
			mixer.seekTo(seconds * 1000);
		}
	}
	
	/**
	 * 方法描述：在seekbar下面增加一行文字显示为延迟进度
	 */
	private void showVoiceOffsetText(int millis) {
		String offset = "";
		if (millis == 0) {
			offset = "人声未移动";
		} else if (millis > 0) {
			offset = "人声后移" + millis + "ms";
		} else if (millis < 0) {
			offset = "人声前移" + Math.abs(millis) + "ms";
		}
		voiceOffsetText.setText(offset);
	}

	/**
	 * State 1 shows the recording indicator and the total-time text; any other value shows the
	 * idle indicator and hides the total time.
	 */
	private void switchPanel(int state) {
		if (state == 1) {
			recordingIndicator.setVisibility(View.VISIBLE);
			idleIndicator.setVisibility(View.GONE);
			totalTimeText.setVisibility(View.VISIBLE);
		} else {
			recordingIndicator.setVisibility(View.GONE);
			idleIndicator.setVisibility(View.VISIBLE);
			totalTimeText.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setPanelMode(int mode, boolean actionMode) {
		// Mode 1 is the recording panel. Action mode shows only the three action buttons and hides
		// the rows, and the top and side panels are also hidden in car mode. Any
		// other mode shows the playback overlay and the side rows.
		if (mode == 1 || actionMode) {
			if (AppConfig.carMode || actionMode) {
				topPanel.setVisibility(View.GONE);
				sidePanel.setVisibility(View.GONE);
			} else {
				topPanel.setVisibility(View.VISIBLE);
				sidePanel.setVisibility(View.VISIBLE);
			}
			if (actionMode) {
				actionButton1.setVisibility(View.VISIBLE);
				actionButton2.setVisibility(View.VISIBLE);
				actionButton3.setVisibility(View.VISIBLE);
				recordRow.setVisibility(View.GONE);
				monitorRow.setVisibility(View.GONE);
				rowTop.setVisibility(View.GONE);
				rowBottom.setVisibility(View.GONE);
				sideRowA.setVisibility(View.GONE);
				sideRowB.setVisibility(View.GONE);
			} else {
				actionButton1.setVisibility(View.GONE);
				actionButton2.setVisibility(View.GONE);
				actionButton3.setVisibility(View.GONE);
				recordRow.setVisibility(View.VISIBLE);
				monitorRow.setVisibility(View.VISIBLE);
				rowTop.setVisibility(View.VISIBLE);
				rowBottom.setVisibility(View.VISIBLE);
				sideRowA.setVisibility(View.GONE);
				sideRowB.setVisibility(View.GONE);
			}
			// Every recording-panel or action layout hides the playback overlay, title and panel.
			overlay.setVisibility(View.INVISIBLE);
			playbackTitle.setVisibility(View.GONE);
			playbackPanel.setVisibility(View.GONE);
		} else {
			topPanel.setVisibility(View.GONE);
			sidePanel.setVisibility(View.GONE);
			overlay.setVisibility(View.VISIBLE);
			playbackTitle.setVisibility(View.VISIBLE);
			playbackPanel.setVisibility(View.VISIBLE);
			actionButton1.setVisibility(View.GONE);
			actionButton2.setVisibility(View.GONE);
			actionButton3.setVisibility(View.GONE);
			recordRow.setVisibility(View.VISIBLE);
			monitorRow.setVisibility(View.VISIBLE);
			rowTop.setVisibility(View.GONE);
			rowBottom.setVisibility(View.GONE);
			sideRowA.setVisibility(View.VISIBLE);
			sideRowB.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * An index of -1 (effectButton1 or nothing selected) turns the effect off with (0, 0); any
	 * other index is passed with type 3.
	 */
	private void applyEffect() {
		int effectIndex = currentEffectIndex();
		if (effectIndex < 0) {
			// 正常的声音 //　这个特效是原声的声效
			mixer.setAudioEffect(0, 0);
		} else {
			// 自定义的音效处理等
			mixer.setAudioEffect(3, effectIndex);
		}
	}
	
	/**
	 * effectButton3 and effectButton4 share index 1, and the rest run 0 to 9 in button order.
	 * Example: effectButton5 gives 2. This mapping is separate from the tag numbers that
	 * selectEffect stores.
	 */
	private int currentEffectIndex() {
		int effectIdx = -1;
		if (selectedEffect == effectButton2) {
			effectIdx = 0;
		} else if (selectedEffect == effectButton3 || selectedEffect == effectButton4) {
			effectIdx = 1;
		} else if (selectedEffect == effectButton5) {
			effectIdx = 2;
		} else if (selectedEffect == effectButton6) {
			effectIdx = 3;
		} else if (selectedEffect == effectButton7) {
			effectIdx = 4;
		} else if (selectedEffect == effectButton8) {
			effectIdx = 5;
		} else if (selectedEffect == effectButton9) {
			effectIdx = 6;
		} else if (selectedEffect == effectButton10) {
			effectIdx = 7;
		} else if (selectedEffect == effectButton11) {
			effectIdx = 8;
		} else if (selectedEffect == effectButton12) {
			effectIdx = 9;
		}
		return effectIdx;
	}

	/***
	 * 方法描述：开始或者停止录音
	 */
	final void onRecordRequested() {
		// Chorus is re-flagged on each request, so switching the mode away from 2 also clears it.
		song.isSendChorus = false;
		if (recordMode == 2) {
			song.isSendChorus = true;
		}
		if (recordMode == 0 || recordMode == 2) {
			// A running recording sets pendingAction to 1, so stopRecording keeps the recording
			// panel and engineStop starts a fresh take.
			if (activeView == recordToggle && recorder.isRunning()) {
				pendingAction = 1;
			} else if (activeView == playButton && mixer.isRunning()) {
				pendingAction = 2;
				onClick(playButton);
			} else if (activeView == saveButton && mixer.isRunning()) {
				return;
			} else {
				voiceOffsetBar.setProgress(50); // 重置延迟滑动条
				setVoiceOffset(0);
				onClick(recordToggle);
				return;
			}
			voiceOffsetBar.setProgress(50); // 重置延迟滑动条
			setVoiceOffset(0);
			stopRecording();
		} else if (recordMode == 1) {
			// Mode 1 stops the recorder and passes the song to the video screen, closing this one.
			activeView = null;
			recorder.stop();
			activeView = null;
			Intent intent = new Intent(activity, VideoMixerActivity.class);
			intent.putExtra("song", song);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	/**
	 * Stops the recorder; unless the stop is part of a restart, it moves from the recording panel
	 * to the playback panel and sets pendingPlay so engineStop starts playback.
	 */
	final void stopRecording() {
		recorder.stop();
		if (panelState == 1 && pendingAction != 1) {
			panelAnimator.showNext();
			panelState = 2;
			pendingPlay = true;
			switchPanel(panelState);
		}
	}

	/**
	 * Switches back to the recording panel if needed, shows the accompaniment length and records
	 * over accompanimentPath (null for a take with no backing track) into recordWavPath.
	 */
	private void startRecording() {
		if (panelState == 2) {
			panelAnimator.showNext();
			panelState = 1;
			switchPanel(panelState);
		}
		showDuration(accompanimentPath);
		updateProgress(0);
		lyricController.updateViews(0);
		if (recorder.start(accompanimentPath, recordWavPath)) {
			lyricView.setVisibility(View.VISIBLE);
			// On success pitchTask, the same task the pitch buttons post, is scheduled 500 ms
			// later.
			pitchText.postDelayed(pitchTask, 500);
		} else {
			Toast.makeText(activity, "非常抱歉，启动录制失败了，请退出程序重试！",
					Toast.LENGTH_LONG).show();
			// On failure the lyrics are cleared so nothing scrolls without a recording.
			loadLyric(null);
		}
	}

	// TimeSource
	@Override
	public long getTime() {
		if (activeView == recordToggle) {
			return recorder.getAudioPts();
		} else if (activeView == playButton || activeView == saveButton) {
			return mixer.getAudioPts();
		}
		return 0;
	}

	// TimeSource
	@Override
	public boolean shouldUpdate(long time) {
		if (isRecording()) {
			TaskRunner.post(new SeekToTimeTask(this, time));
		}
		return true;
	}

	/**
	 * Creates the player, recorder and mixer in that order and returns false at the first failed
	 * init after showing a message, so fields bound later stay null; release() copes with that.
	 * Must run before any method that touches recorder, mixer or the views.
	 */
	public boolean initViews() {
		// 解码播放单元初始化
		rtmpPlayer = new FlyRtmpPlayer(activity);
		rtmpPlayer.setStatusCallback(this);
		if (!rtmpPlayer.initPlayer()) {
			Log.e("AudioMixerViewController", "rtmpPlayer init failed!");
			DialogUtils
					.showMessage("非常抱歉，播放器初始化出错，请完全退出程序重试！", activity);
			return false;
		}

		recordStatusText = (TextView) activity.findViewById(R.id.toolbar_record_status);
		saveStatusText = (TextView) activity.findViewById(R.id.toolbar_save_status);
		recordingIndicator = activity.findViewById(R.id.play_toggle);
		idleIndicator = activity.findViewById(R.id.play_toggle_idle);
		recordingIndicator.setVisibility(View.VISIBLE);
		idleIndicator.setVisibility(View.GONE);
		totalTimeText = (TextView) activity.findViewById(R.id.total_time);
		modeRadio1 = (RadioButton) activity.findViewById(R.id.mode_mine);
		modeRadio2 = (RadioButton) activity.findViewById(R.id.mode_duet);
		modeRadio3 = (RadioButton) activity.findViewById(R.id.mode_chorus);
		modeButtons = Arrays.asList(modeRadio1, modeRadio2, modeRadio3);
		modeRadio1.setOnClickListener(modeClickListener);
		modeRadio2.setOnClickListener(modeClickListener);
		modeRadio3.setOnClickListener(modeClickListener);
		// isSendChorus is a Boolean, so null is checked before unboxing; a chorus song reopens in
		// mode 2.
		if (song.isSendChorus != null && song.isSendChorus) {
			recordMode = 2;
			modeRadio3.setChecked(true);
			updateModeIcons(modeRadio3);
		} else {
			recordMode = 0;
			modeRadio1.setChecked(true);
			updateModeIcons(modeRadio1);
		}

		// 录制音频初始化
		recorder = new HyperAudioRecorder(activity, true);
		recorder.setStatusChangeListener(this);
		if (!recorder.initRecorder()) {
			Log.e("AudioMixerViewController", "hyperRecorder init failed!");
			DialogUtils.showMessage(
					"非常抱歉，打开录制设备出错，如果有其他录制程序正在运行，请关闭后再试！",
					activity);
			return false;
		}

		// 音频混合
		mixer = new MultiFileAudioMixer();
		mixer.setStatusChangeListener(this);
		if (!mixer.initMixer()) {
			Log.e("AudioMixerViewController", "audioMixer init failed!");
			DialogUtils
					.showMessage("非常抱歉，打开混音设备出错，请退出程序重试！", activity);
			return false;
		}
		mixer.setForceUsingSoftwareAudioEncoder(PreferenceUtils
				.getBoolean("AudioUsingSoftware", false));

		// lyricView
		lyricView = (LyricView) activity.findViewById(R.id.lyric_view);
		if (lyricView == null) {
			return false;
		}
		// Bind buttons ////////////////////////
		echoButton = (Button) activity.findViewById(R.id.btn_stop);
		echoButton.setOnClickListener(this);
		// record button
		recordToggle = activity.findViewById(R.id.btn_record);
		recordToggle.setOnClickListener(this);
		// save button
		saveButton = activity.findViewById(R.id.record_toggle);
		saveButton.setOnClickListener(this);
		// play button
		playButton = (Button) activity.findViewById(R.id.btn_play);
		playButton.setOnClickListener(this);

		// Bind buttons: effects
		effectButton1 = (Button) activity.findViewById(R.id.btn_effect);
		effectButton1.setOnClickListener(this);
		effectButton2 = (Button) activity.findViewById(R.id.btn_effect2);
		effectButton2.setOnClickListener(this);
		effectButton3 = (Button) activity.findViewById(R.id.btn_effect1);
		effectButton3.setOnClickListener(this);
		effectButton4 = (Button) activity.findViewById(R.id.btn_effect1_2);
		effectButton4.setOnClickListener(this);
		effectButton5 = (Button) activity.findViewById(R.id.btn_effect3);
		effectButton5.setOnClickListener(this);
		effectButton6 = (Button) activity.findViewById(R.id.btn_effect4);
		effectButton6.setOnClickListener(this);
		effectButton7 = (Button) activity.findViewById(R.id.btn_effect5);
		effectButton7.setOnClickListener(this);
		effectButton8 = (Button) activity.findViewById(R.id.btn_effect6);
		effectButton8.setOnClickListener(this);
		effectButton9 = (Button) activity.findViewById(R.id.btn_effect7);
		effectButton9.setOnClickListener(this);
		effectButton10 = (Button) activity.findViewById(R.id.btn_effect8);
		effectButton10.setOnClickListener(this);
		effectButton11 = (Button) activity.findViewById(R.id.btn_effect9);
		effectButton11.setOnClickListener(this);
		effectButton12 = (Button) activity.findViewById(R.id.btn_effect10);
		effectButton12.setOnClickListener(this);

		// Update time text on views
		currentTimeText = (TextView) activity
				.findViewById(R.id.current_time);
		durationText = (TextView) activity.findViewById(R.id.duration);

		// Maps the stored tag value back to a button: 4 selects effectButton5, so effectButton4 is
		// never chosen here, and any value not listed falls back to effectButton1.
		Button selectButton = effectButton1;
		if (AppConfig.soundEffect == 2) {
			selectButton = effectButton2;
		} else if (AppConfig.soundEffect == 3) {
			selectButton = effectButton3;
		} else if (AppConfig.soundEffect == 4) {
			selectButton = effectButton5;
		} else if (AppConfig.soundEffect == 5) {
			selectButton = effectButton6;
		} else if (AppConfig.soundEffect == 6) {
			selectButton = effectButton7;
		} else if (AppConfig.soundEffect == 7) {
			selectButton = effectButton8;
		} else if (AppConfig.soundEffect == 8) {
			selectButton = effectButton9;
		} else if (AppConfig.soundEffect == 9) {
			selectButton = effectButton10;
		} else if (AppConfig.soundEffect == 10) {
			selectButton = effectButton11;
		} else if (AppConfig.soundEffect == 11) {
			selectButton = effectButton12;
		}
		selectEffect(selectButton);

		// 人声
		micVolumeBar = (SeekBar) activity.findViewById(R.id.mic_volume);
		micVolumeBar.setMax(200);
		micVolumeBar.setProgress(AppConfig.voiceVolume);
		// Called directly so the saved level reaches the mixer and recorder before the listener is
		// attached; both bars range 0 to 200.
		onStopTrackingTouch(micVolumeBar);
		micVolumeBar.setOnSeekBarChangeListener(this);
		// 伴奏
		musicVolumeBar = (SeekBar) activity.findViewById(R.id.music_volume);
		musicVolumeBar.setMax(200);
		musicVolumeBar.setProgress(AppConfig.musicVolume);
		onStopTrackingTouch(musicVolumeBar);
		musicVolumeBar.setOnSeekBarChangeListener(this);

		playbackSeekBar = (MySeekBar) activity.findViewById(R.id.myseekbar);
		playbackSeekBar.setProgress(0);
		playbackSeekBar.setMax(0);
		playbackSeekBar.setOnProgressChangeListener(new ProgressSeekListener2(this));

		// switch button
		toggleButton = activity.findViewById(R.id.toggle_volume);
		toggleButton.setOnClickListener(this);
		// restart button
		restartButton = activity.findViewById(R.id.restart_game);
		restartButton.setOnClickListener(this);
		// effect panel
		effectPanel = (LinearLayout) activity.findViewById(R.id.layout_bottom);
		effectPanel.setVisibility(View.GONE);
		effectTrigger = (ImageView) activity.findViewById(R.id.effect_display);
		effectTrigger.setOnClickListener(this);
		touchArea = (LinearLayout) activity.findViewById(R.id.effect_touch_area);
		touchArea.setOnClickListener(this);
		touchArea.setOnTouchListener(this);

		panelButton = activity.findViewById(R.id.togglePanelButton);
		panelButton.setOnClickListener(this);
		menuButton = activity.findViewById(R.id.menu_button);
		menuButton.setOnClickListener(this);
		controlPanel = (LinearLayout) activity.findViewById(R.id.layout_right);
		// Loading overlay
		loadingOverlay = (RelativeLayout) activity.findViewById(R.id.loading_overlay);
		loadingIcon = (ImageView) activity.findViewById(R.id.loading_icon);
		saveProgressBar = (ProgressBar) activity.findViewById(R.id.progress_bar);

		pitchText = (TextView) activity.findViewById(R.id.countdown_text);

		rowTop = activity.findViewById(R.id.ll2_row1);
		pitchDownButton = activity.findViewById(R.id.key_down_step);
		pitchUpButton = activity.findViewById(R.id.key_up_step);
		rowBottom = activity.findViewById(R.id.ll2_row2);
		voiceOffsetText = (TextView) activity.findViewById(R.id.key_step_value);
		voiceDownButton = activity.findViewById(R.id.key_down);
		voiceUpButton = activity.findViewById(R.id.key_up);
		voiceOffsetBar = (SeekBar) activity.findViewById(R.id.voice_offset);
		voiceOffsetBar.setOnSeekBarChangeListener(this);
		sideRowA = activity.findViewById(R.id.ll2_row2_side_a);
		sideRowB = activity.findViewById(R.id.ll2_row2_side_b);
		pitchDownButton.setOnClickListener(this);
		voiceDownButton.setOnClickListener(this);
		pitchUpButton.setOnClickListener(this);
		voiceUpButton.setOnClickListener(this);

		panelAnimator = (ViewAnimator) activity.findViewById(R.id.panel_animator);
		micEchoIcon = (ImageView) activity.findViewById(R.id.mic_echo_icon);
		micEchoIcon.setOnClickListener(this);

		topPanel = activity.findViewById(R.id.ll2_row0);
		sidePanel = (RelativeLayout) activity.findViewById(R.id.sidePanel);
		overlay = activity.findViewById(R.id.panel_panel);
		playbackTitle = (TextView) activity.findViewById(R.id.playback_title);
		playbackPanel = (LinearLayout) activity.findViewById(R.id.playback_panel);
		actionButton1 = (Button) activity.findViewById(R.id.btn_action1);
		actionButton2 = (Button) activity.findViewById(R.id.btn_action2);
		actionButton3 = (Button) activity.findViewById(R.id.btn_action3);
		recordRow = (RelativeLayout) activity.findViewById(R.id.ll2_row3);
		monitorRow = (RelativeLayout) activity.findViewById(R.id.ll2_row4);
		bindFeedbackButton(actionButton1);
		bindFeedbackButton(actionButton2);
		bindFeedbackButton(actionButton3);

		headerView = activity.findViewById(R.id.trumpet_panel);

		// 预处理伴奏和歌词
		bgmOutputName = recorder.getBgmOutputName(recordWavPath);
		Log.e("uncompreseedMp3File", bgmOutputName);
		// && binds tighter than ||, so this reads (type is "noaccompaniment") or (id is the fixed
		// id); either way the mixer gets no background file.
		if (songType != null && songType.equals("noaccompaniment") || song.getId().equals("ffffffffffffffffffffff0")) {
			bgmOutputName = null;
		}

		// 初始化音乐时间长度
		showDuration(accompanimentPath);
		updateProgress(0);

		// loadLyric returns true on every path, so this branch is not reached by the shown code.
		if (!loadLyric(lrcPath)) {
			// 加载歌词失败
			Log.e("onClick", "startLrc failed!");
		}
		return true;
	}

	/**
	 * 方法描述：释放音频的录制,播放，自定义播放器等
	 */
	public void release() {
		if (rtmpPlayer != null) {
			rtmpPlayer.destroyPlayer();
		}
		if (mixer != null) {
			mixer.destroyMixer();
		}
		if (recorder != null) {
			recorder.destoryRecorder();
		}
	}

	/**
	 * 方法描述：停止录制，设置播放按钮
	 */
	public void onRecordingStopped() {
		if (activeView == recordToggle) {
			if (!recorder.isRunning()) {
				// pendingAction 0 means a normal stop; on a restart the panel stays put.
				// suppressSave also blocks the automatic playback here.
				if (panelState == 1 && pendingAction == 0) {
					panelAnimator.showNext();
					panelState = 2;
					if (!suppressSave) {
						pendingPlay = true;
					} else {
						pendingPlay = false;
					}
					// Dismisses the stop-confirm dialog in case the recording ended on its own
					// while the dialog was open.
					if (pendingDialog != null && pendingDialog.isShowing()) {
						pendingDialog.dismiss();
						pendingDialog = null;
					}
					switchPanel(panelState);
				}
			} else {
				recorder.stop();
			}
		} else if ((activeView == saveButton || activeView == playButton)
				&& mixer.isRunning()) {
			mixer.stop();
		} else if (activeView == saveButton) {
			if (!suppressSave) {
				saveButton.setEnabled(true);
				new UpdateSongPlayTask(activity,
						new UpdateSongPlayTask.UpdateSongPlayRequest(song.getId())).start();
				Toast.makeText(activity, "合成完成！", Toast.LENGTH_SHORT).show();
				Log.d("mixdone", "合成完成！");
				// The record takes the song's metadata; a song with a parent stores the song's uid
				// as parentId and its songId as the song id. uid reuses recordTimestamp, the stem
				// of the m4a name.
				SongsAudioEntity entity = new SongsAudioEntity(true);
				entity.setFilePath(mixedM4aPath);
				entity.isChorus = song.isSendChorus;
				entity.setSongName(song.getSongName());
				entity.setLyricPath(song.getLyricPath());
				entity.setSingerName(song.getSingerName());
				entity.setSingerId(song.getSingerId());
				entity.setFileSize(song.getFileSize());
				entity.setSongId(song.getId());
				if (song.hasParent()) {
					entity.parentId = song.uid;
					entity.setSongId(song.songId);
				}

				entity.parentsCount = song.parentsCount;
				entity.setMediaType("0");
				entity.setPlayedTimes(String.valueOf(songDurationMs));

				if (AppConfig.getUserInfo() != null
						&& !AppConfig.getUserInfo().uid.isEmpty()) {
					entity.setPlayerId(AppConfig.getUserInfo().uid);
				} else {
					entity.setPlayerId("");
				}
				entity.setRemark("");
				entity.setShareUid("");
				entity.setFrontCover("");
				entity.setUid(recordTimestamp);
				entity.setRecordtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date()));
				entity.setIsCar(AppConfig.carMode ? "1" : "0");
				// The record is saved and cached before the next screen opens and this one
				// finishes.
				LocalRecordDao localRecordDao = new LocalRecordDao();
				localRecordDao.save(entity, false);
				localRecordDao.close();
				entity.cache(entity);
				Intent intent = new Intent(activity,
						NativeRecordNewActivity.class);
				intent.putExtra("isSendChorus", song.isSendChorus);
				activity.startActivity(intent);
				activity.finish();
			}
			// Cleared even when the store was skipped, so a cancelled mix does not block the next
			// save.
			suppressSave = false;
		} else if (activeView == playButton) {
			playButton.setBackgroundResource(R.drawable.mv_play);
		}
		updateControls(true);
		activeView = null;
	}

	/**
	 * True when the engine owned by activeView is running, whether recording, playing or saving.
	 */
	public boolean isRecording() {
		if (activeView == recordToggle) {
			return recorder.isRunning();
		} else if (activeView == playButton || activeView == saveButton) {
			return mixer.isRunning();
		}
		return false;
	}

	@Override
	public void engineError(int errCode, String errMsg) {
		Log.e("PlayererViewController", "engineError: " + errCode);
		// 如果是用户禁用录音权限，那么就去提示用户
		if (errCode == -20) {
			DialogUtils.showMessage(
				"乐唱坊的录音权限处于禁用状态，请在手机权限设置中将乐唱坊的录音权限改成允许状态，以此开启作品录制",
				activity);
		} else if (errCode == -21) {
			DialogUtils.showMessage(
					"乐唱坊调用摄像头的权限处于禁用状态，请在手机权限设置中将乐唱坊调用摄像头权限改成允许状态，以此开启作品录制",
					activity);
		} else if (errCode == -10) {
			suppressSave = true;
			DialogUtils.showConfirm(
					"硬件编码失败，请尝试软件编码，软件编码时间可能较长，请耐心等待",
					encoderListener, activity);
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
	 * Locks the other controls while an engine runs and hides the lyrics only for a running save.
	 */
	@Override
	public void engineStart() {
		Log.i("PlayererViewController", "engineStart !!!");
		updateControls(false);
		lyricController.setStopped(false);
		if (activeView == saveButton && mixer.isRunning()) {
			lyricView.setVisibility(View.GONE);
		} else {
			lyricView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * onRecordingStopped runs first and clears activeView; the follow-ups below then set what they
	 * need. Example: pressing save during playback sets saveOnStop and stops the mixer, this
	 * callback resets the play icon, and the saveOnStop branch then sets activeView to saveButton
	 * and starts saveToFile.
	 */
	@Override
	public void engineStop() {
		Log.i("PlayererViewController", "engineStop !!!");
		lyricController.setStopped(true);
		updateProgress(0);
		lyricController.updateViews(0);
		onRecordingStopped();
		if (pendingAction == 1 || pendingAction == 2) {
			// pendingAction is reset only after the restart click, so the nested onClick still
			// sees the value that stopRecording and the branches above it rely on.
			onClick(recordToggle);
			pendingAction = 0;
		}
		// After a normal recording stop this starts playback of the new take at once.
		if (pendingPlay) {
			pendingPlay = false;
			onClick(playButton);
		}
		// Repeats the save-click logic, since the click that set saveOnStop could only stop
		// playback.
		if (saveOnStop == 1) {
			saveOnStop = 0;
			activeView = saveButton;
			if (mixer.isRunning()) {
				suppressSave = true;
				mixer.stop();
			} else if (song.getType() != null && song.getType().equals("noaccompaniment")) {
				View view = activity.getLayoutInflater().inflate(
						R.layout.add_song_dialog_view, null);
				final EditText tv = (EditText) view.findViewById(R.id.entry);
				AlertDialog dialog = new AlertDialog.Builder(activity)
						.setTitle("歌曲名").setView(view)
						.setPositiveButton("确定", new RecordSaveDialogListener(this, tv)).create();
				dialog.show();
			} else {
				showDuration(recordWavPath);
				updateProgress(0);
				mixer.saveToFile(recordWavPath, bgmOutputName, mixedM4aPath);
				lyricView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each listener holds this controller.
	 */
	private Runnable pitchTask = new PitchUpdateTask(this);
	DialogInterface.OnClickListener dialogListener = new RecordModeSwitchDialogListener(this);
	private DialogInterface.OnClickListener exitListener = new ExitDialogListener(this);
	private DialogInterface.OnClickListener encoderListener = new SoftwareEncoderDialogListener(this);

	/**
	 * Resets the step and posts run() on the UI thread; run() reposts itself every second, so
	 * recording starts about three seconds after the first step.
	 */
	public void startCountdown() {
		countdownStep = 0;
		activity.getWindow().getDecorView().post(this);
	}

	/**
	 * Counts run() steps; 1 to 3 show the countdown images and 4 starts recording.
	 */
	int countdownStep = 0;
	View.OnClickListener modeClickListener = new RecordModeClickListener(this);

	// OnClickListener
	@Override
	public void onClick(View view) {
		Log.d("onclick", view.getId() + "");
		// Both the echo button (btn_stop) and the echo icon toggle monitoring. The notice dialog is shown
		// only when monitoring is turned on.
		if (view.getId() == R.id.btn_stop || view == micEchoIcon) {
			if (recorder.isMicEchoEnabled()) {
				recorder.enableMicEcho(false);
				micEchoIcon.setImageResource(R.drawable.mic_echo_off);
				AppConfig.initialTabIndex = 1;
			} else {
				recorder.enableMicEcho(true);
				micEchoIcon.setImageResource(R.drawable.mic_echo_on);
				AppConfig.initialTabIndex = 0;
				new AlertDialog.Builder(activity)
				.setMessage("提示：由于安卓硬件问题，会造成监听延迟。\n若在车载模式时使用屁颠虫手机K歌麦或者车载麦，将实现完美监听。")
				.setPositiveButton("确定", null).show();
			}
		} else if (view.getId() == R.id.btn_record) {
			headerView.setAlpha(255);
			activeView = recordToggle;
			// Stopping a running take needs confirmation through exitListener; the toggle is
			// disabled and EnableViewTask is posted 1000 ms later.
			if (recorder.isRunning()) {
				recordToggle.setEnabled(false);
				pendingDialog = DialogUtils.showConfirm("当前歌曲还没有结束是否停止录制",
						exitListener, activity);
				activity.getWindow().getDecorView()
						.postDelayed(new EnableViewTask(this), 1000);
			} else {
				startCountdown();
			}
		} else if (view.getId() == R.id.record_toggle) {
			// Save during playback: saveOnStop records the request and the play click stops the
			// mixer, because activeView is already saveButton; engineStop then starts the save.
			if (activeView == playButton && mixer.isRunning()) {
				saveOnStop = 1;
				activeView = saveButton;
				onClick(playButton);
			} else {
				activeView = saveButton;
				// Pressing save during a mix cancels it, and suppressSave stops onRecordingStopped
				// from storing the partial file.
				if (mixer.isRunning()) {
					suppressSave = true;
					mixer.stop();
				} else if (song.getType() != null
						&& song.getType().equals("noaccompaniment")) {
					View addSongViewContent = activity.getLayoutInflater()
							.inflate(R.layout.add_song_dialog_view, null);
					final EditText tv = (EditText) addSongViewContent
							.findViewById(R.id.entry);
					AlertDialog dialog = new AlertDialog.Builder(activity)
							.setTitle("歌曲名")
							.setView(addSongViewContent)
							.setPositiveButton("确定",
									new RecordSaveDialogListener2(this, tv)).create();
					dialog.show();
				} else {
					showDuration(recordWavPath);
					updateProgress(0);
					// Mixes the WAV with the background file (null when there is none) into the
					// timestamped m4a; engineStop then reaches onRecordingStopped's save branch.
					mixer.saveToFile(recordWavPath, bgmOutputName, mixedM4aPath);
					lyricView.setVisibility(View.GONE);
				}
			}
		} else if (view.getId() == R.id.btn_play) {
			// During a save or a playback restart the play click stops the mixer instead of
			// pausing it.
			if (activeView == saveButton || pendingAction == 2) {
				if (mixer.isRunning()) {
					activeView = playButton;
					mixer.stop();
					playButton.setBackgroundResource(R.drawable.mv_play);
					return;
				}
			}
			activeView = playButton;
			// While playing, each click toggles pause and resume and swaps the icon; when idle it
			// starts playback of the WAV with the background file.
			if (mixer.isRunning()) {
				if (mixer.isPaused()) {
					try {
						mixer.resume();
					} catch (Exception e) {
					}
					playButton.setBackgroundResource(R.drawable.mv_stop);
				} else {
					try {
						mixer.pause();
					} catch (Exception e) {
					}
					playButton.setBackgroundResource(R.drawable.mv_play);
				}
			} else {
				showDuration(recordWavPath);
				updateProgress(0);
				mixer.startPlay(recordWavPath, bgmOutputName);
				lyricController.updateViews(0);
			}
		} else if (view.getId() == R.id.restart_game
				|| view.getId() == R.id.toggle_volume) {
			// A running take sets pendingAction 1 and goes through the record click, which asks
			// for stop confirmation; running playback sets 2 and stops it; a running save is left
			// alone.
			if (activeView == recordToggle && recorder.isRunning()) {
				pendingAction = 1;
				onClick(recordToggle);
			} else if (activeView == playButton && mixer.isRunning()) {
				pendingAction = 2;
				onClick(playButton);
			} else if (activeView == saveButton && mixer.isRunning()) {
				return;
			} else {
				onClick(recordToggle);
			}
			// Progress 50 is the centre of the offset bar, that is 0 ms.
			voiceOffsetBar.setProgress(50);
			setVoiceOffset(0);
		} else if (view.getId() == R.id.togglePanelButton) {
			// The effect panel opens in normal layout unless a save is running.
			if (activeView != saveButton) {
				setPanelMode(panelState, false);
				effectPanel.setVisibility(View.VISIBLE);
				controlPanel.setVisibility(View.INVISIBLE);
			}
		} else if (view.getId() == R.id.effect_display
				|| view.getId() == R.id.effect_touch_area) {
			effectPanel.setVisibility(View.GONE);
			controlPanel.setVisibility(View.VISIBLE);
		} else if (view == menuButton) {
			// Opens the action-button layout only when not saving and DialogUtils.checkLogin
			// returns false.
			if (activeView != saveButton && !DialogUtils.checkLogin(activity)) {
				setPanelMode(panelState, true);
				effectPanel.setVisibility(View.VISIBLE);
				controlPanel.setVisibility(View.INVISIBLE);
			}
		} else if (view == pitchUpButton) {
			// The pitch is clamped to the range -5 to 5.
			if (pitchOffset < 5) {
				pitchOffset++;
				pitchText.setText(String.valueOf(pitchOffset));
				pitchText.removeCallbacks(pitchTask);
				pitchText.postDelayed(pitchTask, 500);
			}
		} else if (view == pitchDownButton) {
			if (pitchOffset > -5) {
				pitchOffset--;
				pitchText.setText(String.valueOf(pitchOffset));
				pitchText.removeCallbacks(pitchTask);
				pitchText.postDelayed(pitchTask, 500);
			}
		} else if (view == voiceUpButton) {
			// Each step on the offset bar is 20 ms, centred at 50, and the buttons stop at 0 and
			// 100, giving -1000 to 1000 ms. Example: progress 53 gives (53 - 50) * 20 = 60 ms.
			int progress = voiceOffsetBar.getProgress();
			if (progress < 100) {
				voiceOffsetBar.setProgress(++progress);
				setVoiceOffset((progress - 50) * 20);
			}
		} else if (view == voiceDownButton) {
			int progress = voiceOffsetBar.getProgress();
			if (progress > 0) {
				voiceOffsetBar.setProgress(--progress);
				setVoiceOffset((progress - 50) * 20);
			}
		} else {
			// Effect buttons take effect at once on the mixer as well as in the highlight.
			selectEffect((Button) view);
			applyEffect();
		}
	}

	// OnSeekBarChangeListener
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// While the offset bar is dragged only the label follows; the offset itself is sent on
		// release in onStopTrackingTouch.
		if (seekBar == voiceOffsetBar) {
			showVoiceOffsetText((progress - 50) * 20);
		}
	}

	// OnSeekBarChangeListener
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	// OnSeekBarChangeListener
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == micVolumeBar) {
			setMicVolume(seekBar.getProgress());
		} else if (seekBar == musicVolumeBar) {
			setMusicVolume(seekBar.getProgress());
		} else if (seekBar == voiceOffsetBar) {
			setVoiceOffset((seekBar.getProgress() - 50) * 20);
		}
	}

	// OnTouchListener for EffectPanel
	@Override
	public boolean onTouch(View v, MotionEvent motion) {
		if (motion.getAction() == MotionEvent.ACTION_DOWN
				|| motion.getAction() == MotionEvent.ACTION_MOVE) {
			effectPanel.setVisibility(View.GONE);
			controlPanel.setVisibility(View.VISIBLE);
		}
		return false;
	}

	// 录制前倒计时
	@Override
	public void run() {
		countdownStep++;
		switch (countdownStep) {
		case 1:
			updateProgress(0);
			loadingOverlay.setVisibility(View.VISIBLE);
			loadingIcon.setImageResource(R.drawable.ic_gray1);
			if (panelState == 2) {
				panelAnimator.showNext();
				panelState = 1;
				switchPanel(panelState);
			}
			effectPanel.setVisibility(View.GONE);
			controlPanel.setVisibility(View.VISIBLE);
			showDuration(accompanimentPath);
			break;
		case 2:
			loadingIcon.setImageResource(R.drawable.ic_gray2);
			break;
		case 3:
			loadingIcon.setImageResource(R.drawable.ic_gray3);
			break;
		case 4:
			loadingOverlay.setVisibility(View.GONE);
			if (!autoStartDisabled) {
				startRecording();
			}
			break;
		default:
			break;
		}
		// Reposts only below step 4, so the chain stops after recording starts.
		if (countdownStep < 4) {
			activity.getWindow().getDecorView().postDelayed(this, 1000);
		}
	}

}

/*
 * Drives a karaoke-style screen that films the singer with the camera over an accompaniment, plays
 * the take back, and mixes it into a saved file. init binds every view and creates three engines:
 * a player, a camera recorder and a mixer. onClick handles every tap. currentTab marks which
 * engine the UI is driving, and getTime, isRecordingActive and stopRecording all branch on it.
 * Recording starts after a three-second countdown that run posts to itself, and each engine
 * reports back through engineStart, engineStop and engineError. engineStop finishes the current
 * step through stopRecording, then acts on pendingAction, pendingPlay and saveAfterStop, so one
 * stop can lead on to a new countdown, a playback of the take or a save.
 */
package com.fenteria.mystyle.ui.controler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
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
import com.fenteria.mystyle.ui.song.AudioMixerActivity;
import com.fenteria.mystyle.ui.song.VideoMixerActivity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.fenteria.mystyle.ui.store.SongDao;
import com.fenteria.mystyle.ui.upload.NativeRecordNewActivity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.FileUtils;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.util.TaskRunner;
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
 * One instance serves as the click, touch and seek-bar listener, as the lyric timer's TimeSource,
 * as the status callback of all three engines, and as the countdown Runnable posted on the
 * window's decor view.
 */
public final class MixRecordController implements android.view.View.OnClickListener,
        android.view.View.OnTouchListener, SeekBar.OnSeekBarChangeListener, TimeSource,
        IFlyMediaCallback, Runnable {
    /**
     * Every view lookup, dialog and screen change goes through this activity; the constructor,
     * finishToMixer and the save branch of stopRecording finish it.
     */
    Activity activity = null;
    /**
     * Player, recorder and mixer stay null until init creates them in that order; init returns at
     * the first failure, so release and pause check each one for null before using it.
     */
    private FlySoxPlayer player = null;
    HyperVideoRecorder recorder = null;
    MultiFileVideoMixer mixer = null;
    private Button playButton = null;
    private Button sideButton = null;
    Button pauseButton = null;
    private Button mixButton = null;
    LyricView lyricView = null;
    /**
     * Built with this controller as its TimeSource, so the lyric position comes from getTime and
     * follows whichever engine currentTab selects; engineStart and engineStop switch its stopped
     * flag.
     */
    private final LyricTimer lyricTimer = new LyricTimer(this);
    // camera preview surface used by the recorder
    private SurfaceView recorderSurface = null;
    // video surface used by the mixer
    private SurfaceView mixerSurface = null;
    /**
     * The constructor may rename it and clear its downloaded flag, finishToMixer sets isSendChorus
     * before passing it on, and the save branch of stopRecording copies its fields into the saved
     * record.
     */
    SongsEntity song = null;
    // current playing mode
    public View currentTab = null;
    // color effects supported by the camera
    public static List<String> supportedEffects = null;
    // audio mixer effect buttons
    private Button effectBtn0 = null;
    private Button effectBtn1 = null;
    private Button effectBtn2 = null;
    private Button effectBtn3 = null;
    private Button effectBtn4 = null;
    private Button effectBtn5 = null;
    private Button effectBtn6 = null;
    private Button effectBtn7 = null;
    private Button effectBtn8 = null;
    private Button effectBtn9 = null;
    private Button effectBtn10 = null;
    private Button effectBtn11 = null;
    /**
     * Set only by selectEffect; getEffectIndex compares it by identity with the twelve buttons to
     * choose the mixer's effect index.
     */
    private Button selectedEffect;
    private TextView elapsedView = null;
    private TextView totalView = null;
    private SeekBar micVolumeBar = null;
    private SeekBar musicVolumeBar = null;
    private MySeekBar progressBar = null;
    private ProgressBar loadingBar = null;
    // pending action after the running engine stops: 1 = recorder, 2 = mixer playback
    int pendingAction = 0;
    // 1 = record panel shown, 2 = mix panel shown
    int recordState = 1;
    /**
     * Starts at 1; startCamera may replace it with the other id when that camera cannot be opened,
     * and the camera switch button flips it between 0 and 1.
     */
    private int cameraId = 1;
    ViewAnimator flipper = null;
    // set while the running engine is being stopped
    public boolean stopRequested = false;
    // set when mixing is cancelled or failed, so the result is not saved
    public boolean suppressSave = false;
    // flag used to save to file after stop
    public boolean saveAfterStop = false;
    // flag used to startPlay after stop
    public boolean pendingPlay = false;
    // set by the activity between onPause and onResume
    public boolean paused = false;
    // set when a pause cut a running mix short; the activity clears it 3 s after resuming
    public boolean mixing = false;
    // timestamp used for output filename
    private String timestamp = "";
    // media duration in milliseconds
    private long durationMs = 0L;
    /**
     * Null for songs without accompaniment; loadDuration then falls back to maxDuration, and
     * startLyric detaches the lyric view when lyricPath is null.
     */
    String accompanimentPath = "";
    String lyricPath = "";
    /**
     * A fixed file under the video directory; startRecording records into it, and mixer playback
     * and saving read it back together with bgmPath.
     */
    String recordPath = "";
    /**
     * Named from timestamp under the personal directory; the constructor deletes any file already
     * there, saveToFile writes it, and stopRecording stores it in the saved record.
     */
    String outputPath = "";
    /**
     * Taken from the recorder in init for recordPath, and left null for songs without
     * accompaniment, in which case the mixer receives null as its second input.
     */
    String bgmPath = "";
    /**
     * Kept between -5 and 5 by the pitch buttons and shown in pitchText; it starts at the default
     * 0.
     */
    int pitchOffset;

    /**
     * Keys are effect names taken from view tags. After updateEffectButtons it holds the nine
     * predefined views, plus any views showEffectPanel generates; a duplicate tag replaces the
     * earlier view.
     */
    HashMap<String, TextView> effectViews = new HashMap<String, TextView>();
    /**
     * 600 × 1000 = 600,000 ms; loadDuration uses it when there is no accompaniment, which gives
     * 600 s, shown as 10:00.
     */
    private final int maxDuration = 600 * 1000;
    /**
     * Set by loadDuration and shown after the elapsed time in timeText.
     */
    private String durationText = "00:00";
    // 0 = audio mixer, 1 = video mixer, 2 = chorus audio mixer
    int recordMode = 1;
    int lastRecordMode = 1;
    private TextView effectTab1;
    private TextView effectTab2;
    private TextView effectTab3;
    private TextView effectTab4;
    private TextView effectTab5;
    private TextView effectTab6;
    private TextView effectTab7;
    private TextView effectTab8;
    private TextView effectTab9;
    /**
     * One shared listener for the nine predefined color-effect views and for every generated one.
     */
    private final android.view.View.OnClickListener effectClickListener = new ColorEffectClickListener(
            this);
    TextView timeText;
    private RelativeLayout videoContainer;
    /**
     * Posted on pitchText 500 ms after a successful recording start and after each pitch button
     * tap.
     */
    private final Runnable pitchTask = new MusicPitchTask(this);
    View recordTab;
    View mixTab;
    View effectButtonTop;
    private TextView recordLabel;
    private TextView mixLabel;
    View stopOverlay;
    View startOverlay;
    RadioButton radioA;
    RadioButton radioB;
    RadioButton radioC;
    /**
     * A fixed-size list from Arrays.asList, built in init and walked by updateRadioIcons.
     */
    private List<RadioButton> radioButtons;
    private LinearLayout leftSideLayout;
    private LinearLayout rightSideLayout;
    private ImageView moreButton;
    private ImageView moreButton2;
    LinearLayout settingsPanel;
    private View uiTop;
    private TextView hintText;
    private LinearLayout chorusInfo;
    RelativeLayout controlPanelLayout;
    private RelativeLayout leftControlLayout;
    private RelativeLayout rightControlLayout;
    View controlsGroup;
    private Button actionButton1;
    private Button actionButton2;
    private Button actionButton3;
    private TextView pitchText;
    private View countPanelView;
    private View pitchDownButton;
    private View pitchUpButton;
    private View offsetPanelView;
    private TextView voiceOffsetText;
    private View micInText;
    private View countDoneText;
    private View offsetDecreaseButton;
    private View offsetIncreaseButton;
    private SeekBar offsetSeekBar;
    private View offsetTitle;
    private View countTitle;
    DialogInterface.OnClickListener recordDialogListener = new RecordModeDialogListener(this);
    /**
     * Answers the confirmation shown when the record tab is tapped during a recording.
     */
    DialogInterface.OnClickListener stopDialogListener = new StopRecordDialogListener(this);
    /**
     * Answers the dialog startCamera shows when opening the camera throws.
     */
    private DialogInterface.OnClickListener cameraErrorListener = new MixerDialogClickListener(this);
    /**
     * Answers the dialog engineError shows for error code -10.
     */
    private DialogInterface.OnClickListener encoderErrorListener = new SoftwareEncoderDialogListener2(
            this);
    /**
     * Counts countdown ticks in run; restartTicker resets it to 0, and only the values 1 to 4 have
     * an effect.
     */
    private int tickCount = 0;
    // true from restartTicker until the last countdown tick
    private boolean countdownActive = false;
    private RelativeLayout countdownLayout;
    ImageView countdownIcon;
    /**
     * Holds the stop confirmation from onClick(recordTab), so stopRecording can dismiss and clear
     * it when the recording ends some other way.
     */
    private AlertDialog dialog;
    /**
     * Shown whenever the settings panel is closed and hidden while it is open.
     */
    LinearLayout touchOverlay;
    android.view.View.OnClickListener radioClickListener = new RecordModeClickListener2(this);
    LinearLayout effectPanel;
    private LinearLayout effectListLayout;
    private int customEffectCount;
    private View naviEarphone;
    private View naviMixing;
    private View alphaView;
    /**
     * Checked for null before each use in the moveTo methods and in onClick(mixButton).
     */
    PanelLayoutAnimator panelAnimator;
    private ImageView cameraSwitchButton;
    private ImageView micEchoIcon;
    String songType;

    /**
     * Works out the media paths for the song. Songs of type "local" use their URLs directly as
     * paths. No-accompaniment songs, and one fixed id, get neither accompaniment nor lyrics. Any
     * other song maps its URLs to local paths through FileUtils. If a non-empty accompaniment path
     * points to no file, the song is marked as not downloaded and the activity is finished.
     */
    public MixRecordController(Activity activity, SongsEntity song) {
        this.activity = activity;
        this.song = song;
        // Twelve digits from the current time; it names the output file and later becomes the uid
        // of the saved record.
        this.timestamp = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        this.songType = song.getSongType();
        this.recordPath = MApplication.getInstance().getVideoDir() + "/v_record.avi";

        // songType may be null, so each comparison checks for null first.
        if (songType != null && songType.equals("local")) {
            accompanimentPath = song.getAccompanyUrl();
            lyricPath = song.getLyricUrl();
        } else if ((songType != null && songType.equals("noaccompaniment"))
                || song.getId().equals("ffffffffffffffffffffff0")) {
            song.songName = "清唱";
            accompanimentPath = null;
            lyricPath = null;
        } else {
            accompanimentPath = FileUtils.getLocalPath(song.getAccompanyUrl(), false);
            lyricPath = FileUtils.getLocalPath(song.getLyricUrl(), false);
        }
        // Only a non-empty path is checked on disk; the null paths set above skip this test.
        if (accompanimentPath != null && !accompanimentPath.equals("")) {
            if (!new File(accompanimentPath).exists()) {
                // the downloaded file is gone: mark the song as not downloaded
                SongDao songDao = new SongDao();
                // "0" marks the song as not downloaded; the change is saved through SongDao, which
                // is closed right after.
                song.isDown = "0";
                songDao.update(song, false);
                songDao.close();
                // finish only asks the activity to end, so the rest of this constructor still
                // runs.
                this.activity.finish();
            }
        }

        this.outputPath = MApplication.getInstance().getPersonalPath() + "/" + timestamp + ".mp4";
        Log.e("outputFile", outputPath);
        File fi = new File(outputPath);
        // Removes an existing file with the same name, so saveToFile starts with no file at that
        // path.
        if (fi.exists()) {
            fi.delete();
        }
    }

    /**
     * Progress comes from the voice seek bar, 0 to 200. Both engines get the same value, so
     * recording and mix playback use one level. AppConfig keeps the value, and the next init reads
     * it back into the bar. Channel 0 of the mixer is the voice; setMusicVolume uses channel 1.
     */
    private void setMicVolume(int progress) {
        // set mixer voice volume
        mixer.setVolume(0, progress);
        // and recorder voice volume as well
        recorder.setMicVolume(progress);

        // save to appConfig
        AppConfig.voiceVolume = progress;
    }

    /**
     * mode is recordState (1 record panel, 2 mix panel); isWiredHeadset is true from the earphone
     * entry and false from the mixing entry. The record panel, or any earphone request, hides the
     * top area and hint. It then shows either the three action buttons (earphone) or the side
     * control layouts with the count and offset panels. The control group is hidden in car mode or
     * for earphones. The mix panel without earphones hides the controls and shows the top area,
     * hint, chorus info and both count texts.
     */
    private void applyMode(int mode, boolean isWiredHeadset) {
        if (mode == 1 || isWiredHeadset) {
            if (AppConfig.carMode || isWiredHeadset) {
                controlsGroup.setVisibility(android.view.View.GONE);
                controlPanelLayout.setVisibility(android.view.View.GONE);
            } else {
                controlsGroup.setVisibility(android.view.View.VISIBLE);
                controlPanelLayout.setVisibility(android.view.View.VISIBLE);
            }
            if (isWiredHeadset) {
                actionButton1.setVisibility(android.view.View.VISIBLE);
                actionButton2.setVisibility(android.view.View.VISIBLE);
                actionButton3.setVisibility(android.view.View.VISIBLE);
                leftControlLayout.setVisibility(android.view.View.GONE);
                rightControlLayout.setVisibility(android.view.View.GONE);
                countPanelView.setVisibility(android.view.View.GONE);
                offsetPanelView.setVisibility(android.view.View.GONE);
                micInText.setVisibility(android.view.View.GONE);
                countDoneText.setVisibility(android.view.View.GONE);
            } else {
                actionButton1.setVisibility(android.view.View.GONE);
                actionButton2.setVisibility(android.view.View.GONE);
                actionButton3.setVisibility(android.view.View.GONE);
                leftControlLayout.setVisibility(android.view.View.VISIBLE);
                rightControlLayout.setVisibility(android.view.View.VISIBLE);
                countPanelView.setVisibility(android.view.View.VISIBLE);
                offsetPanelView.setVisibility(android.view.View.VISIBLE);
                micInText.setVisibility(android.view.View.GONE);
                countDoneText.setVisibility(android.view.View.GONE);
            }

            uiTop.setVisibility(android.view.View.INVISIBLE);
            hintText.setVisibility(android.view.View.GONE);
            chorusInfo.setVisibility(android.view.View.GONE);
        } else {
            controlsGroup.setVisibility(android.view.View.GONE);
            controlPanelLayout.setVisibility(android.view.View.GONE);
            uiTop.setVisibility(android.view.View.VISIBLE);
            hintText.setVisibility(android.view.View.VISIBLE);
            chorusInfo.setVisibility(android.view.View.VISIBLE);
            actionButton1.setVisibility(android.view.View.GONE);
            actionButton2.setVisibility(android.view.View.GONE);
            actionButton3.setVisibility(android.view.View.GONE);
            leftControlLayout.setVisibility(android.view.View.VISIBLE);
            rightControlLayout.setVisibility(android.view.View.VISIBLE);
            countPanelView.setVisibility(android.view.View.GONE);
            offsetPanelView.setVisibility(android.view.View.GONE);
            micInText.setVisibility(android.view.View.VISIBLE);
            countDoneText.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * Exactly one of the two surfaces ends up visible; mixTab and mixButton select the mixer
     * surface.
     */
    private void updatePreviewVisibility(View view) {
        // the mixer surface is shown for mixing and mixer playback, the camera preview otherwise
        if (view == recordTab) {
            recorderSurface.setVisibility(android.view.View.VISIBLE);
            mixerSurface.setVisibility(android.view.View.GONE);
        } else if (view == mixTab || view == mixButton) {
            mixerSurface.setVisibility(android.view.View.VISIBLE);
            recorderSurface.setVisibility(android.view.View.GONE);
        } else {
            recorderSurface.setVisibility(android.view.View.VISIBLE);
            mixerSurface.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * The button's tag must be an integer string, because it is parsed and stored as
     * AppConfig.soundEffect, which init maps back to a button. All twelve buttons are reset
     * before the chosen one is highlighted.
     */
    private void selectEffect(Button button) {
        AppConfig.soundEffect = Integer.parseInt(button.getTag().toString());
        effectBtn0.setBackgroundResource(R.drawable.btn_bg2);
        effectBtn1.setBackgroundResource(R.drawable.btn_bg2);
        effectBtn2.setBackgroundResource(R.drawable.btn_bg2);
        effectBtn3.setBackgroundResource(R.drawable.btn_bg2);
        effectBtn4.setBackgroundResource(R.drawable.btn_bg2);
        effectBtn5.setBackgroundResource(R.drawable.btn_bg2);
        effectBtn6.setBackgroundResource(R.drawable.btn_bg2);
        effectBtn7.setBackgroundResource(R.drawable.btn_bg2);
        effectBtn8.setBackgroundResource(R.drawable.btn_bg2);
        effectBtn9.setBackgroundResource(R.drawable.btn_bg2);
        effectBtn10.setBackgroundResource(R.drawable.btn_bg2);
        effectBtn11.setBackgroundResource(R.drawable.btn_bg2);
        selectedEffect = button;
        selectedEffect.setBackgroundResource(R.drawable.btn_p);
    }

    /**
     * Compares by identity: the given button gets the pressed icon and every other one the normal
     * icon, so null or a button outside the list leaves all three unpressed.
     */
    void updateRadioIcons(RadioButton rb) {
        for (RadioButton r : radioButtons) {
            if (r == rb) {
                r.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources()
                        .getDrawable(R.drawable.radio_p), null, null);
            } else {
                r.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(
                        R.drawable.radio_n), null, null);
            }
        }
    }

    /**
     * A null or empty path means recording without accompaniment and uses maxDuration; otherwise
     * the duration is read from the file. The total is rounded up to whole seconds for the text
     * and for the seek bar's maximum, while durationMs keeps milliseconds for the saved record.
     * For example, 185,300 ms becomes (185,300 + 999) / 1000 = 186 s, shown as 03:06, with a bar
     * maximum of 186. A negative result is treated as unknown and gives 00:00 with a maximum of 0.
     */
    void loadDuration(String mediaPath) {
        long total = 0L;
        if (mediaPath == null || mediaPath.equals("")) {
            total = maxDuration;
        } else
            total = FlyMixerAdaptor.getFileDuration(mediaPath);
        if (total >= 0L) {
            durationMs = total;
            total = (total + 999L) / 1000L;
            int minute = (int) (total / 60L);
            int second = (int) (total % 60L);
            durationText = String.format("%02d:%02d", new Object[] {
                    Integer.valueOf(minute), Integer.valueOf(second)
            });
            totalView.setText(durationText);
            progressBar.setMax((int) total);
            // During a save on the mix tab, the loading bar replaces the elapsed and total views
            // and the seek bar; updateProgress fills it in seconds.
            if (currentTab == mixTab) {
                loadingBar.setMax((int) total);
                loadingBar.setVisibility(android.view.View.VISIBLE);
                elapsedView.setVisibility(android.view.View.INVISIBLE);
                totalView.setVisibility(android.view.View.INVISIBLE);
                progressBar.setVisibility(android.view.View.INVISIBLE);
            } else {
                loadingBar.setVisibility(android.view.View.GONE);
                elapsedView.setVisibility(android.view.View.VISIBLE);
                totalView.setVisibility(android.view.View.VISIBLE);
                progressBar.setVisibility(android.view.View.VISIBLE);
            }
        } else {
            durationText = "00:00";
            totalView.setText(durationText);
            progressBar.setMax(0);
            if (currentTab == mixTab) {
                loadingBar.setMax(0);
                loadingBar.setVisibility(android.view.View.VISIBLE);
                elapsedView.setVisibility(android.view.View.INVISIBLE);
                totalView.setVisibility(android.view.View.INVISIBLE);
                progressBar.setVisibility(android.view.View.INVISIBLE);
            } else {
                loadingBar.setVisibility(android.view.View.GONE);
                elapsedView.setVisibility(android.view.View.VISIBLE);
                totalView.setVisibility(android.view.View.VISIBLE);
                progressBar.setVisibility(android.view.View.VISIBLE);
            }
        }
    }

    /**
     * Called with true when idle and with false from engineStart; playButton is null until init
     * binds it, so earlier calls do nothing. In the busy state every control is disabled except
     * the current tab, which stays tappable so its run can be stopped or cancelled. The mic echo
     * icon and AppConfig.initialTabIndex are then synced with the recorder, 0 with echo on and 1
     * with it off. The label and icon of the current tab are set from its engine's running state.
     */
    private void updateButtons(boolean isIdle) {
        if (playButton != null) {
            if (isIdle) {
                playButton.setEnabled(true);
                sideButton.setEnabled(true);
                recordTab.setEnabled(true);
                mixTab.setEnabled(true);
                mixButton.setEnabled(true);
                pauseButton.setEnabled(false);
                cameraSwitchButton.setVisibility(android.view.View.VISIBLE);
            } else if (currentTab != null) {
                playButton.setEnabled(false);
                sideButton.setEnabled(false);
                recordTab.setEnabled(false);
                mixButton.setEnabled(false);
                pauseButton.setEnabled(false);
                cameraSwitchButton.setVisibility(android.view.View.INVISIBLE);
                mixTab.setEnabled(false);
                currentTab.setEnabled(true);
            }
            if (recorder.isMicEchoEnabled()) {
                micEchoIcon.setImageResource(R.drawable.ic_ear_p);
                AppConfig.initialTabIndex = 0;
            } else {
                micEchoIcon.setImageResource(R.drawable.ic_ear_w);
                AppConfig.initialTabIndex = 1;
            }
            if (currentTab == playButton) {
                if (player.isRunning())
                    ;
            } else if (currentTab == recordTab) {
                if (recorder.isRunning()) {
                    pauseButton.setEnabled(true);
                    // while recording the record button shows the stop icon
                    DialogUtils.setDrawableTop(recordLabel, R.drawable.tab_stop, activity);
                    recordLabel.setText("停止");
                } else {
                    // when not recording the record button shows the start icon
                    DialogUtils.setDrawableTop(recordLabel, R.drawable.tab_record_start, activity);
                    recordLabel.setText("开始");
                }
            } else if (currentTab == mixTab) {
                // On the mix tab, a running mixer means a save is in progress, so the button is
                // dimmed to alpha 100 of 255 and gets the cancel label; otherwise the progress is
                // reset and the seek bar returns.
                if (mixer.isRunning()) {
                    mixButton.getBackground().setAlpha(100);
                    mixLabel.setText("取消");
                } else {
                    mixButton.getBackground().setAlpha(255);
                    mixLabel.setText("保存");
                    updateProgress(0L);
                    loadingBar.setVisibility(android.view.View.GONE);
                    elapsedView.setVisibility(android.view.View.VISIBLE);
                    totalView.setVisibility(android.view.View.VISIBLE);
                    progressBar.setVisibility(android.view.View.VISIBLE);
                }
            } else if (currentTab == mixButton) {
                // The mix button shows a pause icon while playback runs and a start icon
                // otherwise; mixTab is enabled again so a save can be started during playback.
                if (mixer.isRunning()) {
                    pauseButton.setEnabled(true);
                    mixButton.setBackgroundResource(R.drawable.btn_pause);
                } else {
                    mixButton.setBackgroundResource(R.drawable.btn_start);
                }
                mixTab.setEnabled(true);
            }
        }
    }

    /**
     * Music counterpart of setMicVolume: mixer channel 1, the recorder's music volume and
     * AppConfig.musicVolume all get the same 0 to 200 value.
     */
    private void setMusicVolume(int progress) {
        mixer.setVolume(1, progress);
        recorder.setMusicVolume(progress);

        AppConfig.musicVolume = progress;
    }

    /**
     * Takes milliseconds, rounds up to whole seconds and updates the elapsed text, the seek bar
     * and, on the mix tab, the loading bar; negative values are ignored. For example, 61,001 ms
     * gives (61,001 + 999) / 1000 = 62 s, which reads 01:02, and timeText then shows it before the
     * total, as in 01:02 / 03:06.
     */
    void updateProgress(long time) {
        if (time >= 0L) {
            time = (time + 999L) / 1000L;
            int minute = (int) (time / 60L);
            int second = (int) (time % 60L);
            String text = String.format("%02d:%02d", new Object[] {
                    Integer.valueOf(minute), Integer.valueOf(second)
            });
            elapsedView.setText(text);
            progressBar.setProgress((int) time);
            if (currentTab == mixTab) {
                loadingBar.setProgress((int) time);
            }
            timeText.setText(text + " / " + durationText);
        }
    }

    /**
     * Each button gets its own ErrorReportClickListener2 bound to this controller, replacing any
     * click listener it had.
     */
    private void bindButtonClick(Button button) {
        button.setOnClickListener(new ErrorReportClickListener2(this));
    }

    /**
     * Attaches the lyric view and loads the file. If loading fails, or the path is null, the view
     * is detached and the timer is given null. It returns true in every case.
     */
    private boolean startLyric(String lrcPath) {
        if (lrcPath != null) {
            lyricTimer.addView(lyricView);
            boolean bLoadLrcSuc = lyricTimer.loadLyric(new File(lrcPath));
            if (!bLoadLrcSuc) {
                Log.e("onClick", "Load KalaOK LRC failed!");
                lyricTimer.removeView(lyricView);
                lyricTimer.loadLyric(null);
            }
        } else {
            lyricTimer.removeView(lyricView);
            lyricTimer.loadLyric(null);
        }
        return true;
    }

    /**
     * Does nothing until init has created the mixer; the offset controls pass (progress - 50) × 20
     * milliseconds.
     */
    private void setVoiceOffset(int millis) {
        if (mixer != null) {
            mixer.setVoiceOffsetInMilliSeconds(millis);
        }
    }

    /**
     * position is in seconds, the unit loadDuration gives the progress bar, and is converted to
     * milliseconds, so 42 seeks to 42,000. Only a running mixer on either mix tab can seek; during
     * recording or player use the call does nothing.
     */
    final void seekTo(int position) {
        if ((currentTab == mixTab || currentTab == mixButton) && mixer.isRunning()) {
            mixer.seekTo(position * 1000);
        }
    }

    /**
     * The sign picks one of three texts: zero has its own text, and positive values show the count
     * as it is. Negative values use a third text with the absolute value, so -40 shows 40 ms.
     */
    private void showVoiceOffset(int millis) {
        String text = "";
        if (millis == 0) {
            text = "人声未移动";
        } else if (millis > 0) {
            text = "人声后移" + millis + "ms";
        } else if (millis < 0) {
            text = "人声前移" + Math.abs(millis) + "ms";
        }
        voiceOffsetText.setText(text);
    }

    /**
     * The nine views effect0 to effect8 share effectClickListener. Their tags become the keys of
     * effectViews in updateEffectButtons, which therefore needs these fields bound first.
     */
    private void bindTextViews() {
        effectTab1 = (TextView) activity.findViewById(R.id.effect0);
        effectTab2 = (TextView) activity.findViewById(R.id.effect1);
        effectTab3 = (TextView) activity.findViewById(R.id.effect2);
        effectTab4 = (TextView) activity.findViewById(R.id.effect3);
        effectTab5 = (TextView) activity.findViewById(R.id.effect4);
        effectTab6 = (TextView) activity.findViewById(R.id.effect5);
        effectTab7 = (TextView) activity.findViewById(R.id.effect6);
        effectTab8 = (TextView) activity.findViewById(R.id.effect7);
        effectTab9 = (TextView) activity.findViewById(R.id.effect8);
        effectTab1.setOnClickListener(effectClickListener);
        effectTab2.setOnClickListener(effectClickListener);
        effectTab3.setOnClickListener(effectClickListener);
        effectTab4.setOnClickListener(effectClickListener);
        effectTab5.setOnClickListener(effectClickListener);
        effectTab6.setOnClickListener(effectClickListener);
        effectTab7.setOnClickListener(effectClickListener);
        effectTab8.setOnClickListener(effectClickListener);
        effectTab9.setOnClickListener(effectClickListener);
    }

    /**
     * Resets the color-effect list each time the camera starts. While the map holds views, it
     * removes the generated ones from the layout, resets the nine predefined backgrounds and
     * highlights the first; while it is empty, that cleanup is skipped. The map is then rebuilt
     * from the nine tags only, so showEffectPanel will generate fresh views, and
     * ColorEffectInitTask is posted one second later.
     */
    private void updateEffectButtons() {
        if (effectViews.keySet().size() > 0) {
            for (String fxName : effectViews.keySet()) {
                TextView view = effectViews.get(fxName);
                if (view != effectTab1 && view != effectTab2 && view != effectTab3
                        && view != effectTab4 && view != effectTab5 && view != effectTab6
                        && view != effectTab7 && view != effectTab8 && view != effectTab9) {
                    // Only generated views are removed from the layout; the map itself is cleared
                    // only after the loop, so its key iteration is not disturbed.
                    effectListLayout.removeView(view);
                } else {
                    view.setBackgroundResource(R.drawable.btn_bg2);
                }
            }
            effectTab1.setBackgroundResource(R.drawable.btn_p);
        }
        effectViews.clear();
        effectViews.put(effectTab1.getTag().toString(), effectTab1);
        effectViews.put(effectTab2.getTag().toString(), effectTab2);
        effectViews.put(effectTab3.getTag().toString(), effectTab3);
        effectViews.put(effectTab4.getTag().toString(), effectTab4);
        effectViews.put(effectTab5.getTag().toString(), effectTab5);
        effectViews.put(effectTab6.getTag().toString(), effectTab6);
        effectViews.put(effectTab7.getTag().toString(), effectTab7);
        effectViews.put(effectTab8.getTag().toString(), effectTab8);
        effectViews.put(effectTab9.getTag().toString(), effectTab9);
        activity.getWindow().getDecorView().postDelayed(new ColorEffectInitTask(this), 1000L);
    }

    /**
     * The supported list is fetched once and kept in the static field, which every controller
     * shares; it is fetched again only while still null. A supported effect that matches a
     * predefined view makes that view visible. Any other gets a new view, numbered from 1 within
     * this call, tagged with the effect name and added to the map and the layout. Generated views
     * stay in the map until updateEffectButtons, so opening the panel again reuses them instead of
     * adding duplicates.
     */
    private void showEffectPanel() {
        effectPanel.setVisibility(android.view.View.VISIBLE);
        customEffectCount = 0;
        if (supportedEffects == null) {
            supportedEffects = recorder.getSupportedColorEffects();
        }
        if (supportedEffects != null) {
            int len = supportedEffects.size();
            for (int i = 0; i < len; ++i) {
                String fxName = supportedEffects.get(i);
                TextView view = effectViews.get(fxName);
                if (view != null) {
                    view.setVisibility(android.view.View.VISIBLE);
                } else {
                    // effects without a predefined button get a generated one
                    customEffectCount++;
                    view = (TextView) activity.getLayoutInflater().inflate(R.layout.menu_item_text,
                            null);
                    view.setText("特殊" + customEffectCount);
                    view.setTag(fxName);
                    effectViews.put(fxName, view);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    p.setMargins(DisplayUtil.dpToPxInt(5.0F), DisplayUtil.dpToPxInt(5.0F),
                            DisplayUtil.dpToPxInt(5.0F), DisplayUtil.dpToPxInt(5.0F));
                    effectListLayout.addView(view, p);
                    view.setOnClickListener(effectClickListener);
                }
                // Runs inside the loop, so the saved AppConfig.moveEffect is highlighted again on
                // each pass; a name with no view is skipped.
                view = effectViews.get(AppConfig.moveEffect);
                if (view != null) {
                    view.setBackgroundResource(R.drawable.btn_p);
                }
            }
        }
    }

    /**
     * Called after every sound effect tap. Index -1, which comes from effectBtn0, is sent as (0,
     * 0), and any other index as (3, index); for example, effectBtn4 gives index 2 and the call
     * setAudioEffect(3, 2).
     */
    private void applyAudioEffect() {
        int audioEffectId = getEffectIndex();
        if (audioEffectId < 0) {
            mixer.setAudioEffect(0, 0);
        } else {
            mixer.setAudioEffect(3, audioEffectId);
        }
    }

    /**
     * Buttons 1 to 11 map to indexes 0 to 9, with buttons 2 and 3 sharing index 1; effectBtn0 or
     * no selection keeps -1.
     */
    private int getEffectIndex() {
        // maps the selected effect button to the mixer's effect index, -1 means no effect
        int index = -1;

        if (selectedEffect == effectBtn1) {
            index = 0;
        } else if (selectedEffect == effectBtn2 || selectedEffect == effectBtn3) {
            index = 1;
        } else if (selectedEffect == effectBtn4) {
            index = 2;
        } else if (selectedEffect == effectBtn5) {
            index = 3;
        } else if (selectedEffect == effectBtn6) {
            index = 4;
        } else if (selectedEffect == effectBtn7) {
            index = 5;
        } else if (selectedEffect == effectBtn8) {
            index = 6;
        } else if (selectedEffect == effectBtn9) {
            index = 7;
        } else if (selectedEffect == effectBtn10) {
            index = 8;
        } else if (selectedEffect == effectBtn11) {
            index = 9;
        }

        return index;
    }

    /**
     * Stops the recorder, then opens the audio mixer screen for modes 0 and 2 or the video mixer
     * screen for mode 1. It passes the song under the key "song" and finishes this activity.
     * isSendChorus is cleared first and set again only for mode 2.
     */
    final void finishToMixer() {
        Class activityClass = null;
        currentTab = null;
        recorder.stop();
        currentTab = null;

        if (recordMode == 0 || recordMode == 2) {
            activityClass = AudioMixerActivity.class;
        } else if (recordMode == 1) {
            activityClass = VideoMixerActivity.class;
        }
        song.isSendChorus = false;
        if (recordMode == 2) {
            song.isSendChorus = true;
        }
        Intent intent = new Intent(activity, activityClass);

        intent.putExtra("song", song);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Called only from the last countdown tick in run. countTitle is enabled here, since init
     * keeps it disabled until a recording starts. Duration, elapsed time and lyrics are reset
     * before the start so the screen shows 00:00 as the recorder's clock begins. A failed start
     * shows a message and detaches the lyrics.
     */
    private void startRecording() {
        countTitle.setEnabled(true);
        // Tick 1 of the countdown normally flips back to the record panel already; this flip runs
        // only if recordState is still 2.
        if (recordState == 2) {
            flipper.showNext();
            recordState = 1;
            effectButtonTop.setVisibility(android.view.View.VISIBLE);
            stopOverlay.setVisibility(android.view.View.VISIBLE);
            startOverlay.setVisibility(android.view.View.GONE);
            timeText.setVisibility(android.view.View.VISIBLE);
        }
        // start recording with the song and the output file
        loadDuration(accompanimentPath);
        updateProgress(0L);
        lyricTimer.updateViews(0L);
        if (!recorder.start(accompanimentPath, recordPath)) {
            DialogUtils.showMessage("非常抱歉，启动录制失败了，请退出程序重试！", activity);
            startLyric(null);
        } else {
            // The same pitch task the pitch buttons post, here run once after a successful
            // start.
            pitchText.postDelayed(pitchTask, 500L);
        }
    }

    /**
     * Returns the animator's side; every caller checks panelAnimator for null first.
     */
    private DockSide getPanelSide() {
        return panelAnimator.getCurrentSide();
    }

    /**
     * True while any engine runs or the mix panel is shown; the moveTo methods refuse to move the
     * panel then.
     */
    private boolean isBusy() {
        return recorder.isRunning() || player.isRunning() || mixer.isRunning() || recordState == 2;
    }

    /**
     * Supplies the lyric timer's clock from the engine behind currentTab: the player's audio
     * timestamp, or the recorder's or the mixer's audio pts, and 0 when no tab is set.
     */
    @Override
    public long getTime() {
        if (currentTab == playButton)
            return player.getAudioTimestamp();
        else if (currentTab == recordTab)
            return recorder.getAudioPts();
        else if (currentTab == mixButton || currentTab == mixTab)
            return mixer.getAudioPts();
        else
            return 0L;
    }

    /**
     * While the current engine runs, hands the time to a DelayedSeekRunnable executed through
     * TaskRunner; it returns true whether or not anything was scheduled.
     */
    @Override
    public boolean shouldUpdate(long time) {
        if (this.isRecordingActive()) {
            TaskRunner.execute(new DelayedSeekRunnable(this, time));
        }
        return true;
    }

    /**
     * Builds everything in a fixed order: player, first views, mixer, lyric view, recorder, then
     * the remaining views and listeners. An engine failure shows a message and returns false, as
     * does a missing lyric view, leaving later fields null. On success the screen starts idle in
     * record mode with the accompaniment's duration and lyrics loaded.
     */
    public boolean init() {
        // make sure player and mixer initialized successfully
        player = new FlySoxPlayer(activity);
        player.setStatusCallback(this);
        if (!player.initPlayer()) {
            Log.e("VideoMixerViewController", "rtmpPlayer init failed!");
            DialogUtils.showMessage("非常抱歉，播放器初始化出错，请完全退出程序重试！", activity);
            return false;
        }

        recordLabel = (TextView) activity.findViewById(R.id.record_label);
        mixLabel = (TextView) activity.findViewById(R.id.mix_label);
        stopOverlay = activity.findViewById(R.id.record_stop_text_overlay);
        startOverlay = activity.findViewById(R.id.record_begin_text_overlay);
        stopOverlay.setVisibility(android.view.View.VISIBLE);
        startOverlay.setVisibility(android.view.View.GONE);
        timeText = (TextView) activity.findViewById(R.id.time_text);
        radioA = (RadioButton) activity.findViewById(R.id.imageView1);
        radioB = (RadioButton) activity.findViewById(R.id.imageView2);
        radioC = (RadioButton) activity.findViewById(R.id.imageView3);
        radioButtons = Arrays.asList(new RadioButton[] {
                radioA, radioB, radioC
        });
        radioA.setOnClickListener(radioClickListener);
        radioB.setOnClickListener(radioClickListener);
        radioC.setOnClickListener(radioClickListener);
        videoContainer = (RelativeLayout) activity.findViewById(R.id.musicVideoContainer);
        mixer = new MultiFileVideoMixer(activity);
        mixer.setStatusChangeListener(this);
        if (!mixer.initMixer()) {
            Log.e("VideoMixerViewController", "videoMixer init failed!");
            DialogUtils.showMessage("非常抱歉，打开混音设备出错，请退出程序重试！", activity);
            return false;
        }

        Log.e("dev_user", "" + PreferenceUtils.getBoolean("AudioUsingSoftware", false));
        // The software audio encoder is forced only when the stored preference is true, which
        // defaults to false; the -10 engine error is where software encoding is offered to the
        // user.
        mixer.setForceUsingSoftwareAudioEncoder(PreferenceUtils.getBoolean("AudioUsingSoftware",
                false));
        // also create the recorder preview surface
        recorderSurface = (SurfaceView) activity.findViewById(R.id.musicVideoView);
        int width = DisplayUtil.getScreenWidth();
        ((RelativeLayout.LayoutParams) videoContainer.getLayoutParams()).height = width;
        videoContainer.requestLayout();
        touchOverlay = (LinearLayout) activity.findViewById(R.id.main_touch_control);
        lyricView = (LyricView) activity.findViewById(R.id.lyricView);
        if (lyricView == null) {
            return false;
        }
        // The camera surface gets a 3:4 shape and moves up by a sixth of the width, so its extra
        // height is split evenly above and below the square, apart from the border margin. On a
        // screen 1080 px wide it is 1440 px tall, with a top margin of -180 px plus that margin.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) recorderSurface
                .getLayoutParams();
        p.height = width * 4 / 3;
        p.topMargin = -Math.round(width / 6.0F)
                + Math.round(activity.getResources().getDimension(R.dimen.margin_boarder));

        recorderSurface.requestLayout();
        actionButton1 = (Button) activity.findViewById(R.id.actionButton1);
        actionButton2 = (Button) activity.findViewById(R.id.actionButton2);
        actionButton3 = (Button) activity.findViewById(R.id.actionButton3);
        leftControlLayout = (RelativeLayout) activity.findViewById(R.id.leftControlLayout);
        rightControlLayout = (RelativeLayout) activity.findViewById(R.id.rightControlLayout);
        // The three action buttons, which applyMode shows for earphone mode, all go through
        // ErrorReportClickListener2.
        bindButtonClick(actionButton1);
        bindButtonClick(actionButton2);
        bindButtonClick(actionButton3);
        recorder = new HyperVideoRecorder(activity, recorderSurface, true);
        // The record_color_fix preference, false by default, goes to setWrongUVColor before the
        // recorder is initialised.
        recorder.setWrongUVColor(PreferenceUtils.getBoolean("record_color_fix", false));
        // for monitoring the status
        recorder.setStatusChangeListener(this);

        if (!recorder.initRecorder(0)) {
            Log.e("VideoMixerViewController", "hyperRecorder init failed!");
            DialogUtils
                    .showMessage("非常抱歉，打开录制设备出错，如果有其他录制程序正在运行，请关闭后再试！", activity);
            return false;
        }

        playButton = (Button) activity.findViewById(R.id.playButton);
        playButton.setOnClickListener(this);
        sideButton = (Button) activity.findViewById(R.id.sideButton);
        sideButton.setOnClickListener(this);
        recordTab = activity.findViewById(R.id.recordTab);
        recordTab.setOnClickListener(this);
        pauseButton = (Button) activity.findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(this);
        mixTab = activity.findViewById(R.id.mixTab);
        mixTab.setOnClickListener(this);
        mixButton = (Button) activity.findViewById(R.id.mixButton);
        mixButton.setOnClickListener(this);
        effectBtn0 = (Button) activity.findViewById(R.id.fx0Button);
        effectBtn0.setOnClickListener(this);
        effectBtn1 = (Button) activity.findViewById(R.id.fx1Button);
        effectBtn1.setOnClickListener(this);
        effectBtn2 = (Button) activity.findViewById(R.id.fx2Button);
        effectBtn2.setOnClickListener(this);
        effectBtn3 = (Button) activity.findViewById(R.id.fx3Button);
        effectBtn3.setOnClickListener(this);
        effectBtn4 = (Button) activity.findViewById(R.id.fx4Button);
        effectBtn4.setOnClickListener(this);
        effectBtn5 = (Button) activity.findViewById(R.id.fx5Button);
        effectBtn5.setOnClickListener(this);
        effectBtn6 = (Button) activity.findViewById(R.id.fx6Button);
        effectBtn6.setOnClickListener(this);
        effectBtn7 = (Button) activity.findViewById(R.id.fx7Button);
        effectBtn7.setOnClickListener(this);
        effectBtn8 = (Button) activity.findViewById(R.id.fx8Button);
        effectBtn8.setOnClickListener(this);
        effectBtn9 = (Button) activity.findViewById(R.id.fx9Button);
        effectBtn9.setOnClickListener(this);
        effectBtn10 = (Button) activity.findViewById(R.id.fx10Button);
        effectBtn10.setOnClickListener(this);
        effectBtn11 = (Button) activity.findViewById(R.id.fx11Button);
        effectBtn11.setOnClickListener(this);
        // Restores the effect button from the saved AppConfig.soundEffect. Values 0, 1 and
        // anything unlisted fall back to effectBtn0, and no saved value selects effectBtn3.
        Button playerEffect = effectBtn0;
        if (AppConfig.soundEffect == 2) {
            playerEffect = effectBtn1;
        } else if (AppConfig.soundEffect == 3) {
            playerEffect = effectBtn2;
        } else if (AppConfig.soundEffect == 4) {
            playerEffect = effectBtn4;
        } else if (AppConfig.soundEffect == 5) {
            playerEffect = effectBtn5;
        } else if (AppConfig.soundEffect == 6) {
            playerEffect = effectBtn6;
        } else if (AppConfig.soundEffect == 7) {
            playerEffect = effectBtn7;
        } else if (AppConfig.soundEffect == 8) {
            playerEffect = effectBtn8;
        } else if (AppConfig.soundEffect == 9) {
            playerEffect = effectBtn9;
        } else if (AppConfig.soundEffect == 10) {
            playerEffect = effectBtn10;
        } else if (AppConfig.soundEffect == 11) {
            playerEffect = effectBtn11;
        }
        // selectEffect writes the chosen button's tag back into AppConfig.soundEffect.
        selectEffect(playerEffect);
        elapsedView = (TextView) activity.findViewById(R.id.elapsedView);
        totalView = (TextView) activity.findViewById(R.id.totalView);
        micVolumeBar = (SeekBar) activity.findViewById(R.id.voiceSeekBar);
        // Both volume bars span 0 to 200 and start from the saved AppConfig values.
        // onStopTrackingTouch is called directly to push each value into the mixer and recorder
        // before the listener is attached.
        micVolumeBar.setMax(200);
        micVolumeBar.setProgress(AppConfig.voiceVolume);
        onStopTrackingTouch(micVolumeBar);
        micVolumeBar.setOnSeekBarChangeListener(this);
        musicVolumeBar = (SeekBar) activity.findViewById(R.id.musicSeekBar);
        musicVolumeBar.setMax(200);
        musicVolumeBar.setProgress(AppConfig.musicVolume);
        onStopTrackingTouch(musicVolumeBar);
        musicVolumeBar.setOnSeekBarChangeListener(this);
        progressBar = (MySeekBar) activity.findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        // The seek bar keeps a maximum of 0 until loadDuration sets it in seconds.
        progressBar.setMax(0);
        progressBar.setOnProgressChangeListener(new ProgressSeekListener(this));
        countTitle = activity.findViewById(R.id.settings_title_count);
        countTitle.setOnClickListener(this);
        offsetTitle = activity.findViewById(R.id.settings_title_offset);
        offsetTitle.setOnClickListener(this);
        flipper = (ViewAnimator) activity.findViewById(R.id.settings_panel_flipper);
        settingsPanel = (LinearLayout) activity.findViewById(R.id.settings_panel);

        // Starts hidden; navi_mixing and navi_earphone open it, and the settings buttons or
        // touches on the side layouts close it.
        settingsPanel.setVisibility(android.view.View.GONE);
        moreButton = (ImageView) activity.findViewById(R.id.settings_button);
        moreButton.setOnClickListener(this);
        moreButton2 = (ImageView) activity.findViewById(R.id.settings_button2);
        moreButton2.setOnClickListener(this);
        leftSideLayout = (LinearLayout) activity.findViewById(R.id.leftSideLayout);
        leftSideLayout.setOnClickListener(this);
        // The side layouts get both listeners; onTouch returns false, so the click still reaches
        // onClick after the panel is hidden.
        leftSideLayout.setOnTouchListener(this);
        rightSideLayout = (LinearLayout) activity.findViewById(R.id.rightSideLayout);
        rightSideLayout.setOnClickListener(this);
        rightSideLayout.setOnTouchListener(this);

        naviMixing = activity.findViewById(R.id.navi_mixing);
        naviMixing.setOnClickListener(this);
        naviEarphone = activity.findViewById(R.id.navi_earphone);
        naviEarphone.setOnClickListener(this);

        pitchText = (TextView) activity.findViewById(R.id.settings_panel_count_text);

        countPanelView = activity.findViewById(R.id.settings_panel_count_add_button);
        pitchDownButton = activity.findViewById(R.id.settings_panel_count_sub_button);
        pitchUpButton = activity.findViewById(R.id.navi_count);
        offsetPanelView = activity.findViewById(R.id.navi_offset);
        voiceOffsetText = (TextView) activity.findViewById(R.id.settings_panel_offset_text);
        offsetDecreaseButton = activity.findViewById(R.id.settings_panel_offset_sub_button);
        offsetIncreaseButton = activity.findViewById(R.id.settings_panel_offset_add_button);
        offsetSeekBar = (SeekBar) activity.findViewById(R.id.settings_panel_offset_seekBar);
        offsetSeekBar.setOnSeekBarChangeListener(this);
        micInText = activity.findViewById(R.id.settings_panel_count_micin_text);
        countDoneText = activity.findViewById(R.id.settings_panel_count_txt_count_done);
        offsetDecreaseButton.setOnClickListener(this);
        offsetIncreaseButton.setOnClickListener(this);
        pitchUpButton.setOnClickListener(this);
        pitchDownButton.setOnClickListener(this);

        countdownLayout = (RelativeLayout) activity.findViewById(R.id.countdown_overlay);
        countdownIcon = (ImageView) activity.findViewById(R.id.countdown_icon);

        cameraSwitchButton = (ImageView) activity.findViewById(R.id.cameraSwitchButton);
        cameraSwitchButton.setOnClickListener(this);
        loadingBar = (ProgressBar) activity.findViewById(R.id.loadingProgressBar);

        micEchoIcon = (ImageView) activity.findViewById(R.id.micEchoIcon);
        micEchoIcon.setOnClickListener(this);

        controlsGroup = activity.findViewById(R.id.controlsGroup);
        controlPanelLayout = (RelativeLayout) activity.findViewById(R.id.controlPanelLayout);

        uiTop = activity.findViewById(R.id.uiTop);
        hintText = (TextView) activity.findViewById(R.id.hintText);
        chorusInfo = (LinearLayout) activity.findViewById(R.id.chorusInfo);

        effectPanel = (LinearLayout) activity.findViewById(R.id.effectPanel);
        effectPanel.setVisibility(android.view.View.GONE);
        effectButtonTop = activity.findViewById(R.id.effectButtonTop);
        effectButtonTop.setOnClickListener(this);

        effectListLayout = (LinearLayout) activity.findViewById(R.id.effectListLayout);

        // A square of the screen width, handed to the mixer for its video view.
        Point size = new Point(width, width);
        View volumeParent = activity.findViewById(R.id.settings_panel_count_panel);
        View cannotUseParent = activity.findViewById(R.id.settings_panel_count_txt_count_cannot_use_parent);
        // Posted so ControllerInitRunnable runs later on the UI thread, with both count panel
        // views passed in.
        volumeParent.post(new ControllerInitRunnable(this, volumeParent, cannotUseParent));

        p = new RelativeLayout.LayoutParams(width,
                width);
        p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The mixer supplies its own surface, centered in the same container as the camera surface
        // and hidden by the next call.
        mixerSurface = mixer.getVideoView(size);
        mixerSurface.setLayoutParams(p);
        videoContainer.addView(mixerSurface, p);
        updatePreviewVisibility(recordTab);
        updateButtons(true);
        // Derived from recordPath by the recorder; no-accompaniment songs get null instead, by the
        // same test as in the constructor.
        bgmPath = recorder.getBgmOutputName(recordPath);
        if ((songType != null && songType.equals("noaccompaniment"))
                || song.getId().equals("ffffffffffffffffffffff0")) {
            bgmPath = null;
        }
        bindTextViews();
        // Stays disabled until startRecording enables it.
        countTitle.setEnabled(false);
        alphaView = activity.findViewById(R.id.alphaView);

        // Shows the accompaniment's length before anything is recorded, or 10:00 without
        // accompaniment.
        loadDuration(accompanimentPath);
        updateProgress(0L);
        if (!startLyric(lyricPath))
            Log.e("onClick", "startLrc failed!");
        return true;
    }

    /**
     * Frees the player and the mixer, then stops the camera preview before destroying the
     * recorder; each step is skipped for an engine init never created.
     */
    public void release() {
        if (player != null)
            player.destroyPlayer();
        if (mixer != null)
            mixer.destroyMixer();

        if (recorder != null) {
            recorder.stopPreview();
            recorder.destoryRecorder();
        }
    }

    /**
     * Opens the preferred camera. If that camera is absent or its preview fails, cameraId switches
     * to the other camera when it exists. For example, with cameraId 1 on a device without camera
     * 1, hasCamera(1) is false, so cameraId becomes 0 and preview starts on camera 0. The
     * color-effect list is then reset. Any exception shows a confirmation answered by
     * cameraErrorListener.
     */
    public void startCamera() {
        try {
            // fall back to the other camera if the preferred one cannot be opened
            if (!FlyCameraUtil.hasCamera(cameraId) || !recorder.startPreview(cameraId)) {
                if (cameraId == 1) {
                    if (FlyCameraUtil.hasCamera(0)) {
                        cameraId = 0;
                        recorder.startPreview(cameraId);
                    }
                } else {
                    if (FlyCameraUtil.hasCamera(1)) {
                        cameraId = 1;
                        recorder.startPreview(cameraId);
                    }
                }
            }
            effectPanel.setVisibility(android.view.View.GONE);
            updateEffectButtons();
        } catch (Exception e) {
            DialogUtils.showConfirmDialog("视频录制失败\n是否切换到普通录制模式", cameraErrorListener,
                    activity);
        }
    }

    /**
     * Stops or finishes whatever currentTab points at. It can run twice for one stop: once to ask
     * the engine to stop, and again from engineStop once the engine reports it has stopped. Every
     * branch ends by making the buttons idle and clearing currentTab.
     */
    public void stopRecording() {
        // Stays true until engineStop clears it; while it is set, the last countdown tick does not
        // start recording.
        stopRequested = true;
        // The player's display is turned off, it is stopped, and -1 is passed to the lyric views.
        if (this.currentTab == playButton && player.isRunning()) {
            player.turnOnDisplay(false);
            player.stop();
            lyricTimer.updateViews(-1L);
        } else if (this.currentTab == recordTab) {
            // A call while the recorder runs only asks it to stop; once it is no longer running,
            // this branch moves to the mix panel.
            if (!recorder.isRunning()) {
                // Skipped when a settings title set pendingAction, because engineStop will restart
                // the countdown on the record panel instead; also skipped if the mix panel is
                // already shown.
                if (recordState == 1 && pendingAction == 0) {
                    flipper.showNext();
                    recordState = 2;
                    stopOverlay.setVisibility(android.view.View.GONE);
                    startOverlay.setVisibility(android.view.View.VISIBLE);
                    timeText.setVisibility(android.view.View.INVISIBLE);
                    effectPanel.setVisibility(android.view.View.GONE);
                    effectButtonTop.setVisibility(android.view.View.INVISIBLE);

                    // Normally the take is played back next, because engineStop sees pendingPlay;
                    // if saving was suppressed, the mixer surface is only shown and nothing plays.
                    if (!suppressSave) {
                        pendingPlay = true;
                    } else {
                        updatePreviewVisibility(mixButton);
                        pendingPlay = false;
                    }
                    // Closes a stop confirmation still open when the recording ended without it
                    // being answered.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            } else
                recorder.stop();
        } else if ((this.currentTab == mixTab || this.currentTab == mixButton)
                && mixer.isRunning()) {
            // The save or playback is asked to stop, and engineStop will call this method again.
            mixer.stop();
        } else if (this.currentTab == mixTab) {
            if (suppressSave) {
                // mixing was cancelled, do not save the result
                suppressSave = false;
            } else {
                // Runs UpdateSongPlayTask for the song id in the background and shows a short
                // completion toast.
                new UpdateSongPlayTask(activity, new UpdateSongPlayTask.UpdateSongPlayRequest(song.getId())).execute();
                Toast.makeText(activity, "合成完成！", Toast.LENGTH_SHORT).show();
                Log.d("mixdone", "合成完成！");
                // save the mixed work as a local record
                SongsAudioEntity audio = new SongsAudioEntity(true);
                audio.setFilePath(outputPath);
                audio.isChorus = song.isSendChorus;
                audio.setSingerName(song.getSingerName());
                audio.setLyricPath(song.getLyricPath());
                audio.setSongName(song.getSongName());
                audio.setSingerId(song.getSingerId());
                audio.setFileSize(song.getFileSize());
                audio.setSongId(song.getId());
                // For a song taken from a chorus, the parent id comes from song.uid, and
                // song.songId replaces the song id set above.
                if (song.isFromChorus()) {
                    audio.parentId = song.uid;
                    audio.setSongId(song.songId);

                }
                audio.parentsCount = song.parentsCount;
                audio.setMediaType("1");
                audio.setPlayedTimes(String.valueOf(durationMs));
                // Without a logged-in user, or with an empty uid, the player id is stored as an
                // empty string.
                if (AppConfig.getUserInfo() != null
                        && !AppConfig.getUserInfo().uid.isEmpty()) {
                    audio.setPlayerId(AppConfig.getUserInfo().uid);
                } else {
                    audio.setPlayerId("");
                }
                audio.setShareUid("");
                audio.setRemark("");
                audio.setFrontCover("");
                // Reuses timestamp, the same value that names the output file.
                audio.setUid(timestamp);
                audio.setRecordtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                audio.setIsCar(AppConfig.carMode ? "1" : "0");
                // Saved to the local record store and also written out through writeToFile; the
                // app then moves to NativeRecordNewActivity and finishes this one.
                LocalRecordDao localRecordDao = new LocalRecordDao();
                localRecordDao.save(audio, false);
                localRecordDao.close();
                audio.writeToFile(audio);
                Intent intent = new Intent(activity, NativeRecordNewActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
        // engineStop relies on currentTab being null after this and sets it again itself when a
        // save follows.
        updateButtons(true);
        this.currentTab = null;
    }

    /**
     * -20 and -21 tell the user to grant the recording and camera permissions. -10 means hardware
     * encoding failed: suppressSave stops the failed run from being saved, and the dialog offers
     * software encoding. Other codes are only logged.
     */
    @Override
    public void engineError(int errorCode, String message) {
        Log.e("PlayererViewController", "engineError: " + errorCode);
        if (errorCode == -20) {
            DialogUtils.showMessage("演唱汇的录音权限处于禁用状态，请在手机权限设置中将演唱汇的录音权限改成允许状态，以此开启作品录制",
                    activity);
        } else if (errorCode == -21) {
            DialogUtils.showMessage("演唱汇调用摄像头的权限处于禁用状态，请在手机权限设置中将演唱汇调用摄像头权限改成允许状态，以此开启作品录制",
                    activity);
        } else if (errorCode == -10) {
            suppressSave = true;
            DialogUtils.showConfirmDialog("硬件编码失败，请尝试软件编码，软件编码时间可能较长，请耐心等待",
                    encoderErrorListener, activity);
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
     * On each engine start the settings panel closes, the touch overlay returns, the buttons go
     * busy and the lyric timer runs; lyrics are hidden only while a save runs on the mix tab.
     */
    @Override
    public void engineStart() {
        Log.i("PlayererViewController", "engineStart !!!");
        settingsPanel.setVisibility(android.view.View.GONE);
        touchOverlay.setVisibility(android.view.View.VISIBLE);
        updateButtons(false);
        lyricTimer.setStopped(false);
        if (currentTab == mixTab && mixer.isRunning()) {
            lyricView.setVisibility(android.view.View.GONE);
        } else {
            lyricView.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * Order matters. stopRecording first settles the finished step and clears currentTab, and
     * stopRequested is cleared so a later countdown can start recording. Only then do the flags
     * start new work: pendingAction restarts the camera and countdown, pendingPlay plays the take,
     * and saveAfterStop starts a save. For example, tapping mixTab during playback sets
     * saveAfterStop and stops the mixer through onClick(mixButton); if this callback finds the
     * mixer stopped, saving recordPath and bgmPath into outputPath begins.
     */
    @Override
    public void engineStop() {
        Log.i("PlayererViewController", "engineStop !!!");
        lyricTimer.setStopped(true);
        updateProgress(0L);
        stopRecording();
        stopRequested = false;
        if (pendingAction == 1 || pendingAction == 2) {
            onClick(recordTab);
            pendingAction = 0;
        }

        if (pendingPlay) {
            pendingPlay = false;
            onClick(mixButton);
        }

        if (saveAfterStop) {
            saveAfterStop = false;
            // The save runs on the mix tab, so stopRecording's save branch handles its end.
            currentTab = mixTab;
            // If the mixer is still running, the save is cancelled: suppressSave makes the next
            // stopRecording skip writing the record.
            if (mixer.isRunning()) {
                suppressSave = true;
                mixer.stop();
            } else if (song.getSongType() != null && song.getSongType().equals("noaccompaniment")) {
                // Songs without accompaniment first ask for a song name; SongNameSaveListener
                // receives the text field.
                View fullContent = activity.getLayoutInflater().inflate(R.layout.saveui, null);
                final EditText songNameEdittext = (EditText) fullContent
                        .findViewById(R.id.dialogEdittext);
                new AlertDialog.Builder(activity).setTitle("歌曲名").setView(fullContent)
                        .setPositiveButton("确定", new SongNameSaveListener(this, songNameEdittext))
                        .create().show();
            } else {
                // The total comes from the recording itself, so the loading bar follows the save
                // in seconds of the take.
                loadDuration(recordPath);
                updateProgress(0L);
                mixer.saveToFile(recordPath, bgmPath, outputPath);
                lyricView.setVisibility(android.view.View.GONE);
            }
        }
    }

    /**
     * Same dispatch as getTime: reports whether the engine behind currentTab runs, and false when
     * no tab is set.
     */
    public boolean isRecordingActive() {
        if (this.currentTab == playButton)
            return player.isRunning();
        else if (this.currentTab == recordTab)
            return recorder.isRunning();
        else if (this.currentTab == mixButton || currentTab == mixTab)
            return mixer.isRunning();
        else
            return false;
    }

    /**
     * Moves the panel only when the animator exists, the panel sits on another side and nothing is
     * busy; the recorder is then given simulated rotation 0.
     */
    public void moveToTop() {
        if (panelAnimator != null && getPanelSide() != DockSide.top && !isBusy()) {
            panelAnimator.moveToTop();
            recorder.setSimulatedScreenRotation(true, 0);
        }
    }

    /**
     * Same guards as moveToTop, with rotation value 1.
     */
    public void moveToLeft() {
        if (panelAnimator != null && getPanelSide() != DockSide.left && !isBusy()) {
            panelAnimator.moveToLeft();
            recorder.setSimulatedScreenRotation(true, 1);
            recorder.setSimulatedScreenRotation(true, 1);
        }
    }

    /**
     * Same guards as moveToTop; only the panel moves.
     */
    public void moveToDown() {
        if (panelAnimator != null && getPanelSide() != DockSide.down && !isBusy()) {
            panelAnimator.moveToDown();
        }
    }

    /**
     * Same guards as moveToTop, with rotation value 3.
     */
    public void moveToRight() {
        if (panelAnimator != null && getPanelSide() != DockSide.right && !isBusy()) {
            panelAnimator.moveToRight();
            recorder.setSimulatedScreenRotation(true, 3);
        }
    }

    /**
     * Stops the running engine the way the stop button does, and the camera preview.
     */
    public void pause() {
        // Read before anything is stopped, since stopRecording would stop the mixer.
        mixing = mixer != null && mixer.isRunning();
        // Each engine is checked for null, since pause can arrive before init has created them
        // all.
        if (player != null && recorder != null && mixer != null && isRecordingActive()) {
            stopRecording();
        }
        // Pending ticks are removed so run does not fire while paused; countdownActive stays true,
        // so resume starts the countdown again.
        if (countdownActive) {
            activity.getWindow().getDecorView().removeCallbacks(this);
            countdownLayout.setVisibility(android.view.View.GONE);
        }
        if (recorder != null) {
            recorder.stopPreview();
        }
    }

    /**
     * Restarts the camera preview while the record panel is shown or a countdown was cut short,
     * and restarts that countdown.
     */
    public void resume() {
        if (recorder != null && (recordState == 1 || countdownActive)) {
            startCamera();
        }
        // restartTicker sets tickCount back to 0, so the interrupted countdown begins again at its
        // first tick.
        if (countdownActive) {
            restartTicker();
        }
    }

    /**
     * Removing pending posts first keeps a single tick chain. The first tick is posted with no
     * delay, and run reposts itself every 1000 ms, so the 3, 2 and 1 images appear at about 0, 1
     * and 2 s and recording starts at about 3 s.
     */
    public void restartTicker() {
        tickCount = 0;
        countdownActive = true;
        activity.getWindow().getDecorView().removeCallbacks(this);
        activity.getWindow().getDecorView().post(this);
    }

    /**
     * Dispatches on view id or identity in a fixed order, and calls itself for the record tab and
     * the mix button, so those branches must work when reached that way. Any view not matched
     * before the last branch, except the play button, is cast to Button there, so a new clickable
     * view needs its own branch above it.
     */
    @Override
    public void onClick(View view) {

        // Toggles the recorder's mic echo and stores the choice as AppConfig.initialTabIndex, 0 on
        // and 1 off, as updateButtons does; turning it on also shows an information dialog.
        if (view.getId() == R.id.sideButton || view == micEchoIcon) {
            if (recorder.isMicEchoEnabled()) {
                recorder.enableMicEcho(false);
                micEchoIcon.setImageResource(R.drawable.ic_ear_w);
                AppConfig.initialTabIndex = 1;
            } else {
                recorder.enableMicEcho(true);
                micEchoIcon.setImageResource(R.drawable.ic_ear_p);
                AppConfig.initialTabIndex = 0;

                new AlertDialog.Builder(activity)
                        .setMessage(
                                "提示：由于安卓硬件问题，会造成监听延迟。\n若在车载模式时使用屁颠虫手机K歌麦或者车载麦，将实现完美监听。")
                        .setPositiveButton("确定", null).show();
            }
        } else if (view.getId() == R.id.settings_title_count || view.getId() == R.id.settings_title_offset) {
            // stop whatever is running, then go back to recording
            if (currentTab == recordTab && recorder.isRunning()) {
                // With recording running, onClick(recordTab) shows the stop confirmation;
                // pendingAction 1 makes engineStop restart the countdown once the recorder stops.
                pendingAction = 1;
                onClick(recordTab);
            } else if (currentTab == mixButton && mixer.isRunning()) {
                // With pendingAction 2 set, onClick(mixButton) stops the running playback instead
                // of pausing it, and engineStop then returns to recording.
                pendingAction = 2;
                onClick(mixButton);
            } else {
                // A save in progress is not interrupted from here.
                if (currentTab == mixTab && mixer.isRunning()) {
                    return;
                }
                onClick(recordTab);
            }
            // Position 50 is the middle of the offset range, which matches the offset of 0 applied
            // next.
            offsetSeekBar.setProgress(50);
            setVoiceOffset(0);
        } else if (view.getId() == R.id.recordTab) {
            alphaView.setAlpha(255.0F);
            // currentTab is set before the tab's action, so getTime and updateButtons already
            // follow the recorder.
            currentTab = recordTab;
            updatePreviewVisibility(recordTab);

            if (recorder.isRunning()) {
                // The tab stays disabled while the confirmation opens and is enabled again by a
                // task posted one second later, so a quick second tap cannot open another dialog.
                recordTab.setEnabled(false);
                dialog = DialogUtils.showConfirmDialog("当前歌曲还没有结束是否停止MV录制",
                        stopDialogListener, activity);
                activity.getWindow().getDecorView()
                        .postDelayed(new EnableRecordTabTask(this), 1000L);
            } else {
                // When idle, the camera preview starts and the countdown begins; recording itself
                // starts on the last tick.
                startCamera();
                restartTicker();
            }
        } else if (view.getId() == R.id.pauseButton) {
            // The recorder is checked first; the mixer's pause state changes only when the
            // recorder is not running.
            if (recorder.isRunning() && recorder.isPaused() == false) {
                recorder.pause();
            } else if (recorder.isRunning() && recorder.isPaused()) {
                recorder.resume();
            } else if (mixer.isRunning() && mixer.isPaused() == false) {
                mixer.pause();
            } else if (mixer.isRunning() && mixer.isPaused()) {
                mixer.resume();
            }
        } else if (view.getId() == R.id.mixTab) {
            // stop and save
            if (currentTab == mixButton && mixer.isRunning()) {
                // Playback is stopped through onClick(mixButton), and engineStop starts the save
                // because saveAfterStop is set.
                saveAfterStop = true;
                currentTab = mixTab;
                onClick(mixButton);
            } else {
                currentTab = mixTab;
                updatePreviewVisibility(mixTab);

                // Tapping during a save cancels it; suppressSave keeps stopRecording from saving
                // the partial output.
                if (mixer.isRunning()) {
                    suppressSave = true;
                    try {
                        mixer.stop();
                    } catch (Exception e) {
                    }
                } else if (song.getSongType() != null && song.getSongType().equals("noaccompaniment")) {
                    // As in engineStop, songs without accompaniment ask for a name, here answered
                    // by SongNameRenameListener.
                    View fullContent = activity.getLayoutInflater().inflate(R.layout.saveui, null);
                    final EditText songNameEdittext = (EditText) fullContent
                            .findViewById(R.id.dialogEdittext);
                    new AlertDialog.Builder(activity).setTitle("歌曲名").setView(fullContent)
                            .setPositiveButton("确定", new SongNameRenameListener(this, songNameEdittext))
                            .create().show();
                } else {
                    // Starts saving the take with its background track into outputPath while the
                    // loading bar follows it.
                    loadDuration(recordPath);
                    updateProgress(0L);
                    mixer.saveToFile(recordPath, bgmPath, outputPath);
                    lyricView.setVisibility(android.view.View.GONE);
                }
            }
        } else if (view.getId() == R.id.mixButton) {
            // Stops playback when the mix tab is current or a settings title asked for it.
            // currentTab becomes mixButton first, so stopRecording takes the mix branch and not
            // the save branch.
            if ((currentTab == mixTab || pendingAction == 2) && mixer.isRunning()) {
                currentTab = mixButton;
                mixer.stop();
                mixButton.setBackgroundResource(R.drawable.btn_start);
            } else {
                // Playback uses the top layout, so the panel moves to the top and the recorder's
                // simulated rotation returns to 0.
                if (panelAnimator != null && recorder != null) {
                    panelAnimator.moveToTop();
                    recorder.setSimulatedScreenRotation(true, 0);
                }
                currentTab = mixButton;
                updatePreviewVisibility(mixButton);
                // A running mixer switches between pause and resume; otherwise playback of the
                // take starts from 0, with the duration read from the recording.
                if (mixer.isRunning()) {
                    if (mixer.isPaused()) {
                        mixer.resume();
                        mixButton.setBackgroundResource(R.drawable.btn_pause);
                    } else {
                        try {
                            mixer.pause();
                        } catch (Exception e) {
                        }
                        mixButton.setBackgroundResource(R.drawable.btn_start);
                    }
                } else {
                    loadDuration(recordPath);
                    updateProgress(0L);
                    lyricTimer.updateViews(0L);
                    mixer.startPlay(recordPath, bgmPath);
                }
                updatePreviewVisibility(mixButton);
            }
        } else if (view.getId() == R.id.navi_mixing) {
            // Opens the settings panel in the layout for the current record state, without the
            // earphone layout; ignored while the mix tab is current.
            if (currentTab != mixTab) {
                applyMode(recordState, false);
                settingsPanel.setVisibility(android.view.View.VISIBLE);
                touchOverlay.setVisibility(android.view.View.INVISIBLE);
            }
        } else if (view.getId() == R.id.settings_button || view.getId() == R.id.leftSideLayout) {
            settingsPanel.setVisibility(android.view.View.GONE);
            touchOverlay.setVisibility(android.view.View.VISIBLE);
        } else if (view.getId() == R.id.settings_button2 || view.getId() == R.id.rightSideLayout) {
            effectPanel.setVisibility(android.view.View.GONE);
        } else if (view == cameraSwitchButton) {
            // Toggles the preferred camera between 0 and 1; startCamera may still fall back to the
            // other one.
            if (cameraId == 0) {
                cameraId = 1;
            } else {
                cameraId = 0;
            }
            recorder.stopPreview();
            startCamera();
        } else if (view == naviEarphone) {
            // Opens the earphone layout only off the mix tab and only when DialogUtils.checkLogin
            // returns false.
            if (currentTab != mixTab && !DialogUtils.checkLogin(activity)) {
                applyMode(recordState, true);
                settingsPanel.setVisibility(android.view.View.VISIBLE);
                touchOverlay.setVisibility(android.view.View.INVISIBLE);
            }
        } else if (view == effectButtonTop) {
            // Opens the color effect list for the current camera.
            showEffectPanel();
        } else if (view == pitchUpButton) {
            // pitchOffset stays within -5..5. The pending pitchTask is removed before being
            // posted again, so rapid taps result in a single apply 500 ms after the last one.
            if (pitchOffset < 5) {
                pitchOffset += 1;
                pitchText.setText(String.valueOf(pitchOffset));
                pitchText.removeCallbacks(pitchTask);
                pitchText.postDelayed(pitchTask, 500L);
            }
        } else if (view == pitchDownButton) {
            if (pitchOffset > -5) {
                pitchOffset -= 1;
                pitchText.setText(String.valueOf(pitchOffset));
                pitchText.removeCallbacks(pitchTask);
                pitchText.postDelayed(pitchTask, 500L);
            }
        } else if (view == offsetIncreaseButton) {
            // One step of the bar is 20 ms of offset, within 0 to 100, so going from 50 to 51
            // applies 20 ms. setProgress also calls onProgressChanged, which updates the text.
            int progress = offsetSeekBar.getProgress();
            if (progress < 100) {
                progress++;
                offsetSeekBar.setProgress(progress);
                setVoiceOffset((progress - 50) * 20);
            }
        } else if (view == offsetDecreaseButton) {
            // Mirror of the increase step: 50 to 49 applies -20 ms, and 0, which is -1000 ms, is
            // the lower limit.
            int progress = offsetSeekBar.getProgress();
            if (progress > 0) {
                progress--;
                offsetSeekBar.setProgress(progress);
                setVoiceOffset((progress - 50) * 20);
            }
        } else if (view != playButton) {
            // the sound effect buttons; the play button has no action of its own here
            selectEffect((Button) view);
            applyAudioEffect();
        }
    }

    /**
     * Only the offset bar reacts while it moves, and only by updating its text; 65 shows an offset
     * of (65 - 50) × 20 = 300 ms. Values are applied when the touch ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (seekBar == offsetSeekBar) {
            showVoiceOffset((progress - 50) * 20);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Applies the released value: voice or music volume from 0 to 200, or the voice offset as
     * (progress - 50) × 20 ms, so 0 gives -1000 ms and 100 gives 1000 ms. init also calls it
     * directly to apply the saved volumes.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == micVolumeBar) {
            setMicVolume(seekBar.getProgress());
        } else if (seekBar == musicVolumeBar) {
            setMusicVolume(seekBar.getProgress());
        } else if (seekBar == offsetSeekBar) {
            setVoiceOffset((seekBar.getProgress() - 50) * 20);
        }
    }

    /**
     * A press or drag on either side layout closes the settings panel; returning false lets the
     * click listener still fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            settingsPanel.setVisibility(android.view.View.GONE);
            touchOverlay.setVisibility(android.view.View.VISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            settingsPanel.setVisibility(android.view.View.GONE);
            touchOverlay.setVisibility(android.view.View.VISIBLE);
        }
        return false;
    }

    // countdown before recording starts: 3, 2, 1, then start
    @Override
    public void run() {
        // Each tick advances the counter and acts on the new value. Tick 1 resets progress and
        // lyrics, shows the overlay with the 3 image and flips back to the record panel if needed.
        // Ticks 2 and 3 change the image. Tick 4 hides the overlay, ends the countdown and starts
        // recording unless a stop was requested.
        tickCount++;
        switch (tickCount) {
            case 1:
                updateProgress(0L);
                lyricTimer.updateViews(0L);
                countdownLayout.setVisibility(android.view.View.VISIBLE);
                countdownIcon.setImageResource(R.drawable.count3);
                if (recordState == 2) {
                    flipper.showNext();
                    recordState = 1;
                    effectButtonTop.setVisibility(android.view.View.VISIBLE);
                    stopOverlay.setVisibility(android.view.View.VISIBLE);
                    startOverlay.setVisibility(android.view.View.GONE);
                    timeText.setVisibility(android.view.View.VISIBLE);
                }
                break;
            case 2:
                countdownIcon.setImageResource(R.drawable.count2);
                break;
            case 3:
                countdownIcon.setImageResource(R.drawable.count1);
                break;
            case 4:
                countdownLayout.setVisibility(android.view.View.GONE);
                countdownActive = false;
                // stopRequested is set by stopRecording and cleared in engineStop, so a stop
                // issued during the countdown prevents this start.
                if (!stopRequested) {
                    startRecording();
                }
                break;
            default:
                break;
        }
        // Reposted only after ticks 1 to 3, so the chain ends with the fourth tick.
        if (tickCount < 4) {
            activity.getWindow().getDecorView().postDelayed(this, 1000L);
        }
    }

}

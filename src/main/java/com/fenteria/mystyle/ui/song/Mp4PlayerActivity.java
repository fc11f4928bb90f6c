/*
 * Plays the video file named by the filename extra in a VideoView, with a custom seek bar, a play
 * button and top and bottom bars that a tap on the video toggles. From creation, a Timer runs
 * ProgressTimerTask every 300 ms. updateProgress turns a millisecond position into an mm:ss label
 * and a seek bar position in whole seconds, on the same scale that updateDuration sets from the
 * prepared player. Dragging the bar sets isSeeking and shows the dragged time; releasing it seeks
 * in milliseconds. finish and onDestroy both cancel the timer, and finish also stops playback.
 */
package com.fenteria.mystyle.ui.song;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.obtazo.library.widget.MySeekBar;
import com.obtazo.library.widget.MySeekBarListener;
import com.umeng.socialize.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

public final class Mp4PlayerActivity extends AbsBaseActivity implements MediaPlayer.OnPreparedListener, View.OnClickListener, MySeekBarListener {
    VideoView videoView = null;
    private Timer progressTimer;
    private TimerTask progressTask;
    MySeekBar seekBar;
    private ImageView playButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mp4_player);
        initViews();
        bindListeners();
        playVideo(getIntent().getStringExtra("filename"));
        startProgressTimer();
    }

    private void startProgressTimer() {
        progressTimer = new Timer();
        progressTask = new ProgressTimerTask(this);
        // Starts with no delay and repeats every 300 ms on the Timer's own background thread.
        progressTimer.schedule(progressTask, 0L, 300L);
    }

    private void bindListeners() {
        seekBar.setOnProgressChangeListener(this);
        playButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
    }

    private void playVideo(String filename) {
        videoView.setVideoPath(filename);
        videoView.start();
    }

    private void initViews() {
        videoView = (VideoView) findViewById(R.id.video);
        playButton = (ImageView) findViewById(R.id.player_start);
        currentTimeView = (TextView) findViewById(R.id.current_time_view);
        totalTimeView = (TextView) findViewById(R.id.total_time_view);
        seekBar = (MySeekBar) findViewById(R.id.progressControlView);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        updateDuration(mp.getDuration());
    }

    private void updateDuration(long dur) {
        if (dur >= 0) {
            // Durations are rounded up to whole seconds: 125400 ms gives (125400 + 999) / 1000 =
            // 126 s, which is shown as 02:06 and becomes the seek bar max.
            long playTime = (dur + 999) / 1000L;
            int d1 = (int) (playTime / 60);
            int d2 = (int) (playTime % 60);
            totalTimeView.setText(String.format("%02d:%02d", d1, d2));
            currentTimeView.setText("00:00");
            seekBar.setMax((int) playTime);
        } else {
            // A negative duration leaves both labels at 00:00 and the seek bar max unchanged.
            currentTimeView.setText("00:00");
            totalTimeView.setText(String.format("00:00"));
        }
    }

    @Override
    protected void onPause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts whenever the view is not playing, whether the pause came from onPause
        // or from the play button.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    /**
     * Set while the user drags the seek bar; onStopTracking clears it after the seek.
     */
    boolean isSeeking = false;

    @Override
    public void onStartTracking(MySeekBar seekBar) {
        isSeeking = true;
    }

    @Override
    public void onProgressChanged(MySeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only user drags update the label here; progress set by updateProgress leaves the label
        // to that method.
        if (fromUser) {
            int d1 = progress / 60;
            int d2 = progress % 60;
            currentTimeView.setText(String.format("%02d:%02d", d1, d2));
        }
    }

    @Override
    public void onStopTracking(MySeekBar seekBar) {
        seekVideo(seekBar.getProgress());
        isSeeking = false;
    }

    private void seekVideo(int progress) {
        Log.i("nero", "changePlayProgress:" + progress);
        // The seek is dropped while the video is paused. Progress is in seconds, so a progress of
        // 75 becomes seekTo(75000).
        if (videoView.isPlaying()) {
            videoView.seekTo(progress * 1000);
        }
    }

    @Override
    public void finish() {
        // Both cancel calls are repeated in onDestroy; cancelling a TimerTask or Timer a second
        // time has no effect.
        if (progressTask != null)
            progressTask.cancel();
        if (progressTimer != null)
            progressTimer.cancel();
        if (videoView != null)
            videoView.stopPlayback();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (progressTask != null)
            progressTask.cancel();
        if (progressTimer != null)
            progressTimer.cancel();
        super.onDestroy();
    }

    private boolean controlsHidden = false;

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            if (videoView.isPlaying()) {
                videoView.pause();
                playButton.setImageResource(R.drawable.vd_pause);
            } else {
                videoView.start();
                playButton.setImageResource(R.drawable.vd_play);
            }
        } else if (v == videoView) {
            // controlsHidden starts false, so the first tap makes both bars visible and the second
            // tap hides them again.
            if (controlsHidden) {
                bottomBar.setVisibility(View.INVISIBLE);
                topBar.setVisibility(View.INVISIBLE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
            }
            controlsHidden = !controlsHidden;
        }
    }

    void updateProgress(long totalPlayTime) {
        if (totalPlayTime >= 0) {
            try {
                // Uses the same rounding as updateDuration, so 1 ms already shows 00:01 and moves
                // the bar to 1. Any exception while updating the views is dropped.
                long playTime = (totalPlayTime + 999) / 1000L;
                int d1 = (int) (playTime / 60);
                int d2 = (int) (playTime % 60);
                currentTimeView.setText(String.format("%02d:%02d", d1, d2));
                seekBar.setProgress((int) playTime);
            } catch (Exception e) {
            }
        }
    }

}

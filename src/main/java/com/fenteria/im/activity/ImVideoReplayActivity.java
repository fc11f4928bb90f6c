/*
 * Previews a recorded video before it is sent: the file from the "file" extra plays with a media
 * controller, and width and height come from extras. The send button returns file, duration, width
 * and height as an OK result, while pressing back deletes the file if it still exists before
 * leaving.
 */
package com.fenteria.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;

import java.io.File;

public final class ImVideoReplayActivity extends AbsBaseActivity implements View.OnClickListener {

	VideoView videoView;
	private TextView sendButton;
	private int videoWidth;
	private int videoHeight;

	private File videoFile;

	private MediaController mediaController;

	private void initViews() {
		this.videoView = (VideoView) findViewById(R.id.videoview);
		this.sendButton = (TextView) findViewById(R.id.btn_title_right);

		((TextView) this.findViewById(R.id.title)).setText("发送视频");
		this.sendButton.setText("发送");

		// The "file" extra must be present, because its path is read right away for playback.
		this.videoFile = (File) getIntent().getSerializableExtra("file");
		this.videoWidth = getIntent().getIntExtra("width", 0);
		this.videoHeight = getIntent().getIntExtra("height", 0);

		this.mediaController = new MediaController(this, false);

		videoView.setVideoPath(this.videoFile.getPath());
		videoView.setMediaController(mediaController);
		videoView.start();

	}

	private void bindListeners() {
		sendButton.setOnClickListener(this);
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setGestureEnabled(false);
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the preview plays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_im_video_replay);

		initViews();
		bindListeners();
	}

	@Override
	public void onBackPressed() {

		if (this.videoFile != null && this.videoFile.exists()) {
			this.videoFile.delete();
		}

		super.onBackPressed();
	}

	/**
	 * Returned as the "second" extra; it starts at 0 and nothing in this class assigns it.
	 */
	int durationSeconds;

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		// Width and height are passed back exactly as they arrived, 0 when the extras were
		// missing.
		intent.putExtra("file", this.videoFile);
		intent.putExtra("second", this.durationSeconds);
		intent.putExtra("width", videoWidth);
		intent.putExtra("height", videoHeight);
		setResult(RESULT_OK, intent);
		this.finish();
	}
}

/*
 * Recording and mixing screen for a song passed as the "song" extra. It is driven by a
 * MixRecordController that this activity creates, initialises, pauses, resumes and releases in
 * step with its own lifecycle. On entry it keeps the screen on, broadcasts
 * CompositionActivity.STOP_ACTION and asks XmppServiceNew to pause its notification. finish asks
 * the service to resume the notification and saves the sound settings from AppConfig to
 * preferences. An accelerometer listener is active only between onResume and onPause, and a back
 * press during an active recording goes through a confirmation dialog.
 */
package com.fenteria.mystyle.ui.song;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.controler.MixRecordController;
import com.obtazo.library.util.PreferenceUtils;

public final class VideoMixerActivity extends AbsBaseActivity{
	private TextView titleView;
	MixRecordController controller = null;
	private SongsEntity song=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the setting is already in place while the base class's
		// onCreate runs.
		setGestureEnabled(false);
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_mixer);
		Intent intent = new Intent();
		intent.setAction(CompositionActivity.STOP_ACTION);
		intent.putExtra("author", "Quinn");
		sendBroadcast(intent);

		song = (SongsEntity) getIntent().getSerializableExtra("song");
		// The controller is built even when song is null; only the title depends on the song.
		controller=new MixRecordController(this, song);
		titleView = (TextView) findViewById(R.id.txt_top_title);
		if (this.song != null) {

			titleView.setText(song.getShortSongName());
		}
		controller.init();
		// Without enough sdcard space the screen closes right after controller.init, and finish
		// still runs its settings save and notification resume.
		if (!MApplication.checkSdcardSpace()) {
			setActive(true);
			finish();
			return;
		}
		Intent stopIntent = new Intent(this, XmppServiceNew.class);
		stopIntent.putExtra("type", ServiceCommand.pause_notification);
		startService(stopIntent);
		sensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
	}

	private SensorManager sensorManager;

	private DialogInterface.OnClickListener dialogListener = new ExitDialogListener(this);
	

	private void showExitDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setMessage("是否退出当前录制");
		// -2 and -1 are DialogInterface's negative and positive button ids; both buttons share
		// ExitDialogListener.
		dialog.setButton(-2, "取消", dialogListener);
		dialog.setButton(-1, "确定", dialogListener);
		dialog.show();
	}

	@Override
	public void finish() {
		PreferenceUtils.put("effect", AppConfig.soundEffect);
		PreferenceUtils.put("voice", AppConfig.voiceVolume);
		PreferenceUtils.put("music", AppConfig.musicVolume);
		PreferenceUtils.put("moveeffect", AppConfig.moveEffect);

		Intent startIntent = new Intent(this, XmppServiceNew.class);
		startIntent.putExtra("type", ServiceCommand.resume_notification);
		startService(startIntent);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		if (controller.isRecordingActive()) {
			showExitDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		if (controller != null) {
			controller.release();
		}
		super.onDestroy();
		Log.e("onDestroy", "VideoMixerActivity onDestroy");
	}

	@Override
	public void onActiveChanged(boolean active) {
		
	}

	private SensorEventListener sensorListener = new TiltSensorListener(this);


	@Override
	protected void onPause() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}
		// paused is set before pause() so that onStop can see the controller is already paused and
		// skip a second call.
		controller.paused=true;
		controller.pause();
		Log.e("onPause", "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (sensorManager != null) {
			// Registered at SENSOR_DELAY_UI here and unregistered in onPause, so tilt events
			// arrive only while the screen is in the foreground.
			sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		}
		controller.paused=false;
		// While a mix is in progress, ClearMixingFlagTask is posted to run 3 seconds after
		// resuming.
		if(controller!=null&&controller.mixing){
			getWindow().getDecorView().postDelayed(new ClearMixingFlagTask(this), 3000L);
		}
		controller.resume();
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.e("onPause", "onStop");
		// Pauses the controller only when onPause has not already done so.
		if(!controller.paused){
			controller.paused=true;
			controller.pause();
		}
		super.onStop();
	}

}

/*
 * Hosts a recording and mixing screen for the SongsEntity passed as the song extra, with
 * AudioMixerController doing the recording work and this activity driving it through the
 * lifecycle. On create it broadcasts CompositionActivity.STOP_ACTION and asks XmppServiceNew to
 * pause its notification. finish saves the AppConfig effect and volume settings and asks the
 * service to resume the notification, so the two service calls pair up. onPause and onStop set the
 * controller's autoStartDisabled and pendingResume flags, and onResume clears autoStartDisabled
 * and posts a ResetFlagRunnable with a 3 second delay.
 */
package com.fenteria.mystyle.ui.song;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.controler.AudioMixerController;
import com.obtazo.library.util.PreferenceUtils;

/**
 * 混音类
 */
public final class AudioMixerActivity extends AbsBaseActivity  {

    private TextView titleView;
    AudioMixerController recordController = null;
    private SongsEntity song;
    public static boolean sRecordingEnabled = true;
    public String mode = "1";

    /**
     * One listener serves both dialog buttons, so it tells them apart by the which argument that
     * DialogInterface passes.
     */
    DialogInterface.OnClickListener exitDialogListener= new FinishOnConfirmListener(this);

    private void showExitConfirm() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("是否退出当前录制");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", exitDialogListener);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", exitDialogListener);
        alertDialog.show();
    }

    @Override
    public void finish() {
        // Runs on each call to finish, whether it comes from the exit dialog, a back press or
        // another path, so the settings are stored and the notification resumed on each of them.
        PreferenceUtils.put("effect", AppConfig.soundEffect);
        PreferenceUtils.put("voice", AppConfig.voiceVolume);
        PreferenceUtils.put("music",AppConfig.musicVolume);
        Intent intent2 = new Intent(AudioMixerActivity.this, XmppServiceNew.class);
        intent2.putExtra("type", ServiceCommand.resume_notification);
        startService(intent2);
        super.finish();

    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation only while the controller reports that it is recording;
        // otherwise the screen closes directly.
        if (recordController.isRecording()) {
            showExitConfirm();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setGestureEnabled(false);
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is shown, so a long recording is not cut short by
        // the screen timeout.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_audio_mixer);
        Intent intent = new Intent();
        intent.setAction(CompositionActivity.STOP_ACTION);
        String author ="Casey";
        intent.putExtra("author", author);
        sendBroadcast(intent);
        // song may be null; the title is then left unset, but the controller is still built with
        // null.
        song = (SongsEntity) getIntent().getSerializableExtra("song");
        recordController =  new AudioMixerController(this,song);

        titleView = (TextView) findViewById(R.id.header_text_title);
        if (song != null) {
            titleView.setText(song.getSongName());
        }
        recordController.initViews();
        Intent intent2 = new Intent(AudioMixerActivity.this, XmppServiceNew.class);
        intent2.putExtra("type", ServiceCommand.pause_notification);
        startService(intent2);

    }

    @Override
    public void onDestroy() {
        recordController.release();
        super.onDestroy();
        Log.d("onDestroy", "AudioMixerActivity onDestroy");
    }

    @Override
    protected void onPause() {
        recordController.autoStartDisabled = true;
        recordController.onRecordingStopped();
        recordController.pendingResume = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        recordController.autoStartDisabled = false;
        if (recordController != null
                && recordController.pendingResume == true) {
            getWindow()
                    .getDecorView()
                    .postDelayed(
                            new ResetFlagRunnable(
                                    AudioMixerActivity.this), 3000);
        }
    }

    @Override
    public void onStop() {

        // onPause always runs before onStop and sets autoStartDisabled, so this stop happens only
        // if the flag was cleared between the two calls.
        if (!recordController.autoStartDisabled) {
            recordController.autoStartDisabled = true;
            recordController.onRecordingStopped();
        }

        recordController.pendingResume = true;
        super.onStop();
    }
}

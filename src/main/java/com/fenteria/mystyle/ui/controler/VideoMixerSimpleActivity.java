/*
 * Full-screen, keep-screen-on activity that reads a song, a rotation code and a camera id from its
 * launching intent, forces a landscape orientation for some rotation codes, and hands all of these
 * to a VideoMixerSimpleController built in onCreate. The back key opens the controller's exit
 * dialog instead of taking the default back action. onDestroy asks the controller to release its
 * resources before the platform teardown. The key and destroy handlers use the controller created
 * in onCreate, so they depend on onCreate having run first.
 */
package com.fenteria.mystyle.ui.controler;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.SongsEntity;

public class VideoMixerSimpleActivity extends Activity {

    private SongsEntity song;
    public static final String PARAM_SONG = "song";
    public static final String PARAM_ROTATE_DEGREE = "PARAM_ROTATE_DEGREE";
    /**
     * Keeps the first 16 characters of the simple class name: "VideoMixerSimpleActivity" becomes
     * "VideoMixerSimple"; substring would throw if the name were shorter than 16.
     */
    private static final String TAG = VideoMixerSimpleActivity.class.getSimpleName().substring(0, 16);

    private int degree;

    public static final String PARAM_CAMERA_ID = "PARAM_CAMERA_ID";
    private int cameraId = -1;

    private VideoMixerSimpleController controller;

    long mLastBackPress = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras default to -1 when absent; -1 matches none of the branches below, so the
        // requested orientation is left unchanged.
        degree = getIntent().getIntExtra(PARAM_ROTATE_DEGREE, -1);
        cameraId = getIntent().getIntExtra(PARAM_CAMERA_ID, -1);

        // The code counts quarter turns, as the log texts show: 1 and 3 force landscape and
        // reverse landscape, while 0 and 2 only log.
        if (degree == 1) {
            Log.e(TAG, "onCreate 90");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (degree == 3) {
            Log.e(TAG, "onCreate 270");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (degree == 0) {
            Log.e(TAG, "onCreate 0");
        } else if (degree == 2) {
            Log.e(TAG, "onCreate 180");
        }


        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        song = (SongsEntity) getIntent().getSerializableExtra(PARAM_SONG);
        setContentView(R.layout.activity_video_mixer_simple);

        // degree and cameraId are passed on as read, including the -1 default.
        controller = new VideoMixerSimpleController(this, song,degree,cameraId);
    }

    // 处理捕获一个返回事件，提醒用户指定操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown;
        // Only the down action of the back key is consumed; returning true skips the default back
        // handling, so this press does not finish the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            controller.showExitDialog();
            onKeyDown = true;
        } else
            onKeyDown = super.onKeyDown(keyCode, event);
        return onKeyDown;
    }

    @Override
    protected void onDestroy() {
        // The controller releases its resources before super.onDestroy() runs.
        controller.releaseResource();
        super.onDestroy();
    }
}

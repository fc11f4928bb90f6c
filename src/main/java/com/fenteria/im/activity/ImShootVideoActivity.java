/*
 * Records a short video from the device camera and hands the file to ImVideoReplayActivity. The
 * surface callbacks manage the camera: surfaceCreated opens it, surfaceChanged starts the preview
 * and surfaceDestroyed releases it. Switching cameras calls the first two directly. The record
 * button toggles between startRecording, which unlocks the camera into a MediaRecorder writing
 * outputFile, and stopRecording, which stops the recorder and locks the camera again. A take ends
 * by button, back press or the recorder's time or size limit, and recordButton's selected state
 * marks whether a take is running.
 */
package com.fenteria.im.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.obtazo.library.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;

/**
 * 视频拍摄
 *
 */
public final class ImShootVideoActivity extends AbsBaseActivity implements MediaRecorder.OnInfoListener,
        SurfaceHolder.Callback, View.OnClickListener {

    /**
     * 拍照预览
     */
    private SurfaceView preview;
    /**
     * 相机对象
     */
    private Camera camera;
    /**
     * 开启/停止拍摄按钮
     */
    private View recordButton;
    /**
     * 视频录制对象
     */
    private MediaRecorder recorder;
    /**
     * 窗口对象
     */
    private SurfaceHolder surfaceHolder;
    /**
     * 是否正在预览
     */
    private boolean previewing;
    /**
     * 设备摄像头宽
     */
    private int videoWidth;
    /**
     * 设备摄像头高
     */
    private int videoHeight;
    /**
     * 输出文件
     */
    private File outputFile = new File(MApplication.getInstance().getRootPath() + "/mp4/upload_"
            + System.currentTimeMillis() + ".mp4");
    /**
     * 计时显示
     */
    TextView timerText;
    /**
     * 录制时间
     *
     */
    int elapsedSeconds;
    /**
     * 计时任务
     *
     */
    private Timer timer;
    /**
     * 默认调用后置摄像头
     */
    private int cameraId = CameraInfo.CAMERA_FACING_BACK;
    /**
     * 前后置摄像头切换
     */
    private ImageView switchCameraButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for the whole time this window is shown, including during takes.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.im_shoot_video_activity);
        initViews();
        bindListeners();
    }

    /**
     * 初始化变量
     */
    private void initViews() {
        preview = (SurfaceView) findViewById(R.id.preview);
        recordButton = findViewById(R.id.record);
        switchCameraButton = (ImageView) findViewById(R.id.submit_button);
        timerText = (TextView) findViewById(R.id.timer);
        preview.setKeepScreenOn(true);
        // 获取摄像头数量,大于1可以切换摄像头
        if (Camera.getNumberOfCameras() > 1) {
            switchCameraButton.setImageResource(R.drawable.ic_switch_camera_outline);
            switchCameraButton.setOnClickListener(this);
        } else {
            // 不是可以切换摄像头,隐藏切换按钮
            switchCameraButton.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.title_textview)).setText("拍摄视频");
        // The holder is stored now; bindListeners then registers the callbacks that open the
        // camera when the surface appears.
        surfaceHolder = preview.getHolder();
    }

    /**
     * 监听变量
     */
    private void bindListeners() {
        recordButton.setOnClickListener(this);
        surfaceHolder.addCallback(this);
    }

    /**
     * 打开回放页面
     */
    private void openReplay() {
        Intent intent = new Intent(this, ImVideoReplayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("file", outputFile);
        intent.putExtra("width", videoWidth);
        intent.putExtra("height", videoHeight);
        startActivity(intent);
        finish();
    }

    /**
     * 开启录像.选择相机视频图片音频等
     */
    public void startRecording() {
        // The camera must be unlocked before MediaRecorder.setCamera can use it; stopRecording
        // locks it again.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // CAMERA_FACING_BACK is 0, so the back camera gets a 90 degree orientation hint and the
        // front camera gets 270, one for each lens's mounting.
        if (cameraId == 0) {
            recorder.setOrientationHint(90);
        } else {
            recorder.setOrientationHint(270);
        }
        if (!outputFile.getParentFile().exists()) {
            // Creates the mp4 folder under the app root on first use, so the output path points
            // into an existing directory.
            outputFile.getParentFile().mkdirs();
        }
        recorder.setOutputFile(outputFile.getPath());
        CamcorderProfile profile;
        try {
            // If requesting the 480P profile throws for this camera, the error is reported to
            // analytics and the low quality profile is used instead.
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(MApplication.getInstance(), e);
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
        }
        // The chosen profile's frame size is kept for openReplay, which passes it on as width and
        // height.
        videoWidth = profile.videoFrameWidth;
        videoHeight = profile.videoFrameHeight;
        // setProfile comes after both sources are set, as MediaRecorder requires, and applies
        // format, encoders and frame size in one step.
        recorder.setProfile(profile);
        recorder.setPreviewDisplay(surfaceHolder.getSurface());
        // Limits are 60000 ms and 10 * 1024 * 1024 = 10485760 bytes; reaching either one fires
        // onInfo, which ends the take.
        recorder.setMaxDuration(60 * 1000);
        recorder.setMaxFileSize(10 * 1024 * 1024);
        recorder.setOnInfoListener(this);
        try {
            recorder.prepare();
            recorder.start();
        } catch (Throwable e) {
            e.printStackTrace();
            // The camera is locked here as well; stop() fails on a recorder that never started,
            // and stopRecording catches that failure.
            camera.lock();
            recordButton.setSelected(false);
            stopRecording();
            ToastUtils.show2("启动录像失败");
            return;
        }
        // 开始录像计时
        timer = new Timer();
        // The counting task runs at once and then every 1000 ms until stopRecording cancels the
        // timer.
        timer.schedule(new CountdownTimerTask(this), 0, 1000);
    }

    /**
     * 停止录像
     */
    public void stopRecording() {
        // The take has ended, so onDestroy does not stop the released recorder again and delete
        // the file that onInfo hands to the replay screen.
        recordButton.setSelected(false);
        // 停止录像计时
        if (timer != null) {
            timer.cancel();
        }
        // 锁住关闭视频
        try {
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
            // stop() fails when no valid data was recorded, so the output file is unusable.
            outputFile.delete();
        }
        try {
            // Release runs even after a failed stop. Locking the camera again gives it back to
            // this activity for preview.
            recorder.release();
            camera.lock();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // 点击返回按钮，停止视频录制
        if (recordButton.isSelected()) {
            // callOnClick goes through the record branch, so the take is stopped and, if the file
            // survived, the replay screen opens before the back press is handled.
            recordButton.callOnClick();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 切换摄像头
            case R.id.submit_button:
                if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
                    // 前置摄像头
                    cameraId = CameraInfo.CAMERA_FACING_FRONT;
                } else {
                    cameraId = CameraInfo.CAMERA_FACING_BACK;
                }
                // The old camera is stopped and released before the other lens is opened.
                // previewing is cleared so surfaceChanged does not try to stop the released
                // camera.
                camera.stopPreview();
                previewing = false;
                camera.release();
                // The surface callbacks are called directly to open the new camera and restart the
                // preview. surfaceChanged ignores its size arguments, so zeros are passed.
                surfaceCreated(surfaceHolder);
                surfaceChanged(surfaceHolder, 0, 0, 0);
                break;
            // 点击拍摄视频按钮
            case R.id.record:
                // 没有处于拍摄状态,开始拍摄
                if (!v.isSelected()) {
                    v.setSelected(true);
                    startRecording();
                    // startRecording clears the selection when it fails, so the switch button is
                    // hidden only for a take that actually started.
                    if (v.isSelected()) {
                        switchCameraButton.setVisibility(View.GONE);
                    }
                } else {
                    // 拍摄完成
                    v.setSelected(false);
                    stopRecording();
                    // stopRecording deletes the file when stop fails, so an unusable take never
                    // reaches the replay screen.
                    if (outputFile.exists()) {
                        openReplay();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the screen closes is stopped and its recorder released.
        if (recordButton.isSelected()) {
            stopRecording();
        }
        if (outputFile.exists()) {
            // deleteOnExit only marks the file for removal when the virtual machine exits; the
            // file is not deleted here.
            outputFile.deleteOnExit();
        }
        super.onDestroy();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Either limit stops the take and goes straight to replay with what has been recorded so
        // far.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            ToastUtils.showLong("达到最大时间");
            stopRecording();
            openReplay();
        } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            ToastUtils.showLong("达到最大文件大小");
            stopRecording();
            openReplay();
        }
    }

    /**
     * 调用Camera.class相机预览视频
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        // A running preview is stopped before the display surface is set again.
        if (previewing) {
            camera.stopPreview();
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (Throwable e) {
            e.printStackTrace();
            MobclickAgent.reportError(MApplication.getInstance(), e);
        }
    }

    /**
     * 视频预览初始化
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 调用相机
        try {
            camera = Camera.open(cameraId);
        } catch (Throwable e) {
            e.printStackTrace();
            MobclickAgent.reportError(MApplication.getInstance(), e);
            ToastUtils.show2("无法开启摄像头");
            setActive(true);
            finish();
        }
        if (camera != null) {
            try {
                // 调整视频预览展示方向
                camera.setDisplayOrientation(90);
            } catch (Throwable e) {
                e.printStackTrace();
                camera.release();
            }
        } else {
            ToastUtils.show2("无法开启摄像头");
            finish();
        }
    }

    /**
     * 取消预览
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The surface is gone, so the preview is stopped and the camera released. previewing
            // is reset so the next surfaceChanged does not stop a camera that is already released.
            camera.stopPreview();
            camera.release();
        }
        previewing = false;
    }
}

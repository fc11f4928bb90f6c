/*
 * Runs a device compatibility test through TestMain on the activity's preview surface, uploads its
 * logs as a zip, and reports the outcome with toasts. initPlayerView must be called once the
 * activity's layout is set; the start button then configures TestMain and starts the run. TestMain
 * reports back through onTestStart, onTestProgress and onTestStop, and each of these posts its
 * view changes to the UI thread. onTestStop writes three log files into the test folder, zips that
 * folder on a worker thread, then starts UploadLoggerTask on the UI thread. The upload's result
 * arrives in the OnTaskCompleteListener methods, which finish the activity only on success.
 */
package com.fenteria.mystyle.ui.user;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.upload_file_handler.UploadLoggerTask;
import com.fenteria.mystyle.utils.Util;
import com.fenteria.mystyle.utils.ZipUtils;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.ToastUtil;
import com.lorvalio.ysmplayer.test.TestMain;
import com.lorvalio.ysmplayer.test.TestMainCallback;
import com.lorvalio.ysmplayer.test.TestResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public final class TestViewController implements View.OnClickListener, TestMainCallback, OnTaskCompleteListener<Boolean> {

    private static final String TAG = TestViewController.class.getName();

    private Activity mainActivity = null;
    private SurfaceView surfaceView = null;
    private TextView btnStart = null;
    private ProgressBar pbStep = null;
    /**
     * Pretty-printed, and serializeNulls keeps null fields of TestResult in the log as explicit
     * nulls instead of dropping them.
     */
    private Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();

    public TestViewController(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * One TestMain per controller; initPlayerView reads its step count, so it exists before any
     * view is wired.
     */
    TestMain testMain = new TestMain();

    /**
     * findViewById returns null until the activity's content view is set, so calling this earlier
     * would fail at setMax. The bar's maximum equals the total number of test steps, so
     * onTestProgress can pass a step number straight to setProgress. Always returns true.
     */
    public boolean initPlayerView() {
        this.btnStart = (TextView) this.mainActivity.findViewById(R.id.btnStartTest);
        this.surfaceView = (SurfaceView) this.mainActivity.findViewById(R.id.testPreviewView);
        this.pbStep = (ProgressBar) this.mainActivity.findViewById(R.id.progressBarStep);

        this.pbStep.setMax(this.testMain.getTotalTestSteps());
        this.pbStep.setProgress(0);

        this.btnStart.setOnClickListener(this);

        return true;
    }

    @Override
    public void onClick(View btn) {
        // The button is disabled here and only re-enabled at the end of onTestStop's zip step, so
        // a second run cannot start from it while one is in progress.
        if (btn.getId() == R.id.btnStartTest) {
            this.pbStep.setVisibility(View.VISIBLE);
            this.btnStart.setEnabled(false);

            this.testMain.setContext(this.mainActivity);
            this.testMain.setSurfaceView(this.surfaceView);
            // Passing true empties the test folder before the run, so the later zip holds only
            // this run's files. The callback is set before startTest so that no event is missed.
            this.testMain.setVideoOutputPath(getFileRootPath(true));
            this.testMain.setTestCallback(this);
            this.testMain.startTest();
        }
    }

    public void stopTest(){
        this.testMain.stopTest();
    }

    /**
     * 写入String数据到文本文件实现
     */
    private void writeTextToFile(final String fullpath, final String text) {
        // Any existing file is overwritten. getBytes uses the platform default charset, unlike the
        // List overload, which writes UTF-8. Errors are printed and swallowed, so one failed write
        // does not stop the log files written after it.
        File file = new File(fullpath);

        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                outputStream.write(text.getBytes());
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入List数据到文本文件实现
     */
    private void writeTextToFile(final String fullpath, final List<String> datas) {
        // Each element is followed by a newline, so an empty list produces an empty file. Closing
        // the writer in finally also closes the underlying stream.
        File file = new File(fullpath);

        OutputStreamWriter outputWriter = null;
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            outputWriter = new OutputStreamWriter(outputStream, "utf-8");
            for (int i = 0; i < datas.size(); i++) {
                outputWriter.write(datas.get(i) + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != outputWriter) {
                    outputWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The returned path ends with a slash, so callers append file names directly. With true, an
     * existing folder is emptied, removed and recreated. With false, it is only created if
     * missing, so earlier files are kept.
     */
    private String getFileRootPath(boolean deleteOldFile) {
        String path = MApplication.getInstance().getFileDirPath() + "/mystyle/Test/";

        File folder = new File(path);
        if (folder.exists()) {
            if (deleteOldFile) {
                deleteContents(folder);
                folder.delete();
                folder.mkdirs();
            }
        } else {
            folder.mkdirs();
        }

        return path;
    }

    /**
     * The walk is depth-first because File.delete fails on a non-empty directory, so a subfolder's
     * children must go first. listFiles returns null for a non-directory or on an I/O error, and
     * then nothing is deleted.
     */
    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (null == children) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private String getZipFilePath(boolean deleteOldFile) {
        // The archive sits beside the Test folder rather than inside it, so zipping that folder
        // never includes the archive itself.
        String path = MApplication.getInstance().getFileDirPath() + "/mystyle/test.zip";
        return path;
    }

    @Override
    public void onTestStart() {
        this.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnStart.setText(mainActivity.getResources().getString(R.string.btn_stop_test));
            }
        });
    }

    @Override
    public void onTestStop() {
        // When the activity is closing, nothing is written, zipped or uploaded.
        if (mainActivity.isFinishing()) {
            return;
        }

        this.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 日志信息书写到文件中
                TestResult testResult = testMain.getTestResult();
                // False keeps the files produced by the run. The next steps add the JSON test
                // result, the log lines from getTestLogs(0), and a user, version and device
                // summary.
                String logPath = getFileRootPath(false);
                String logName = "test-info-1.log";
                writeTextToFile(logPath + logName, gson.toJson(testResult));

                logName = "test-info-2.log";
                writeTextToFile(logPath + logName, testMain.getTestLogs(0));

                final UserInfo user = Constants.getUser();
                logName = "mystyle.log";
                // With no logged-in user the prefix is empty, so mystyle.log starts with a newline
                // and then the Version line.
                String userInfo = null != user
                        ? "NickName:" + user.nickName
                        + "\nGUid:" + user.guid
                        + "\nUid:" + user.uid
                        : "";
                writeTextToFile(logPath + logName,
                        userInfo
                        + "\nVersion:" + Util.getVersion(mainActivity)
                        + "\nVersionCode:" + Util.getVersionCode(mainActivity)
                        + "\n" + Util.getDeviceInfo(mainActivity)
                );

                // Zipping the folder is disk work, so it runs on a new thread; the UI work after
                // it is posted back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean zipped = false;
                        try {
                            ZipUtils.zipDirectory(getFileRootPath(false), getZipFilePath(true));
                            zipped = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The inner Runnable can only capture a final local, and zipped is
                        // reassigned, so its value is copied here.
                        final boolean zipDone = zipped;
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boolean started = false;
                                if (zipDone) {
                                    try {
                                        UploadLoggerTask.UploadLoggerRequest request = new UploadLoggerTask.UploadLoggerRequest();
                                        request.file = new File(getZipFilePath(false));
                                        // Without a user, the id is the current time in
                                        // milliseconds followed by the word test, giving each
                                        // anonymous upload a distinct id.
                                        request.playerId = (null != user
                                                ? user.guid
                                                : System.currentTimeMillis() + "test");
                                        UploadLoggerTask task = new UploadLoggerTask(mainActivity, request, TestViewController.this);
                                        task.start();
                                        started = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Reached when zipping failed, or when building or starting the
                                // task threw an exception.
                                if (!started) {
                                    ToastUtil.showOkToast("上传失败，请重试！");
                                }

                                // The UI is reset whatever happened above, so a new run can be
                                // started. The upload result arrives later in onTaskComplete or
                                // onTaskFailed.
                                btnStart.setText(mainActivity.getResources().getString(R.string.btn_start_test));
                                btnStart.setEnabled(true);
                                pbStep.setVisibility(View.GONE);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    @Override
    public void onTestProgress(final int step) {
        // Logged on the calling thread; only the progress bar update is posted to the UI thread.
        Log.i(TAG, "Step: " + step);
        this.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbStep.setProgress(step);
            }
        });
    }

    @Override
    public void onTaskCancel() {
        // Called when the upload task is cancelled.
        ToastUtil.showOkToast("已取消！");
    }

    @Override
    public void onTaskLoadMoreComplete(Boolean result) {

    }

    @Override
    public void onTaskComplete(Boolean result) {
        // True shows the success toast and closes the activity. False shows the failure toast and
        // leaves the screen open so the test can be run again.
        if (result) {
            ToastUtil.showOkToast("兼容性检测成功！");
            mainActivity.finish();
        } else {
            ToastUtil.showOkToast("兼容性检测失败，请重试！");
        }
    }

    @Override
    public void onTaskFailed(String errorMsg, int errorCode) {
        // Called when the upload task fails; errorMsg and errorCode are ignored and a fixed retry
        // toast is shown.
        ToastUtil.showOkToast("上传失败，请重试！");
    }
}

/*
 * Runs on the UI thread after the player test stops. It writes three files into the test
 * directory: the test result as JSON, the player's log lines, and user and device info. It then
 * zips that directory on a worker thread and returns to the UI thread to start the upload.
 * Whatever happens, the tester's controls are then put back into their startable state.
 */
package com.fenteria.mystyle.ui.user;

import android.view.View;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.upload_file_handler.UploadLoggerTask;
import com.fenteria.mystyle.task.upload_file_handler.UploadLoggerTask.UploadLoggerRequest;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.ZipUtils;
import com.obtazo.library.util.ToastUtils;
import com.lorvalio.ysmplayer.test.TestResult;

import java.io.File;

class CompatTestStopRunnable implements Runnable {
	final CompatibilityTester tester;

	CompatTestStopRunnable(CompatibilityTester tester) {
		super();
		this.tester = tester;
	}

	@Override
	public void run() {
		// 测试结果信息
		TestResult result = this.tester.player.getTestResult();
		// Passing false keeps the files the test just wrote, including its video, because true
		// would delete them first.
		String dir = this.tester.getTestDirectory(false);
		this.tester.writeFile(dir + "test-info-1.log",
				this.tester.gson.toJson(result));
		// 测试日志
		this.tester.writeLines(dir + "test-info-2.log", this.tester.player
				.getTestLogs(0));
		// 用户信息
		UserInfo userInfo = AppConfig.getUserInfo();
		// When no user is stored, each user field falls back to an empty string, so the file is
		// still written.
		this.tester.writeFile(
				dir + "mystyle.log",
				"NickName:"
						+ (null == userInfo ? "" : userInfo.nickName)
						+ "\nGUid:"
						+ (null == userInfo ? "" : userInfo.guid)
						+ "\nUid:"
						+ (null == userInfo ? "" : userInfo.uid)
						+ "\nVersion:"
						+ DialogUtils.getVersionName(this.tester.activity)
						+ "\nVersionCode:"
						+ DialogUtils.getVersionCode(this.tester.activity)
						+ "\n"
						+ DialogUtils.buildDeviceInfo(this.tester.activity));

		// 压缩全部数据
		// The folder holds the test video, so it is zipped off the UI thread; the upload starts
		// back on it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean zipped = false;
				try {
					ZipUtils.zipDirectory(tester.getTestDirectory(false),
							tester.getTestZipPath(true));
					zipped = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy lets the inner UI runnable read the outcome.
				final boolean zipDone = zipped;
				tester.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						upload(zipDone, userInfo);
					}
				});
			}
		}).start();
	}

	/**
	 * The upload starts only if zipping succeeded. A failed zip, or a throw while building the
	 * request or starting the task, shows the failure toast instead. With no stored user, playerId
	 * is the current millis plus "test", for example 1700000000000test. The tester receives the
	 * task's results.
	 */
	private void upload(boolean zipped, UserInfo userInfo) {
		boolean started = false;
		if (zipped) {
			try {
				// 创建request参数
				UploadLoggerRequest request = new UploadLoggerRequest();
				request.file = new File(this.tester.getTestZipPath(false));
				request.playerId = (null == userInfo) ? (String.valueOf(System
						.currentTimeMillis()) + "test") // 测试模式
						: userInfo.guid;
				// 创建任务
				new UploadLoggerTask(this.tester.activity, request, this.tester)
						.start();
				started = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!started) {
			ToastUtils.showLong("上传失败，请重试！");
		}
		// 显示为可以开始的状态
		this.tester.startButton.setText(this.tester.activity.getResources()
				.getString(R.string.hint_test));
		this.tester.startButton.setEnabled(true);
		// 隐藏程序进度条
		this.tester.progressBar.setVisibility(View.GONE);
	}

}

/*
 * Runs a player compatibility test from one activity. initViews must run first to bind the button,
 * surface and progress bar. A click then gives the player a freshly cleared output directory and
 * starts it. The player's TestMainCallback events are forwarded through runOnUiThread to small
 * runnables that read this object's package-visible fields. Upload outcomes come back through the
 * DataCallback methods.
 */
package com.fenteria.mystyle.ui.user;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;
import com.lorvalio.ysmplayer.test.TestMain;
import com.lorvalio.ysmplayer.test.TestMainCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Compatibility test class.
 */
public final class CompatibilityTester implements View.OnClickListener,
		DataCallback<Boolean>, TestMainCallback {
	private static final String TAG = CompatibilityTester.class.getName();

	Activity activity = null;

	private SurfaceView surfaceView = null;

	// 控制控件
	Button startButton = null;
	ProgressBar progressBar = null;

	// 播放器生成测试信息辅助类
	Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();

	// 播放器实例
	TestMain player = new TestMain();

	public CompatibilityTester(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 获取兼容性测试文件保存路径 refresh 为 true 且目录存在时删除后重建
	 */
	String getTestDirectory(boolean refresh) {
		// The path always ends in a slash, so callers append bare file names to it.
		String testDir = MApplication.getInstance().getStoragePath()
				+ "/mystyle/Test/";
		File fileDir = new File(testDir);
		if (!fileDir.exists()) {
			// 如果目录不存在，则建立新目录
			fileDir.mkdirs();
		} else {
			// 如果目录存在且需要刷新，则删除后重建目录
			if (refresh) {
				// listFiles can return null, for example on an I/O error, so the loop is guarded.
				File[] oldFiles = fileDir.listFiles();
				if (oldFiles != null) {
					for (File oldFile : oldFiles) {
						oldFile.delete();
					}
				}
				fileDir.delete();
				fileDir.mkdirs();
			}
		}
		return testDir;
	}

	/**
	 * Overwrites any existing file using the default charset. Failures are only printed, so
	 * callers never learn of them.
	 */
	void writeFile(String filename, String data) {
		File file = new File(filename);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes each line as UTF-8 followed by a newline. Closing the writer also closes the
	 * underlying stream.
	 */
	void writeLines(String filename, List<String> lines) {
		// 写文件
		File file = new File(filename);
		OutputStreamWriter os = null;
		try {
			FileOutputStream fOut = new FileOutputStream(file);
			os = new OutputStreamWriter(fOut, "utf-8");
			for (int i = 0; i < lines.size(); i++) {
				os.write(lines.get(i) + '\n');
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The zip sits outside the test directory, so zipping that directory never includes the
	 * archive itself. refresh does not change the result.
	 */
	String getTestZipPath(boolean refresh) {
		String zipPath = MApplication.getInstance().getStoragePath()
				+ "/mystyle/test.zip";
		return zipPath;
	}

	/**
	 * 兼容性检测上传Callback接口
	 */
	public void onCompatibilityResult(Boolean serv_result) {
		// True closes the activity. False keeps it open so the test can be run again.
		if (serv_result) {
			ToastUtils.showLong("兼容性检测成功！");
			this.activity.finish();
		} else {
			ToastUtils.showLong("兼容性检测失败，请重试！");
		}
	}

	@Override
	public void onSuccess(Boolean result) {
		onCompatibilityNoop(result);
	}

	@Override
	public void notifyError(String errorMsg, int errorCode) {
		ToastUtils.showLong("上传失败，请重试！");
	}

	@Override
	public void onComplete() {
		ToastUtils.showLong("已取消！");
	}

	public void onCompatibilityNoop(Boolean result) {
	};

	/**
	 * An update value is taken as the final verdict and passed to onCompatibilityResult.
	 */
	@Override
	public void onUpdate(Boolean updateInfo) {
		onCompatibilityResult(updateInfo);
	}

	public boolean initViews() {
		startButton = (Button) this.activity.findViewById(R.id.btn_test_start);
		surfaceView = (SurfaceView) this.activity
				.findViewById(R.id.sv_test_surface);
		progressBar = (ProgressBar) this.activity
				.findViewById(R.id.pb_test_progress);
		// The maximum is the player's total step count, so onTestProgress values map straight onto
		// the bar.
		progressBar.setMax(player.getTotalTestSteps());
		progressBar.setProgress(0);
		startButton.setOnClickListener(this); // 注册监听函数
		return true;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_test_start) {
			// 显示程序进度条
			progressBar.setVisibility(View.VISIBLE);
			// Stays disabled until CompatTestStopRunnable re-enables it, so a second test cannot
			// start mid-run.
			startButton.setEnabled(false);
			// 开始测试
			player.setContext(this.activity);
			player.setSurfaceView(surfaceView);
			player.setVideoOutputPath(getTestDirectory(true));
			player.setTestCallback(this);
			// 启动测试
			player.startTest();
		}
	}

	@Override
	public void onTestProgress(int progress) {
		Log.i(TAG, "Step: " + progress);
		this.activity.runOnUiThread(new CompatTestProgressRunnable(CompatibilityTester.this, progress));
	}

	@Override
	public void onTestStart() {
		this.activity.runOnUiThread(new CompatTestStartRunnable(CompatibilityTester.this));
	}

	@Override
	public void onTestStop() {
		// If the activity is finishing, nothing is saved or uploaded and the controls are not
		// reset.
		if (!this.activity.isFinishing()) {
			// 保存测试结果并上传
			this.activity.runOnUiThread(new CompatTestStopRunnable(CompatibilityTester.this));
		}
	}

}

/*
 * Shows a horizontal progress dialog for a song download started by WhoSangAcitivity and updates
 * it from the downloader's callbacks. Status values set the progress, and success dismisses the
 * dialog and calls startMixer. Failure shows a toast, dismisses the dialog and calls
 * AppConfig.pickFirstAvailableServer. The dialog is created and shown in the constructor, so
 * building this callback is what makes it appear.
 */
package com.fenteria.mystyle.ui.song;

import android.app.ProgressDialog;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsEntity;
import com.obtazo.library.image.DownloadListener2;
import com.obtazo.library.util.ToastUtils;

import java.io.File;

final class SongDownloadCallback extends DownloadListener2 {
	final WhoSangAcitivity activity;
	private ProgressDialog progressDialog;

	public SongDownloadCallback(WhoSangAcitivity activity, int id, SongsEntity song) {
		super(Integer.valueOf(id));
		this.activity = activity;
		if (!activity.isFinishing()) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage("正在下载...");
				// Cancelable, so the user can dismiss the dialog with back; see onSuccess for what
				// that changes.
				progressDialog.setCancelable(true);
				// With a max of 100, onStatus treats each status as a percent: a status of 40
				// fills 40% of the bar.
				progressDialog.setMax(100);
				progressDialog.show();
			} else {
				progressDialog.setProgress(0);
				progressDialog.show();
			}
		}
	}

	@Override
	public void onFailure(String sourcePath, String msg) {
		if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
			ToastUtils.show2("下载失败,请重试");
			progressDialog.dismiss();
		}
		// Runs on every failure, even when the screen is finishing and no toast is shown.
		AppConfig.pickFirstAvailableServer();
	}

	@Override
	public void onProgress(String targetPath, int bytesRead) {
	}

	@Override
	public void onSuccess(String sourcePath, File downloadedFile) {
		// If the user dismissed the dialog, isShowing() is false, so a finished download does not
		// open the mixer.
		if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			activity.startMixer();
		}
	}

	@Override
	public void onStatus(String sourcePath, int status) {
		if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setProgress(status);
		}
	}

}

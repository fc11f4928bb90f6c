/*
 * Fetches a sync description from the URL passed as PARAM_URL and shows how many files would be
 * downloaded from and uploaded to the car. On the sync button it writes that description as
 * sync_db.json and uploads it to the same host. The activity is the fetch's own DataCallback:
 * onUpdate hands the DataBaseSync to onSyncLoaded, which fills the labels and counts down the
 * shared latch once for each empty direction. startTransfers starts the downloader, and goes
 * straight to startUpload only when there is nothing to download. Any downloader or uploader still
 * held is cancelled in onDestroy.
 */
package com.fenteria.mystyle.ui.upload;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.DataBaseSync;
import com.fenteria.mystyle.task.song_handler.GetSyncSongTask;
import com.fenteria.mystyle.task.upload_file_handler.UpLoadSongsTask;
import com.fenteria.mystyle.utils.MultiFileDownloader;
import com.fenteria.mystyle.utils.UploadSongsManager;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.image.HttpMethod;
import com.obtazo.library.util.DisplayUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 连接车载之后的同步数据交换界面
 */
@SuppressWarnings("javadoc")
@Deprecated
public final class ExchangeFileWithCarActivity extends AbsBaseActivity implements View.OnClickListener, DataCallback {

	@Override
	public void notifyError(String msg, int code) {

	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onUpdate(Object data) {
		// The cast assumes the sync task always delivers a DataBaseSync; any other type throws
		// ClassCastException here.
		onSyncLoaded((DataBaseSync) data);
	}

	@Override
	public void onSuccess(Object data) {
		onDbReady((DataBaseSync) data);
	}

	public void onSyncLoaded(DataBaseSync dbSync) {
		// A null result from the sync task closes the screen instead of showing counts.
		if (dbSync == null) finish();
		else {
			// The object returned by refresh() is kept, not the argument, so later code reads the
			// refreshed lists.
			this.dbSync = dbSync.refresh();
			progressBar.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
			syncButton.setVisibility(View.VISIBLE);

			List<String> needDownloadFiles = this.dbSync.files;
			List<String> needUploadFiles = this.dbSync.localFiles;

			if (needDownloadFiles.size() > 0) {
				downloadText.setVisibility(View.VISIBLE);
				downloadText.setText("将要从车载下载 " + needDownloadFiles.size() + " 个文件");
			} else {
				// Each empty direction counts the two-count latch down once, so with nothing to
				// download and nothing to upload it reaches zero here.
				latch.countDown();
			}
			if (needUploadFiles.size() > 0) {
				uploadText.setVisibility(View.VISIBLE);
				uploadText.setText("将要向车载上传 " + needUploadFiles.size() + " 个文件");
			} else {
				latch.countDown();
			}
			// With both lists empty, the download label is reused as a "nothing to sync" message
			// and the sync button is hidden again after being shown above.
			if (needDownloadFiles.size() == 0 && needUploadFiles.size() == 0) {
				downloadText.setVisibility(View.VISIBLE);
				listContainer.setPadding(0, DisplayUtil.dpToPxInt(10), 0, 0);
				downloadText.setText("没有文件需要同步");
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) downloadText.getLayoutParams();
				lp.setMargins(0, 0, 0, DisplayUtil.dpToPxInt(10));
				downloadText.setLayoutParams(lp);
				lineView.setVisibility(View.GONE);
				syncButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The latch must exist before initIntentData, because that call starts the fetch whose
		// callback counts it down.
		latch = new CountDownLatch(2);
		// Views are bound first because initIntentData sets the sync button's listener.
		initViews();
		initIntentData();
	}

	private void initIntentData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("PARAM_URL");
		// Without PARAM_URL the activity throws from onCreate rather than fetching from an empty
		// address.
		if (TextUtils.isEmpty(url)) throw new IllegalStateException("you must pass **PARAM_URL** to this class");

		syncButton.setOnClickListener(this);
		loadSyncSongs();
	}

	private void initViews() {
		setContentView(R.layout.layout_exchange_file_with_car);
		uploadText = (TextView) findViewById(R.id.upload_file_count_text);
		downloadText = (TextView) findViewById(R.id.download_file_count_text);
		infoText = (TextView) findViewById(R.id.info_file_count_text);
		hintText = (TextView) findViewById(R.id.sync_file_hint_text);
		syncButton = (Button) findViewById(R.id.sync_button);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listContainer = findViewById(R.id.listContainer);
		lineView = findViewById(R.id.view_line);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloader != null) downloader.cancel();
		if (uploader != null) uploader.cancel();
	}

	private boolean uploadStarted = false;

	/**
	 * 开始上传数据库中缺失的音频文件
	 * 
	 * @param dbSync
	 */
	void startUpload(DataBaseSync dbSync) {
		// uploadStarted is never reset, so one UploadSongsManager at most is built per activity
		// instance; a repeat call only shows a toast.
		if (uploadStarted) {
			Toast.makeText(this, "call upload twice!!!", Toast.LENGTH_SHORT).show();
			return;
		}
		uploadStarted = true;
		List<String> files = dbSync.localFiles;
		uploader = new UploadSongsManager(this, files, this.url);
		uploader.setListener(new ExchangeUploadListener(this));
		uploader.uploadAll();
	}

	/**
	 * 获取同步的数据
	 */
	private void loadSyncSongs() {
		// The activity is passed as the callback, so results arrive through onUpdate and
		// onSuccess.
		GetSyncSongTask getSyncList = new GetSyncSongTask(this, null, this, this.url);
		getSyncList.requestMode = HttpMethod.get;
		getSyncList.refresh();
		// 开启子线程
		new ExchangeWaitThread(this).start();

	}

	@Override
	public void onClick(View v) {
		// 上传数据库dbjson
		uploadSyncDb();
	}

	private void uploadSyncDb() {
		// The button is disabled before the write and upload, so a second tap cannot start another
		// JSON upload.
		syncButton.setEnabled(false);
		syncButton.setText("正在同步...");
		// syncToDatabase runs before serialization, so anything it changes in dbSync is included
		// in the JSON.
		dbSync.syncToDatabase();

		String string = new Gson().toJson(dbSync);
		// The file name is fixed, so each sync overwrites the previous JSON in the sync directory.
		final File json = new File(MApplication.getInstance().getSyncDir(), "sync_db.json");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(json);
			fos.write(string.getBytes());

		} catch (FileNotFoundException e1) {
			// Write errors are only printed; the upload below still runs with whatever the file
			// holds.
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		UpLoadSongsTask.UploadSongRequest uploadRequest = new UpLoadSongsTask.UploadSongRequest(json);
		// The JSON goes to the fetch URL with "/DBJSON/sync_db" appended; the result is handled by
		// ExchangeFileUploadListener.
		UpLoadSongsTask uploadTask = new UpLoadSongsTask(this, url + "/DBJSON/sync_db", uploadRequest);
		uploadTask.addListener(new ExchangeFileUploadListener(this));
		uploadTask.refresh();

	}

	/**
	 * Starts at 2 in onCreate, one count for each transfer direction that turns out to be empty.
	 */
	CountDownLatch latch;
	private View listContainer, lineView;
	TextView uploadText, downloadText, infoText, hintText;
	Button syncButton;
	private ProgressBar progressBar;
	private String url;
	private MultiFileDownloader downloader;
	private UploadSongsManager uploader;
	DataBaseSync dbSync;

	final void startTransfers() {
		List<String> sDownloadUrls = dbSync.files;
		List<String> sUploadUrls = dbSync.localFiles;
		// These labels repeat what onSyncLoaded set, using the current dbSync lists.
		if (sDownloadUrls.size() > 0) {
			downloadText.setVisibility(View.VISIBLE);
			downloadText.setText("将要从车载下载 " + sDownloadUrls.size() + " 个文件");
		}
		if (sUploadUrls.size() > 0) {
			uploadText.setVisibility(View.VISIBLE);
			uploadText.setText("将要向车载上传 " + sUploadUrls.size() + " 个文件");
		}
		// When there are downloads, no upload is started here; only an empty download list leads
		// straight to startUpload.
		if (sDownloadUrls.size() > 0) {
			downloader = new MultiFileDownloader(this.url, sDownloadUrls);
			downloader.setListener(new ExchangeDownloadListener(this));
			downloader.prepareTasks();
		} else {
			startUpload(dbSync);
		}
	}

	/**
	 * 数据库同步之后的处理
	 * 
	 * @param dbSync
	 */
	public void onDbReady(DataBaseSync dbSync) {

	}
}

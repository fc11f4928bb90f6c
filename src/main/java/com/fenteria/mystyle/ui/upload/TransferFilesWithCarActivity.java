/*
 * Fetches a sync description from the URL passed as PARAM_URL, shows how many files must be
 * downloaded from and uploaded to the car, and builds a downloader and an uploader for the lists
 * that are not empty. As the fetch's own DataCallback, it receives the result in onSyncLoaded,
 * which also writes the description to sync_db.json and uploads it at once. Transfers start only
 * from the two buttons, and one is parked in queuedTransfer while the other has pending work. A
 * rotating status icon marks the fetch, and back press asks for confirmation while any transfer is
 * pending.
 */
package com.fenteria.mystyle.ui.upload;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.DataBaseSync;
import com.fenteria.mystyle.task.song_handler.GetSyncSongTask;
import com.fenteria.mystyle.task.upload_file_handler.UpLoadSongsTask;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.DownloadProgressListener;
import com.fenteria.mystyle.utils.MultiFileDownloader;
import com.fenteria.mystyle.utils.UploadProgressListener;
import com.fenteria.mystyle.utils.UploadSongsManager;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.image.HttpMethod;
import com.obtazo.library.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 1,从车载下载缺失文件<br>
 * 2,上传文件至车载<br>
 * 3,发送json
 */
@SuppressWarnings("unchecked")
public class TransferFilesWithCarActivity extends AbsBaseActivity implements View.OnClickListener, DataCallback {

	/**
	 * Used by the confirmation dialog in onBackPressed; confirming closes the screen even with
	 * transfers pending.
	 */
	private DialogInterface.OnClickListener confirmBackListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	private TextView tipText;
	private Button uploadButton;
	private Button downloadButton;
	private ImageView backButton;
	private TextView titleText;

	TextView uploadCountText;
	private LinearLayout uploadLayout;
	private LinearLayout downloadLayout;
	TextView downloadCountText;
	private TextView uploadHintText;
	private TextView downloadHintText;

	private void initViews() {
		statusIcon = (ImageView) findViewById(R.id.status_icon);
		tipText = (TextView) findViewById(R.id.tip_text);
		uploadButton = (Button) findViewById(R.id.upload_button);
		downloadButton = (Button) findViewById(R.id.download_button);
		backButton = (ImageView) findViewById(R.id.back_button);
		titleText = (TextView) findViewById(R.id.title_text);
		uploadCountText = (TextView) findViewById(R.id.upload_count);
		downloadCountText = (TextView) findViewById(R.id.download_count);
		uploadLayout = (LinearLayout) findViewById(R.id.upload_layout);
		downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
		uploadHintText = (TextView) findViewById(R.id.upload_hint);
		downloadHintText = (TextView) findViewById(R.id.download_hint);

		uploadButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// initIntentData starts the fetch and its animation, so statusIcon must already be bound
		// above.
		initIntentData();
	}

	private void initIntentData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("PARAM_URL");
		// Without PARAM_URL the activity throws during onCreate rather than fetching from an empty
		// address.
		if (TextUtils.isEmpty(url)) throw new IllegalStateException("you must pass **PARAM_URL** to this class");
		loadData();
	}

	private String url;
	private DataBaseSync dbSync;

	private void loadData() {
		startAnimation();
		GetSyncSongTask getSyncList = new GetSyncSongTask(this, null, this, this.url);
		getSyncList.requestMode = HttpMethod.get;
		getSyncList.refresh();
	}

	private MultiFileDownloader downloader;
	private UploadSongsManager uploader;

	@Override
	public void notifyError(String msg, int code) {
		if (!isFinishing()) {
			ToastUtils.show2(msg);
			stopAnimation();
			// pendingDownloads starts at -1 and is only compared with 1 in this class, so at its
			// initial value the layout stays visible.
			if (pendingDownloads == 1) {
				downloadLayout.setVisibility(View.GONE);
				showIdleIcon();
			}
		}
	}

	@Override
	public void onComplete() {
		if (!isFinishing()) {
			stopAnimation();
			if (pendingDownloads == 1) {
				downloadLayout.setVisibility(View.GONE);
				showIdleIcon();
			}
		}
	}

	final void showIdleIcon() {
		// The idle icon is shown only when no transfer is waiting in queuedTransfer. A queued task
		// keeps the current icon.
		if(this.queuedTransfer == null) statusIcon.setImageResource(R.drawable.button_transfer_idle_icon);
		
	}

	@Override
	public void onUpdate(Object data) {
		onSyncLoaded((DataBaseSync) data);
	}

	@Override
	public void onSuccess(Object data) {
		onDbReady((DataBaseSync) data);
	}

	public void onSyncLoaded(DataBaseSync dbSync) {
		// The busy icon is set even when the result is null and the screen is about to finish.
		stopAnimation();
		statusIcon.setImageResource(R.drawable.button_transfer_busy_icon);
		if (dbSync == null) finish();
		else {
			this.dbSync = dbSync.refresh();

			List<String> needDownloadFiles = this.dbSync.downloadFiles;
			List<String> needUploadFiles = this.dbSync.uploadFiles;

			// Either list may be null; both null and empty disable that direction and leave its
			// transfer object unbuilt.
			if (needDownloadFiles != null && needDownloadFiles.size() > 0) {
				// downloadCount is set only here, so an empty list leaves the label at 0; for 3
				// files it reads "需下载3个文件".
				downloadCount = needDownloadFiles.size();
				downloader = new MultiFileDownloader(this.url, needDownloadFiles);
				downloader.setListener(downloadListener);
			} else {
				downloadLayout.setEnabled(false);
				downloadButton.setEnabled(false);
			}
			// Both layouts are shown even when disabled, so the zero counts remain visible.
			downloadLayout.setVisibility(View.VISIBLE);
			downloadCountText.setText("需下载" + downloadCount + "个文件");

			if (needUploadFiles != null && needUploadFiles.size() > 0) {
				uploadCount = needUploadFiles.size();
				uploader = new UploadSongsManager(this, needUploadFiles, this.url);
				uploader.setListener(uploadListener);
			} else {
				uploadLayout.setEnabled(false);
				uploadButton.setEnabled(false);
			}
			uploadLayout.setVisibility(View.VISIBLE);
			uploadCountText.setText("需上传" + uploadCount + "个文件");

			// With nothing to transfer in either direction, the busy icon set above is replaced by
			// the idle one.
			if(downloader == null && uploader == null){
				statusIcon.setImageResource(R.drawable.button_transfer_idle_icon);
			}
			
			// 发送json字符串到服务端
			String string = new Gson().toJson(this.dbSync);
			// The JSON is written and uploaded as soon as the list loads, regardless of the
			// buttons. Write errors are logged, and the upload is then skipped.
			final File json = new File(MApplication.getInstance().getSyncDir(), "sync_db.json");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(json);
				fos.write(string.getBytes());

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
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
			// The JSON goes to the fetch URL with "/DBJSON/sync_db" appended, and its result is
			// reported to FileTransferTaskListener.
			UpLoadSongsTask uploadTask = new UpLoadSongsTask(this, url + "/DBJSON/sync_db", uploadRequest);
			uploadTask.addListener(new FileTransferTaskListener(this));
			uploadTask.refresh();
		}
	}

	public void onDbReady(DataBaseSync dbSync) {

	}

	@Override
	public void onBackPressed() {
		// Because && binds tighter than ||, this reads as a pending download or a pending upload,
		// each guarded by its own null check.
		boolean hasTask = downloader != null && downloader.hasPendingTasks() || uploader != null && uploader.hasPendingUploads();
		if (hasTask) {
			DialogUtils.showConfirmDialog("返回上一级会中断同步数据，确定返回吗？", confirmBackListener, this);
		} else super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v == uploadButton) {

			// dbSync is still null if the fetch has not delivered, so the button closes the screen
			// instead of transferring.
			if (dbSync == null) {
				ToastUtils.show2("网络错误，请重试！");
				finish();
				return;
			}
			// syncToDatabase runs on each direction's tap, so using both buttons calls it twice.
			dbSync.syncToDatabase();
			// Disabling the button means each direction can be started from here at most once.
			uploadButton.setEnabled(false);
			// Only one direction runs at a time. If a download is pending, the uploader is stored
			// in queuedTransfer instead of being started.
			if (downloader != null && downloader.hasPendingTasks()) {
				// 下载进行中，上传排队等待
				if(uploader != null ){
					// Assigning both uploader and downloader to queuedTransfer means each of them
					// is an OnFinishedListener; a later queued one replaces an earlier one.
					this.queuedTransfer = uploader;
				}
			} else if (uploader != null) {
				// With no download pending, the upload starts at once.
				uploader.uploadAll();
			}
		} else if (v == downloadButton) {

			if (dbSync == null) {
				ToastUtils.show2("网络错误，请重试！");
				finish();
				return;
			}
			dbSync.syncToDatabase();
			downloadButton.setEnabled(false);
			// If an upload is pending, the downloader is stored in queuedTransfer instead of having
			// its tasks prepared.
			if (uploader != null && uploader.hasPendingUploads()) {
				// 上传进行中，下载排队等待
				if(downloader != null ){
					this.queuedTransfer = downloader;
				}
			} else if (downloader != null) {
				// With no upload pending, the downloader's tasks are prepared at once.
				downloader.prepareTasks();
			}
		}
		else if (v == backButton) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_transfer_with_car);
		// Rotating from 360 to 0 degrees around the icon's center spins it counter-clockwise, one
		// linear turn every 500 ms, repeating until cleared.
		rotateAnimation = new RotateAnimation(360, 0,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(500);// 设置动画持续周期
		rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数
		rotateAnimation.setRepeatMode(Animation.RESTART);
		// The animation is built before initViews because initViews leads to loadData, which
		// starts it.
		initViews();
		// The title is set after initViews because titleText is bound there.
		titleText.setText("闪传");
	}

	/**
	 * Holds the direction waiting for the other to finish; null means none is waiting, which
	 * showIdleIcon checks.
	 */
	OnFinishedListener queuedTransfer;
	
	/**
	 * Both start at -1; within this class only pendingDownloads is read, in the callback checks
	 * above.
	 */
	int pendingUploads = -1;
	int pendingDownloads = -1;

	/**
	 * Counts stay 0 for a direction with no files and are shown in its label.
	 */
	int uploadCount = 0,downloadCount = 0;
	/**
	 * The listeners exist from construction and are attached in onSyncLoaded only when a
	 * downloader or uploader is built.
	 */
	private UploadProgressListener uploadListener = new TransferUploadListener(this);
	private DownloadProgressListener downloadListener = new TransferDownloadListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each transfer object is built only for a non-empty list, so null checks guard the
		// cancels.
		if (downloader != null) downloader.cancel();
		if (uploader != null) uploader.cancel();
	}
	
	ImageView statusIcon;
	RotateAnimation rotateAnimation;
	private void startAnimation(){
		// Posting defers the icon change and start to the UI thread's queue; called during
		// onCreate, it runs once the view is attached.
		statusIcon.post(new Runnable() {
			@Override
			public void run() {
				statusIcon.setImageResource(R.drawable.button_transfer_busy_icon);
				statusIcon.startAnimation(rotateAnimation);
			}
		});
	}
	private void stopAnimation(){
		// Clearing the animation stops the spin but leaves whatever image was last set on the
		// icon.
		statusIcon.clearAnimation();
		
	}
}

/*
 * Runs on the UI thread for each progress report from TransferDownloadListener; once the last
 * pending download reaches 100 percent, it shows a completion text and the idle icon.
 */
package com.fenteria.mystyle.ui.upload;

class DownloadProgressRunnable
	implements Runnable
{
	final int progress;
	final TransferDownloadListener outer;

	DownloadProgressRunnable(TransferDownloadListener listener, int progress)
	{
		outer = listener;
		this.progress = progress;
	}

	@Override
	public void run()
	{
		if (!outer.activity.isFinishing() && outer.activity.pendingDownloads == 1 && progress == 100)
		{
			outer.activity.downloadCountText.setText("\u4E0B\u8F7D\u5DF2\u5B8C\u6210");
			outer.activity.showIdleIcon();
		}
	}
}

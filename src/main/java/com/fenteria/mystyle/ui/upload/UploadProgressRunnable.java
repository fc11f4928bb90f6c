/*
 * Runs on the UI thread for each progress report from TransferUploadListener; once pendingUploads
 * is 1 and the report is 100 percent, it shows a completion text and the idle icon.
 */
package com.fenteria.mystyle.ui.upload;

class UploadProgressRunnable
	implements Runnable
{

	final int progress;
	final TransferUploadListener outer;

	UploadProgressRunnable(TransferUploadListener listener, int progress)
	{
		outer = listener;
		this.progress = progress;
	}

	@Override
	public void run()
	{
		if (!outer.activity.isFinishing() && outer.activity.pendingUploads == 1 && progress == 100)
		{
			outer.activity.uploadCountText.setText("\u4E0A\u4F20\u5DF2\u5B8C\u6210");
			outer.activity.showIdleIcon();
		}
	}
}

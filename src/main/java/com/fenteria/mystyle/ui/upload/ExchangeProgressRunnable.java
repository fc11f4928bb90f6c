/*
 * Shows an upload percentage in infoText on the UI thread with a leading space: a progress of 42
 * displays " 42%".
 */
package com.fenteria.mystyle.ui.upload;

import android.view.View;

class ExchangeProgressRunnable
	implements Runnable
{

	final int progress;
	final ExchangeUploadListener outer;

	ExchangeProgressRunnable(ExchangeUploadListener listener, int progress)
	{
		outer = listener;
		this.progress = progress;
	}

	@Override
	public void run()
	{
		outer.activity.infoText.setVisibility(View.VISIBLE);
		outer.activity.infoText.setText((new StringBuilder(" ")).append(progress).append("%").toString());
	}
}

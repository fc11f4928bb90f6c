package com.fenteria.mystyle.ui.upload;

/**
 * Starts rotateAnimation on the status icon. It touches a view, so it must run on the UI thread.
 */
class StartAnimationRunnable
	implements Runnable
{

	final TransferFilesWithCarActivity activity;

	StartAnimationRunnable(TransferFilesWithCarActivity transferfileswithcaractivity)
	{
		activity = transferfileswithcaractivity;
	}

	@Override
	public void run()
	{
		activity.statusIcon.startAnimation(activity.rotateAnimation);
	}
}

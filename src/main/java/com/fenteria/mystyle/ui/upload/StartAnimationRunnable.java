/*
 * Starts rotateAnimation on the status icon of the transfer screen when the runnable is run.
 */
package com.fenteria.mystyle.ui.upload;

class StartAnimationRunnable
	implements Runnable
{

	final TransferFilesWithCarActivity activity;

	StartAnimationRunnable(TransferFilesWithCarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.statusIcon.startAnimation(activity.rotateAnimation);
	}
}

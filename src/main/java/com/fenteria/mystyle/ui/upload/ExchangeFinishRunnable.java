/*
 * Posted by ExchangeWaitThread once the latch opens; unless the activity is finishing, it closes
 * dbSync when set and puts the exchange-finished text on the sync button.
 */
package com.fenteria.mystyle.ui.upload;

class ExchangeFinishRunnable
	implements Runnable
{

	final ExchangeWaitThread thread;

	ExchangeFinishRunnable(ExchangeWaitThread thread)
	{
		this.thread = thread;
	}

	@Override
	public void run()
	{
		if (!thread.activity.isFinishing())
		{
			if (thread.activity.dbSync != null)
				thread.activity.dbSync.close();
			thread.activity.syncButton.setText("\u6587\u4EF6\u4EA4\u6362\u5B8C\u6BD5");
		}
	}
}

/*
 * Blocks on the activity's latch until the exchange listeners count it down, then posts
 * ExchangeFinishRunnable to the UI thread.
 */
package com.fenteria.mystyle.ui.upload;

public class ExchangeWaitThread extends Thread 
{

	final ExchangeFileWithCarActivity activity;

	public ExchangeWaitThread(ExchangeFileWithCarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		try
		{
			activity.latch.await();
		}
		catch (InterruptedException e)
		{
			// An interrupt is only logged; the finish step still gets posted.
			e.printStackTrace();
		}
		super.run();
		activity.runOnUiThread(new ExchangeFinishRunnable(this));
	}
}

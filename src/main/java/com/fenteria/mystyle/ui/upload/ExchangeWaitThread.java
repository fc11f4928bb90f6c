package com.fenteria.mystyle.ui.upload;

/**
 * Waits until both exchange halves count the latch down, then reports completion on the UI thread.
 */
public class ExchangeWaitThread extends Thread 
{

	final ExchangeFileWithCarActivity activity;

	public ExchangeWaitThread(ExchangeFileWithCarActivity exchangefilewithcaractivity)
	{
		activity = exchangefilewithcaractivity;
	}

	@Override
	public void run()
	{
		try
		{
			activity.latch.await();
		}
		catch (InterruptedException interruptedexception)
		{
			// Completion is still reported even if the wait is interrupted.
			interruptedexception.printStackTrace();
		}
		super.run();
		activity.runOnUiThread(new ExchangeFinishRunnable(this));
	}
}

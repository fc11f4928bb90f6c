/*
 * Runs one DataLoader request as a Callable on a background thread and lets the loader cancel it
 * from elsewhere through release. execute lowers the thread priority, may wait for a location fix
 * when the owner is reloading, then calls requestData. A throw goes to the helper and to
 * retryOrError, and a non-null result goes to handleSuccess unless release set finished in the
 * meantime. Both execute and release null the owner, so a task acts once.
 */
package com.obtazo.library.abs;

import android.os.Process;

import com.obtazo.library.image.HttpClientUtil;
import com.obtazo.library.image.LocationHelper;

import java.io.Serializable;
import java.util.concurrent.Callable;

public final class LoadTask<T extends Serializable>  implements Callable {
	
	private DataLoader<T> owner;
	
	public boolean cacheResult;
	public boolean stopped;
	public boolean finished;

	public LoadTask(DataLoader<T> owner)
	{
		this.owner = owner;
	}

	/**
	 * Acts only while the owner is loading and the task is unfinished. It cancels the HTTP request
	 * keyed by the owner's hashCode and dismisses the dialog; when notifyComplete is set it
	 * dispatches onComplete.
	 */
	final void release(boolean notifyComplete)
	{
		DataLoader<T> o = this.owner;
		if (o != null && !finished)
		{
			if (o.loading)
			{
				HttpClientUtil.cancel(o.hashCode());	
				o.loading = false;
				finished = true;
				if (o.showProgress && o.dialog != null && o.dialog.isShowing())
				{
					try {
						o.dialog.dismiss();
					} catch (Exception e) {
					}
				}
                if(notifyComplete){
					o.dispatchComplete();
				}
				this.owner = null;
			}
		}
	}

	final void cancel()
	{
		release(false);
	}

	@Override
	public Object call() {
		return execute();
	}
	
	public T execute() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		T result = null;
		DataLoader<T> o = this.owner;
		if(o!=null){
			if (o.reloading){
				  waitUntilReady();
			}

			// A release during the wait marks the task finished, and no request is made.
			if(finished){
				o.loading = false;
				return result;
			}

			try {	
				result = o.requestData(this);
			} catch (Throwable e) {
				e.printStackTrace();
				if (o.useHelper && o.helper!=null)
				{
					o.helper.onError();
				}
				o.loading = false;
				o.retryOrError(e.getMessage(), 0);
			}
			if(!finished && result!=null){
				o.handleSuccess(result, cacheResult, false);
			}
			this.owner = null;
		}
        return result;
	}

	protected boolean waitUntilReady() {
		// At most 100 polls of 100 ms, about 10 s, stopping once the task is finished, a last
		// location exists or location is disabled.
		for(int i=0;i<100;i++){
			if(finished || LocationHelper.getLastLocation()!=null || !LocationHelper.isLocationEnabled())
				break;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
   	    return true;
    }
}

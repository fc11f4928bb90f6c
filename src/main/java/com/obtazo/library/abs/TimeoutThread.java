/*
 * Backoff retry: doubles owner.retryCount and sleeps that many seconds (1 becomes 2, so 2 s). It
 * then restarts the load if retries are enabled, the task is unfinished and nothing is loading.
 */
package com.obtazo.library.abs;

class TimeoutThread extends Thread {
	final DataLoader owner;

	TimeoutThread(DataLoader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.retryCount = owner.retryCount * 2;
			sleep((1000 * owner.retryCount));// 下次重试的间隔时长
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// 超时后再次重试
		if (owner.retryEnabled && owner.task !=null && !owner.task.finished
				&& !owner.loading)
		{	
			owner.startLoad(owner.task.cacheResult , true);
		}
	}
}

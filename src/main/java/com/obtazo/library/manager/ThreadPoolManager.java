package com.obtazo.library.manager;

import com.obtazo.library.image.ThreadPools;

/**
 * The app's name for ThreadPools: cacheExecute for local work (files, cache, database),
 * httpExecute for network work, which runs on the limited pool.
 */
public final class ThreadPoolManager {

	private ThreadPoolManager() {
	}

	public static void cacheExecute(Runnable runnable) {
		ThreadPools.execute(runnable);
	}

	public static void httpExecute(Runnable runnable) {
		ThreadPools.executeLimited(runnable);
	}
}

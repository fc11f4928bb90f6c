package com.obtazo.library.helper;

import com.obtazo.library.image.ThreadPools;

/**
 * The chat code's name for ThreadPools.
 */
public final class AsyncExecutor {

	private AsyncExecutor() {
	}

	public static void executeLimited(Runnable runnable) {
		ThreadPools.executeLimited(runnable);
	}
}

/*
 * Provides three fixed-size executors for the image code: execute for work with no result,
 * executeLimited for work capped at three threads, and submit for tasks that return a Future.
 */
package com.obtazo.library.image;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {

    private static final ThreadPoolExecutor defaultPool;
    private static final ThreadPoolExecutor limitedPool;
    private static final ThreadPoolExecutor callPool;

    static {
        int processors = Runtime.getRuntime().availableProcessors();
        // Core and maximum are both twice the processor count, so 4 cores give 8 threads. The
        // queue is unbounded, so while the pool runs, extra tasks wait instead of falling to the
        // caller-runs policy.
        defaultPool = new ThreadPoolExecutor(processors<<1, processors<<1, 0, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy());
        limitedPool = new ThreadPoolExecutor(3, 3, 0, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy());
        callPool = new ThreadPoolExecutor(processors<<1, processors<<1, 0, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static <T> Future<T> submit(Callable<T> task) { return callPool.submit(task); }

    public static void execute(Runnable runnable) { defaultPool.execute(runnable); }

    public static void executeLimited(Runnable runnable) { limitedPool.execute(runnable); }
}

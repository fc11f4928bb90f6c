package com.obtazo.library.abs;

import java.lang.reflect.Field;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener (pom.xml): no load a test started runs on into the next test. A load left running
 * reads the network list (HttpClientUtil.isNetworkAvailable) while a Robolectric reset refills it, reads
 * it half filled, and the exception would reach the crash handler MApplication set, which ends the JVM.
 * Robolectric resets at a test's end before this listener hears of it, so pom.xml has Robolectric put the
 * crash handler from before the test back first (installDefaultUncaughtExceptionHandler): a load caught
 * in that reset prints its exception and dies. So when a test ends, a retry still waiting to run
 * (TimeoutThread, up to 64 s) is called off, the test being over, and every load thread is joined. The
 * app's classes run in Robolectric's sandbox, so their threads and fields are reached by reflection.
 */
public final class LoadThreadsJoiner extends RunListener {

	@Override
	public void testFinished(Description description) throws Exception {
		for (Thread load = nextLoad(); load != null; load = nextLoad()) {
			if (load.getClass().getName().equals(TimeoutThread.class.getName())) {
				Field owner = load.getClass().getDeclaredField("owner");
				owner.setAccessible(true);
				Object loader = owner.get(load);
				loader.getClass().getField("retryEnabled").setBoolean(loader, false);
				load.interrupt();
			}
			load.join();
		}
	}

	/** A LoadThread or TimeoutThread still alive, or null. */
	private static Thread nextLoad() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String name = t.getClass().getName();
			if (name.equals(LoadThread.class.getName()) || name.equals(TimeoutThread.class.getName())) {
				return t;
			}
		}
		return null;
	}
}

package com.obtazo.library.abs;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.RuntimeEnvironment;

/**
 * Makes app an instance of BaseApplication over Robolectric's plain Application, so the library's
 * BaseApplication.getInstance() works without starting the app's own Application class.
 */
public final class LibraryAppRule {

	private LibraryAppRule() {
	}

	public static <A extends BaseApplication> A install(A app) throws Exception {
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(app, RuntimeEnvironment.getApplication());
		Field instance = BaseApplication.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, app);
		return app;
	}

	public static final class PlainApp extends BaseApplication {
		@Override
		protected void onCacheReady() {
		}
	}
}

/*
 * handleQrResult ignores null results and passes the rest to TaskRunner.post as a
 * QrResultRunnable; getYchParams splits the ych query value.
 */
package com.fenteria.mystyle.utils;

import android.net.Uri;

import com.obtazo.library.abs.BaseActivity;
import com.obtazo.library.util.TaskRunner;

public final class QrUtils {

	public static void handleQrResult(final BaseActivity activity, final String result) {
		if (result != null) {
			TaskRunner.post(new QrResultRunnable(result, activity));
		}
	}

	public static String[] getYchParams(String result) {
		// Turning @#@ into commas makes the value splittable, e.g. "h?ych=100@#@ab" gives
		// ["100","ab"].
		result = result.replace("@#@", ",");
		Uri uri = Uri.parse(result);
		String ych = uri.getQueryParameter("ych");
		if (ych == null) {
			return new String[0];
		}
		return ych.split(",");
	}
}

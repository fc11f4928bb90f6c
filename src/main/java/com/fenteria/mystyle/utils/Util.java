package com.fenteria.mystyle.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The screens' older names for DialogUtils' jobs: each does what DialogUtils does under its own name.
 */
public final class Util {

	private Util() {
	}

	/** True (and the login screen opened) when no user is logged in. */
	public static boolean needOpenLogin(Context context) {
		return DialogUtils.checkLogin(context);
	}

	/** Shows the message; its button finishes the activity. */
	public static void showForceExitDialog(String message, Activity activity) {
		DialogUtils.showMessage(message, activity);
	}

	public static void showForceExitDialog(String message, String button, Activity activity) {
		DialogUtils.showMessageAndFinish(message, button, activity);
	}

	/** A yes/no dialog with the default button texts; both buttons go to the listener. */
	public static AlertDialog showDialog(String message, OnClickListener listener, Context context) {
		return DialogUtils.showDialog(message, listener, context);
	}

	/** A yes/no dialog with the given button texts, shown at once. */
	public static AlertDialog showDialog(String message, String okText, String noText, OnClickListener listener,
			Context context) {
		AlertDialog dialog = DialogUtils.createConfirmDialog(context, message, listener, okText, noText, true, true);
		dialog.show();
		return dialog;
	}

	/** A confirm dialog with the default texts, shown at once. */
	public static AlertDialog createAlertDialog(Context context, String message, OnClickListener listener) {
		AlertDialog dialog = DialogUtils.createConfirmDialog(context, message, listener, "确定", "取消", true, true);
		dialog.show();
		return dialog;
	}

	/** A confirm dialog with the given texts; the caller shows it. */
	public static AlertDialog createAlertDialog(Context context, String message, OnClickListener listener, String okText,
			String noText, boolean canceledOnTouchOutside, boolean cancelable) {
		return DialogUtils.createConfirmDialog(context, message, listener, okText, noText, canceledOnTouchOutside,
				cancelable);
	}

	public static int generateViewId() {
		return DialogUtils.nextSequence();
	}

	public static void setTextViewDrawableLeft(TextView view, int resId, Context context) {
		DialogUtils.setDrawableLeft(view, resId, context);
	}

	public static String getDeviceId(Activity activity) {
		return DialogUtils.getDeviceId(activity);
	}

	public static String getDeviceInfo(Context context) {
		return DialogUtils.buildDeviceInfo(context);
	}

	public static String getVersion(Context context) {
		return DialogUtils.getVersionName(context);
	}

	public static int getVersionCode(Context context) {
		return DialogUtils.getVersionCode(context);
	}

	public static void scanFile(Context context, String path) {
		DialogUtils.scanMediaFile(context, path);
	}

	/** Milliseconds as m:ss. */
	public static String convertToReadableDuration(long millis) {
		return StringUtils.formatDuration((int) millis);
	}

	/** The file's text (UTF-8); "" when it cannot be read. */
	public static String readFileToString(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(new File(path));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

/*
 * Gathers static helpers used across the app's screens: building and showing alert dialogs and a
 * popup window, reading package, manifest and telephony details, a login gate, blocking HTTP GET
 * and POST that return the response body as bytes, SHA-1 hex digests, a wrapping sequence counter
 * and an emoji check. The dialog builders send every button to one caller-supplied listener, while
 * showMessageAndFinish closes its activity through ActivityFinishListener. Each HTTP call builds
 * its own client with createHttpClient and returns null on any failure. Most methods near the end
 * forward to the helpers above under other names.
 */
package com.fenteria.mystyle.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.ui.user.LoginMainActivity;
import com.obtazo.library.util.DisplayUtil;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class DialogUtils {

	/** 自动增长的序列生成器 */
	private static final AtomicInteger sequence = new AtomicInteger(1);

	/**
	 * Builds a dialog without a title and does not show it; the "" title is never applied because
	 * hasTitle is false.
	 */
	public static AlertDialog createConfirmDialog(Context context, String msg, OnClickListener listener, String okText, String noText,
			boolean canceledOnTouchOutside, boolean cancelable) {

		AlertDialog dialog = createDialog(context, msg, false, "", listener, okText, noText, canceledOnTouchOutside, cancelable);

		return dialog;

	}

	/**
	 * Creates a dialog without showing it; all buttons report to the same listener, which tells
	 * them apart by its which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE). A null noText gives a
	 * single-button dialog, and the title is used only when hasTitle is true.
	 */
	public static AlertDialog createDialog(Context context, String msg, boolean hasTitle, String title, OnClickListener listener, String okText,
			String noText, boolean canceledOnTouchOutside, boolean cancelable) {

		AlertDialog alertDialog = new Builder(context).create();
		if (hasTitle) {
			alertDialog.setTitle(title);
		}

		alertDialog.setMessage(msg);
		alertDialog.setButton(Dialog.BUTTON_POSITIVE, okText, listener);

		if (noText != null) {
			alertDialog.setButton(Dialog.BUTTON_NEGATIVE, noText, listener);
		}

		alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		alertDialog.setCancelable(cancelable);

		return alertDialog;

	}

	/**
	 * Shows a two-button dialog at once and returns it so the caller can dismiss it later; the
	 * listener gets both the cancel and confirm taps, and back or outside touches can still cancel
	 * it because cancelable keeps its default.
	 */
	public static AlertDialog showDialog(String msg, OnClickListener listener, Context context) {

		AlertDialog alertDialog = new Builder(context).create();

		alertDialog.setMessage(msg);
		alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "取消", listener);
		alertDialog.setButton(Dialog.BUTTON_POSITIVE, "确定", listener);

		alertDialog.show();
		return alertDialog;

	}

	/**
	 * The context parameter is not read; the width comes from DisplayUtil.dpToPxInt(150) and the
	 * height follows the content view.
	 */
	public static PopupWindow createPopupWindow(View contentView, Context context) {
		int popupWidth = DisplayUtil.dpToPxInt(150.0F);

		PopupWindow popupWindow = new PopupWindow(contentView, popupWidth, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		// A non-null background lets outside touches and the back key dismiss the focusable popup,
		// and transparent keeps the content view's own look.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.animationPreview);

		return popupWindow;

	}

	/**
	 * Uses the application context from MApplication, so no activity is needed; the value comes
	 * straight from TelephonyManager and can be null, for example with no SIM.
	 */
	public static String getSubscriberId() {
		TelephonyManager tm = (TelephonyManager) MApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getSubscriberId();

	}

	/**
	 * 
	 * Return a string formatted to show two decimals for a double value d
	 * */
	public static String formatTwoDecimals(double d) {
		// The pattern always prints at least one integer digit and exactly two decimals, so 7
		// gives "7.00" and 0.456 gives "0.46"; the decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(d);

	}

	public static String getDeviceId(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 通过metaData name获取value
	 */
	public static String getMetaData(String name) {
		String value = "";
		try {
			ApplicationInfo ai = MApplication.getInstance().getPackageManager()
					.getApplicationInfo(MApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// getString with a default returns "" when the key is absent, so callers get "" rather
			// than null for a missing entry.
			value = bundle.getString(name, "");

		} catch (NameNotFoundException e) {
			// An unknown package also yields "", the same result as a missing key.
			return "";
		}

		return value;
	}

	/**
	 * 扫描媒体文件
	 */
	public static void scanMediaFile(Context context, String filePath) {

		// Null MIME types let the scanner infer the type from the file, and the listener ignores
		// the result, so the caller gets no feedback on completion.
		MediaScannerConnection.scanFile(context, new String[] { filePath }, null, new MediaScanListener());

	}

	/*
	 * 根据资源id，设置控件左边的图片，上、右、下三个方向设置为NULL
	 */
	public static void setDrawableLeft(TextView view, int resId, Context context) {
		// The drawable keeps its intrinsic size, and any drawables already set on the top, right
		// and bottom are removed.
		view.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(resId), null, null, null);
	}

	/**
	 * Skips activities that are already finishing; the "确定" argument becomes the text of the only
	 * button, and tapping it closes the activity.
	 */
	public static void showMessage(String message, final Activity activity) {
		if (activity != null && !activity.isFinishing())
			showMessageAndFinish(message, "确定", activity);
	}

	public static void showMessageAndFinish(String message, String title, final Activity activity) {
		if (activity == null || activity.isFinishing())
			return;

		Builder builder = new Builder(activity);
		// Not cancelable, so the back key cannot close the dialog and skip the finish; the button
		// is the only way out.
		builder.setCancelable(false);
		builder.setMessage(message);
		AlertDialog dialog = builder.create();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, title, new ActivityFinishListener(activity));
		dialog.show();

		// The message view exists only once the dialog has been shown, so this lookup must stay
		// after show().
		TextView msgTxtView = (TextView) dialog.findViewById(android.R.id.message);

		msgTxtView.setGravity(Gravity.CENTER);
	}

	/**
	 * Returns true, after opening the login screen, when nobody is logged in, and false when a
	 * user is available. If the cached user is missing but the session flag is set, the first user
	 * stored by UserInfoDao is restored into AppConfig; when none is stored, the flag is cleared
	 * so later calls skip the database. The context must be an Activity because of the cast below.
	 */
	public static boolean checkLogin(Context context) {
		boolean unlogined = false;
		UserInfo userInfo = AppConfig.getUserInfo();

		if (userInfo == null || userInfo.uid.isEmpty()) {
			if (AppConfig.sessionValid) {
				UserInfoDao udao = new UserInfoDao();
				UserInfo info = udao.getFirstUser();
				// The DAO is closed right after the single read, before its result is used.
				udao.close();
				if (info != null) {
					AppConfig.setUserInfo(info);
					userInfo = info;
				} else
					AppConfig.sessionValid = false;
			}
		}

		if (userInfo == null || userInfo.uid.isEmpty()) {
			// Request code 0 is what the calling activity receives in onActivityResult when the
			// login screen returns.
			Intent intent = new Intent(context, LoginMainActivity.class);
			((Activity) context).startActivityForResult(intent, 0);
			unlogined = true;
		}

		return unlogined;
	}

	/**
	 * Sends json as a UTF-8 JSON body and blocks until the reply arrives, so it must not run on
	 * the main thread. It returns the body bytes only for status 200; an empty url, any other
	 * status or any exception gives null, with the cause logged under the "devlog" tag.
	 */
	public static byte[] httpPost(String url, String json) {
		if (url == null || url.length() == 0) {
			Log.e("devlog", "httpPost, url is null");
			return null;
		}

		// A fresh client and connection manager are created for every request.
		HttpClient httpClient = createHttpClient();
		HttpPost httpPost = new HttpPost(url);

		byte[] rsp = null;
		try {
			StringEntity entity = new StringEntity(json, HTTP.UTF_8);
			httpPost.setEntity(entity);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.e("devlog", "httpGet fail, status code = " + httpResponse.getStatusLine().getStatusCode());
			} else {
				rsp = EntityUtils.toByteArray(httpResponse.getEntity());
			}
		} catch (Exception e) {
			Log.e("devlog", "httpPost exception, e = " + e.getMessage());
			e.printStackTrace();
		}

		return rsp;
	}

	/**
	 * Returns the current value and advances the counter, so calls yield 1, 2, 3 and so on; once
	 * 0x00ffffff (16777215) has been handed out, the next stored value is 1, so results stay
	 * within 1..16777215 and are never 0. The compareAndSet loop retries when another thread moved
	 * the counter between the get and the set, so two threads never receive the same value within
	 * one cycle.
	 */
	public static int nextSequence() {
		for (;;) {
			int current = sequence.get();
			int next = current + 1;
			if (next > 0x00ffffff)
				next = 1;
			if (sequence.compareAndSet(current, next))
				return current;
		}
	}

	/**
	 * Like showDialog, but back and outside touches cannot close it, so the user must pick one of
	 * the two buttons, and both are reported to the listener.
	 */
	public static AlertDialog showNonCancelableDialog(String msg, OnClickListener listener, Context context) {

		AlertDialog alertDialog = new Builder(context).create();

		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", listener);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", listener);

		alertDialog.show();
		return alertDialog;

	}

	/**
	 * Returns versionName from the package info, or "" when the package lookup fails; versionName
	 * itself is null when the manifest declares none.
	 */
	public static String getVersionName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			String version = packInfo.versionName;
			return version;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns the 40-character lowercase hex SHA-1 of s, or null for null or empty input or when
	 * the digest throws. getBytes uses the platform default charset, so non-ASCII input is hashed
	 * in that encoding.
	 */
	public static String sha1Hex(String s) {
		if (s == null || s.length() == 0)
			return null;

		char[] chars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(s.getBytes());
			byte[] sha = md.digest();

			int size = sha.length;
			char[] out = new char[size * 2];

			int index = 0;
			for (byte b : sha) {
				// The byte is widened to a sign-extended int before the shift, and the 0x0F mask
				// keeps only its high nibble; for byte 0xA7 this writes 'a' and then '7'.
				out[index++] = chars[0x0F & (b >>> 4)];
				out[index++] = chars[0x0F & b];
			}

			return new String(out);

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns versionCode, or 0 when the package cannot be found.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();

			PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);

			versionCode = pkgInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Registers plain HTTP on port 80 and HTTPS on 443 with the default socket factories behind a
	 * thread-safe connection manager, using HTTP/1.1 and UTF-8 content. If any step throws, a
	 * DefaultHttpClient with library defaults is returned instead, so the result is never null.
	 */
	private static HttpClient createHttpClient() {
		HttpClient httpClient = null;
		try {
			// 使用系统默认的证书与主机名校验
			SSLSocketFactory ssl = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", ssl, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			httpClient = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}

	/**
	 * Same contract as httpPost without a body: the response bytes for status 200, and null
	 * otherwise, logged under "devlog".
	 */
	public static byte[] httpGet(String url) {
		if (url == null || url.length() == 0) {
			Log.e("devlog", "httpGet, url is null");
			return null;
		}

		HttpClient httpClient = createHttpClient();
		HttpGet httpGet = new HttpGet(url);

		byte[] rsp = null;
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.e("devlog", "httpGet fail, status code = " + httpResponse.getStatusLine().getStatusCode());
			} else {
				rsp = EntityUtils.toByteArray(httpResponse.getEntity());
			}
		} catch (Exception e) {
			Log.e("devlog", "httpGet exception, e = " + e.getMessage());
			e.printStackTrace();
		}

		return rsp;
	}

	/**
	 * Builds one semicolon-separated line of Key:value pairs: model, app version, device id, line
	 * number, the screen sizes from DisplayUtil, SDK level and CPU ABI. If reading the app version
	 * throws, the version and the phone number both stay ""; if only the number fails, just the
	 * number stays "". Either exception is reported to Umeng analytics.
	 */
	public static String buildDeviceInfo(Context context) {

		String deviceType = Build.MODEL;

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		PackageManager packageManager = context.getPackageManager();

		String platformVersion = Build.VERSION.SDK_INT + "";

		String appVersion = "";

		String phoneNumber = "";

		try {

			appVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;

			phoneNumber = telephonyManager.getLine1Number();

		} catch (NameNotFoundException e) {

			e.printStackTrace();

			MobclickAgent.reportError(MApplication.getInstance(), e);

		} catch (Exception e) {

			e.printStackTrace();

			MobclickAgent.reportError(MApplication.getInstance(), e);

		}

		return "Device:" + deviceType + ";Appversion:" + appVersion + ";DeviceId:" + telephonyManager.getDeviceId() + ";Line1Number:"
				+ phoneNumber + ";ScreenWidth:" + DisplayUtil.getScreenWidth() + ";ScreenHight:" + DisplayUtil.getScreenHeight()
				+ ";SdkVersion:" + platformVersion + ";CPU:" + Build.CPU_ABI;

	}

	/**
	 * True when text holds at least one code point in U+1F300–U+1FAFF or U+2600–U+27BF, so "hi😀"
	 * gives true; plain text and null or empty input give false.
	 */
	public static boolean containsEmoji(String text) {

		if (TextUtils.isEmpty(text)) {
			return false;
		}

		String regex = "[\\x{1F300}-\\x{1FAFF}\\x{2600}-\\x{27BF}]";

		// The pattern is compiled again on every call.
		Pattern pattern = Pattern.compile(regex);

		Matcher matcher = pattern.matcher(text);

		boolean isMatch = matcher.find();

		return isMatch;

	}

	/** The app's distribution channel, from the manifest's UMENG_CHANNEL meta-data. */
	public static String getChannel() {
		return getMetaData("UMENG_CHANNEL");
	}


	// The screens' other names for the jobs above. Each login check returns true, and opens the
	// login screen, when no user is logged in, as checkLogin does.

	public static boolean needLogin(Context context) {
		return checkLogin(context);
	}

	public static boolean showLoginIfNeeded(Context context) {
		return checkLogin(context);
	}

	/** A yes/no dialog; both buttons go to the listener. */
	public static AlertDialog showConfirmDialog(String msg, OnClickListener listener, Context context) {
		return showDialog(msg, listener, context);
	}

	public static AlertDialog showConfirm(String msg, OnClickListener listener, Context context) {
		return showDialog(msg, listener, context);
	}

	public static AlertDialog show(String msg, OnClickListener listener, Context context) {
		return showDialog(msg, listener, context);
	}

	/**
	 * Both device-info names return buildDeviceInfo's string unchanged.
	 */
	public static String getDeviceDetail(Context context) {
		return buildDeviceInfo(context);
	}

	public static String getLogonDevice(Context context) {
		return buildDeviceInfo(context);
	}

	/**
	 * Gives the same text as formatTwoDecimals, so 12.5 becomes "12.50".
	 */
	public static String formatMoney(double d) {
		return formatTwoDecimals(d);
	}

	public static void notifyMediaScanner(Context context, String filePath) {
		scanMediaFile(context, filePath);
	}

	public static void setDrawable(TextView view, int resId, Context context) {
		setDrawableLeft(view, resId, context);
	}

	/** Sets the drawable above the text, the other three sides empty. */
	public static void setDrawableTop(TextView view, int resId, Context context) {
		// The drawable keeps its intrinsic size, and the left, right and bottom slots are cleared.
		view.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(resId), null, null);
	}

	public static PopupWindow createPopupMenu(View contentView, Context context) {
		return createPopupWindow(contentView, context);
	}
}

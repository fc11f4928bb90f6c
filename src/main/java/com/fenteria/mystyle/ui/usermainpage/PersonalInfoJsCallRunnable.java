/*
 * Calls the page function javacalljs in the activity's WebView, and is skipped when the activity
 * is finishing or has no WebView. Flag "1" passes the media URL and the payload joined by "@@",
 * escaped; any other flag passes an empty string.
 */
package com.fenteria.mystyle.ui.usermainpage;

import com.fenteria.mystyle.config.AppConfig;

class PersonalInfoJsCallRunnable implements Runnable {
	final PersonalInfoActivity activity;
	private final String flag;
	private final String payload;

	PersonalInfoJsCallRunnable(PersonalInfoActivity activity, String flag, String payload) {
		super();
		this.activity = activity;
		this.flag = flag;
		this.payload = payload;
	}

	@Override
	public void run() {
		if ((!activity.isFinishing()) && (this.activity.webView != null))
			if (this.flag.equals("1"))
				this.activity.webView.loadUrl("javascript:javacalljs('" + escapeJsString(AppConfig.mystyleMediaUrl + "@@" + this.payload) + "')");
			else
				this.activity.webView.loadUrl("javascript:javacalljs('')");
	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "/:.@_-,;=&?".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}

package com.fenteria.mystyle.ui.usermainpage;

import com.fenteria.mystyle.config.AppConfig;

class PersonalInfoJsCallRunnable implements Runnable {
	final PersonalInfoActivity activity;
	private final String val$flag;
	private final String val$payload;

	PersonalInfoJsCallRunnable(PersonalInfoActivity this$0, String str, String str2) {
		super();
		this.activity = this$0;
		this.val$flag = str;
		this.val$payload = str2;
	}

	@Override
	public void run() {
		// Skipped once the activity is finishing or has no WebView. Any flag other than "1" calls
		// javacalljs with an empty string.
		if ((!activity.isFinishing()) && (this.activity.webView != null))
			if (this.val$flag.equals("1"))
				this.activity.webView.loadUrl("javascript:javacalljs('" + escapeJsString(AppConfig.mystyleMediaUrl + "@@" + this.val$payload) + "')");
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

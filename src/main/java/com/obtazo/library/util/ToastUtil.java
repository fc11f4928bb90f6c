package com.obtazo.library.util;

/**
 * ToastUtils under the name most screens use, with the error and confirmation toasts.
 */
public final class ToastUtil extends ToastUtils {

	public static void showErrorToast(CharSequence text) {
		show2(text);
	}

	public static void showOkToast(CharSequence text) {
		show2(text);
	}
}

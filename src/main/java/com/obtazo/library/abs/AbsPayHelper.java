package com.obtazo.library.abs;

/**
 * Payment helpers report the course of a payment to an OnPayResultListener.
 */
public abstract class AbsPayHelper {

	public interface OnPayResultListener {
		void onPayStart();

		void onPaySuccess();

		void onPayFailed(String detailMessage);
	}
}

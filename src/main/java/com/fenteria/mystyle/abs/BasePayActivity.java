/*
 * Base for payment screens that shows a blocking progress dialog while a payment runs and closes
 * with RESULT_OK on success. Results arrive either as AbsPayHelper listener calls or as
 * "action_pay_success" / "action_pay_fail" broadcasts. The receiver registered in onCreate maps
 * those broadcasts onto the same callbacks, and onDestroy unregisters it.
 */
package com.fenteria.mystyle.abs;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.obtazo.library.abs.AbsPayHelper;
import com.obtazo.library.util.ToastUtil;

public abstract class BasePayActivity extends FenteriaActivity implements
		AbsPayHelper.OnPayResultListener {
	private BroadcastReceiver receiver;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("action_pay_success");
		filter.addAction("action_pay_fail");
		// The receiver is kept in a field so that onDestroy unregisters the same object.
		registerReceiver(receiver = new MyReceiver(), filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onPayStart() {
		// Not cancellable, so the user cannot dismiss it while the payment is pending; each call
		// replaces the reference with a new dialog.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("请稍候");
		dialog.show();
	}

	@Override
	public void onPaySuccess() {
		if (dialog != null)
			dialog.dismiss();
		ToastUtil.showOkToast("付款成功");
		// The animation flag and result are set before finish so the caller sees success.
		setHasFinishAnimation(true);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onPayFailed(String detailMessage) {
		// A failure only removes the dialog; the screen stays open so the user can retry.
		if (dialog != null)
			dialog.dismiss();
	}

	private final class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "action_pay_success":
				onPaySuccess();
				break;
			case "action_pay_fail":
				onPayFailed(null);
				break;
			default:
				break;
			}
		}
	}
}

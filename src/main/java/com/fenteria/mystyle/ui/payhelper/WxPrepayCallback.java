/*
 * Finishes the prepay step on the thread TaskRunner.post targets. A successful result goes to
 * sendPayRequest, and a failure shows a toast with the status name.
 */
package com.fenteria.mystyle.ui.payhelper;

import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.StringUtils;

class WxPrepayCallback implements Runnable {
	final WxPrepayThread thread;
	final WxPrepayResult result;
	WxPrepayCallback(WxPrepayThread thread, WxPrepayResult result){
		this.thread = thread;
		this.result = result;
	}
	@Override
	public void run() {
		// Dismissed before the branch, so the dialog closes on both success and failure.
		thread.progressDialog.dismiss();
		if(result.status == WxResultCode.ERR_OK){
			Toast.makeText(MApplication.getInstance(), R.string.wx_prepay_succeeded, Toast.LENGTH_LONG).show();
			thread.owner.sendPayRequest(result);
		} else {
			Toast.makeText(MApplication.getInstance(), StringUtils.getFormattedResString(R.string.wx_prepay_failed, result.status.name()), Toast.LENGTH_LONG).show();
		}
		
	}
}

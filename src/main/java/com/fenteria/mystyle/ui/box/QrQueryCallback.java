/*
 * Handles the QR bind query for BoxQRActivity, reaching the activity, code and attempt through
 * QrQueryResultRunnable and QrQueryRunnable. On success it updates the activity, then either opens
 * the group list or offers check-in and loads group info, depending on the third scan part. An
 * unsettled status retries with a higher attempt, and any other status ends the screen.
 */
package com.fenteria.mystyle.ui.box;

import android.content.Intent;

import com.fenteria.mystyle.model.BoxResultEntity;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class QrQueryCallback implements DataCallback<BoxResultEntity> {
	final QrQueryResultRunnable parent;
	
	QrQueryCallback(QrQueryResultRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess(BoxResultEntity result) {
		
	}

	@Override
	public void notifyError(String msg, int status) {
		if (this.parent.parent.activity.progressDialog != null) this.parent.parent.activity.progressDialog.dismiss();
		// Status 12 passes the QR text to the group list screen and closes this one. Other
		// statuses, including the 0 sent by onComplete below, dismiss the dialog and toast msg.
		if(status == 12) {
			Intent intent = new Intent(this.parent.parent.activity, BoxGroupListActivity.class);
			intent.putExtra("QR", this.parent.parent.activity.scanResult);
			this.parent.parent.activity.startActivityForResult(intent, 101);
			this.parent.parent.activity.setActive(true);
			this.parent.parent.activity.finish();
		} else {
			ToastUtils.show2(msg);
		}
	}

	@Override
	public void onComplete() {
		// Completion runs the error path with an empty message and status 0.
		notifyError("", 0);
	}

	@Override
	public void onUpdate(BoxResultEntity result) {
		if (!this.parent.parent.activity.isFinishing()) {
			if (result.isSuccess) {
				if (this.parent.parent.activity.progressDialog != null) this.parent.parent.activity.progressDialog.dismiss();
				this.parent.parent.activity.scanEnabled = true;
				this.parent.parent.activity.boxResult = result;
				this.parent.parent.activity.setActive(true);
				this.parent.parent.activity.updateRelationUi();
				// When the third scan part is null or empty, the group list is opened. Otherwise
				// check-in is offered and the group info is loaded.
				if (this.parent.parent.activity.scanParts[2] == null || this.parent.parent.activity.scanParts[2].length() <= 0) {
					// launch group list screen for box
					Intent intent = new Intent(this.parent.parent.activity, BoxGroupListActivity.class);
					intent.putExtra("QR", this.parent.parent.activity.scanResult);
					this.parent.parent.activity.startActivityForResult(intent, 101);
					this.parent.parent.activity.setActive(true);
					this.parent.parent.activity.finish();
				} else {
					this.parent.parent.activity.showCheckinDialog();
					this.parent.parent.activity.loadGroupInfo(false, false);
				}
			} else if (result.status == 0) {
				// Status 0 asks for another verify with the attempt raised by one, so 1 becomes 2.
				int attempt = this.parent.parent.attempt + 1;
				this.parent.parent.activity.retryVerify(this.parent.parent.code, attempt);
			} else {
				// info is expired
				ToastUtils.show2("二维码信息过期");
				this.parent.parent.activity.setActive(true);
				this.parent.parent.activity.finish();
			}
		}
	}
	
}

/*
 * Handles the answer to a box bind query for BoxBandActivity. It reaches the activity, code and
 * attempt count through the BindQueryRunnable and BindRetryRunnable chain.
 */
package com.fenteria.mystyle.ui.box;

import com.fenteria.mystyle.model.BoxResultEntity;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class BindQueryCallback implements DataCallback<BoxResultEntity> {
	final BindQueryRunnable query;
	
	BindQueryCallback(BindQueryRunnable query) {
		this.query = query;
	}

	@Override
	public void onSuccess(BoxResultEntity result) {
		
	}

	@Override
	public void notifyError(String msg, int status) {
		if (query.parent.activity.progressDialog != null) query.parent.activity.progressDialog.dismiss();
		query.parent.activity.finishWithResult();
		
	}

	/**
	 * Completion takes the error path, so the dialog is dismissed and the activity closes with its
	 * result.
	 */
	@Override
	public void onComplete() {
		notifyError("", 0);
	}

	@Override
	public void onUpdate(BoxResultEntity result) {
		// Results that arrive after the activity has begun finishing are dropped.
		if (!query.parent.activity.isFinishing()) {
			if (result.isSuccess) {
				if (query.parent.activity.progressDialog != null) query.parent.activity.progressDialog.dismiss();
				query.parent.activity.setActive(true);
				ToastUtils.showLong("绑定成功！");
				query.parent.activity.openChat();
			} else if (result.status == 0) {
				int attempt = query.parent.attempt + 1;
				query.parent.activity.retryVerify(query.parent.code, attempt);
			} else {
				// info is expired
				ToastUtils.show2("二维码信息过期");				
				query.parent.activity.finishWithResult();
			}
		}
	}
	
}

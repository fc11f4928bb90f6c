/*
 * Receives the result of the follow-all request that ChorusPlayerAdapter starts. Only onUpdate
 * reacts: it shows a long toast whatever Boolean arrives. The success, error and completion
 * callbacks do nothing.
 */
package com.fenteria.mystyle.ui.adapter;

import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class AttentionCallback implements DataCallback<Boolean> {
	final ChorusPlayerAdapter owner;

	AttentionCallback(ChorusPlayerAdapter that) {
		this.owner = that;
	}

	@Override
	public void onSuccess(Boolean data) {

	}

	@Override
	public void notifyError(String error, int errorCode) {

	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Boolean state) {
		ToastUtils.showLong("一键关注成功！");
	}
}

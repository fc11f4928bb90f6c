/*
 * Reports the result of a box command sent by RecordedSongsAdapter.sendOperaCommand. onUpdate
 * shows a success toast for true and an error toast for false. The success, error and completion
 * callbacks do nothing.
 */
package com.fenteria.mystyle.ui.adapter;

import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

/**
 * 互动指令回调
 * 
 * 
 */
class OperaCallback implements DataCallback<Boolean> {

	final RecordedSongsAdapter adapter;

	OperaCallback(RecordedSongsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onSuccess(Boolean data) {
		onSucceeded(data);
	}

	@Override
	public void notifyError(String error, int errorCode) {

	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Boolean state) {
		showResult(state);
	}

	public void onSucceeded(Boolean data) {

	}

	void showResult(Boolean state) {
		// The Boolean is unboxed here, so a null state throws.
		if (state)
			ToastUtils.showLong("操作成功");
		else
			ToastUtils.showError("操作失败");
	}
}

/*
 * Reports the result of a box song order sent from SongListAdapter. An update carries a Boolean
 * and shows a success or failure toast; the success callback itself does nothing here.
 */
package com.fenteria.mystyle.ui.adapter;

import android.app.Activity;

import com.fenteria.mystyle.ActivityStackManager;
import com.obtazo.library.util.ToastUtils;

class VodOrderCallback implements com.obtazo.library.callback.DataCallback {
	final SongListAdapter adapter;

	VodOrderCallback(SongListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onComplete() {
	}

	public void onOrderComplete(Boolean o) {
	}

	public void showOrderResult(Boolean isSuccess) {
		if (isSuccess) {
			ToastUtils.showLong("点歌成功");
		} else {
			ToastUtils.show2("点歌失败");
		}
	}

	@Override
	public void onUpdate(Object result) {
		this.showOrderResult((Boolean) result);
	}

	@Override
	public void onSuccess(Object entity) {
		onOrderComplete((Boolean) entity);
	}

	@Override
	public void notifyError(String message, int errorCode) {
		if (adapter.context instanceof Activity) {
			Activity activity = (Activity) adapter.context;
			// Only error codes 16 and 12, on an activity that is still running, close the
			// non-essential activities and report that the KTV connection has lapsed; other errors
			// pass without notice.
			if ((errorCode == 16 || errorCode == 12) && null != activity
					&& !activity.isFinishing()) {
				ActivityStackManager.getManager()
						.finishNonEssentialActivities();

				ToastUtils.show2("与KTV的连接已失效");
			}
		}
	}
}

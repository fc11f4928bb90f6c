/*
 * Applies a successful share change on the device. When onUpdate receives "1", it flips isShare,
 * shows a toast with the new state, refreshes the adapter and sets
 * CompositionListAcitivity.hasDeleted. Other replies and the remaining callbacks do nothing.
 */
package com.fenteria.mystyle.ui.adapter;

import com.fenteria.mystyle.ui.composition.CompositionListAcitivity;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class ShareUpdateCallback implements DataCallback<String> {

	final ShareConfirmListener parent;

	ShareUpdateCallback(ShareConfirmListener parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess(String res) {
		
	}

	@Override
	public void notifyError(String message, int code) {
		
	}

	@Override
	public void onComplete() {
		
	}

	@Override
	public void onUpdate(String res) {
		if (res.equals("1")) {
			int isShare = parent.composition.isShare;
			// The flip happens only after a "1" reply, so any other reply leaves the item and its
			// icon unchanged.
			parent.composition.isShare = isShare == 0 ? 1 : 0;
			String message = "";
			if (parent.composition.isShare == 0) {
				message = "作品已转成私密，对其他用户不可见！";
			} else {
				message = "作品已公开，对其他用户可见！";
			}
			ToastUtils.showLong(message);
			parent.clickListener.adapter.notifyDataSetChanged();
			// Set after each successful toggle, not only after a deletion.
			CompositionListAcitivity.hasDeleted = true;
		}
	}

}

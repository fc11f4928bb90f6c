/*
 * Shows the result of an invite-code activation delivered through onUpdate. On success it hides
 * the code field and submit button and marks the activity result OK.
 */
package com.fenteria.mystyle.ui.user;

import android.app.Activity;
import android.view.View;

import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class InviteActivationListener implements DataCallback<Integer> {
	final InviteFriendActivity activity;

	InviteActivationListener(InviteFriendActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public void onSuccess(Integer result) {
		onActivationDone(result);
	}

	@Override
	public void notifyError(String errorMsg, int errorCode) {
	}

	@Override
	public void onComplete() {
	}

	public void onActivationDone(Integer result) {
	}

	/**
	 * 激活结果，5 表示成功
	 */
	public void onActivationResult(Integer result) {
		// Any value other than 5 is a failure. setResult only records the result, so the activity
		// stays open.
		switch (result.intValue()) {
		// 激活成功
		case 5:
			ToastUtils.showLong("激活成功");
			activity.codeEdit.setVisibility(View.GONE);
			activity.submitButton.setVisibility(View.GONE);
			activity.setResult(Activity.RESULT_OK);
			break;
		default:
			ToastUtils.show2("激活失败");
			break;
		}
	}

	@Override
	public void onUpdate(Integer updateInfo) {
		onActivationResult(updateInfo);
	}

}

/*
 * One-shot pre-draw hook that aligns the signature text left when it wraps and right when it fits
 * on one line.
 */
package com.fenteria.mystyle.ui.user;

import android.view.Gravity;
import android.view.ViewTreeObserver;

class HeadGravityPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final SettingUserInfoActivity activity;

	HeadGravityPreDrawListener(SettingUserInfoActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public boolean onPreDraw() {
		// Removed first so the hook runs once, after layout has set the line count.
		this.activity.signatureText.getViewTreeObserver()
				.removeOnPreDrawListener(HeadGravityPreDrawListener.this);
		if (this.activity.signatureText.getLineCount() > 1) {
			this.activity.signatureText.setGravity(Gravity.LEFT);
		} else {
			this.activity.signatureText.setGravity(Gravity.RIGHT);
		}
		// False cancels this frame, so the text is drawn with its new gravity.
		return false;
	}
}

package com.fenteria.mystyle.ui.upload;

import android.text.Editable;

import com.obtazo.library.listener.LimitTextWatcher;

/**
 * Keeps the work's description within 100 characters and shows its length against that limit.
 */
class DescriptionTextWatcher extends LimitTextWatcher {

	private final UploadCompositionActivity activity;

	DescriptionTextWatcher(UploadCompositionActivity activity) {
		super(100);
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		activity.countView.setText(s.length() + "/100");
	}
}

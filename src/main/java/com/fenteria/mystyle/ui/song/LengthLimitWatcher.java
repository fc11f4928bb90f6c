/*
 * Only onTextChanged acts. On every edit it passes the changed range and the cap to limitLength,
 * and the other callbacks do nothing.
 */
package com.fenteria.mystyle.ui.song;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Caps AskForSongActivity's remark at 100 display-length units, through the activity's own
 * limitLength.
 */
class LengthLimitWatcher implements TextWatcher {

	private final AskForSongActivity activity;

	LengthLimitWatcher(AskForSongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// start and count mark the characters just inserted.
		activity.limitLength(s, start, count, 100);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

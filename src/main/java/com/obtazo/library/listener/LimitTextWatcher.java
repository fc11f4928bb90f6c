package com.obtazo.library.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps an edited text at most maxLength characters long: what is typed beyond it is cut off.
 */
public class LimitTextWatcher implements TextWatcher {

	private final int maxLength;

	public LimitTextWatcher(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLength) {
			s.delete(maxLength, s.length());
		}
	}
}

package com.fenteria.im.view;

import android.app.Dialog;
import android.view.View;

/**
 * Positive button of {@link ImTextDialog}: closes the dialog, then hands the click on.
 */
class PositiveButtonListener implements View.OnClickListener {

	final Dialog dialog;
	final View.OnClickListener listener;

	PositiveButtonListener(Dialog dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (listener != null)
			listener.onClick(view);
	}
}

package com.fenteria.im.view;

import android.app.Dialog;
import android.view.View;

/**
 * Negative button of {@link ImTextDialog}: closes the dialog, then hands the click on.
 */
class NegativeButtonListener implements View.OnClickListener {

	final Dialog dialog;
	final View.OnClickListener listener;

	NegativeButtonListener(Dialog dialog, View.OnClickListener listener) {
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

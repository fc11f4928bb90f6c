package com.fenteria.mystyle.ui.upload;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorEnterKeyListener implements TextView.OnEditorActionListener{

	final UploadCompositionActivity activity;

	EditorEnterKeyListener(UploadCompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Enter is consumed; IME actions arrive with a null event and pass through.
		return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
	}
}

package com.fenteria.mystyle.ui.upload;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorEnterKeyListener implements TextView.OnEditorActionListener{

	final UploadCompositionActivity activity;

	EditorEnterKeyListener(UploadCompositionActivity uploadcompositionactivity) {
		activity = uploadcompositionactivity;
	}

	@Override
	public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
		// Enter is consumed; IME actions arrive with a null event and pass through.
		return keyevent != null && keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
	}
}

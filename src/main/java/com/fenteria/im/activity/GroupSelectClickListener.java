package com.fenteria.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fenteria.im.model.ImGroup;
import com.fenteria.im.view.ImTextDialog;

/**
 * Returns the chosen group, plus an optional message, to the caller.
 */
class GroupSelectClickListener implements android.view.View.OnClickListener {

	final ImGroupListActivity activity;
	final ImTextDialog dialog;
	final ImGroup group;

	GroupSelectClickListener(ImGroupListActivity imgrouplistactivity,
			ImTextDialog imtextdialog, ImGroup imgroup) {
		activity = imgrouplistactivity;
		dialog = imtextdialog;
		group = imgroup;
	}

	@Override
	public void onClick(View view) {
		String s = dialog.getInputText();
		Intent intent = new Intent();
		intent.putExtra("group", group);
		// The msg extra is present only when the dialog text is non-empty, so callers must handle
		// its absence.
		if (!TextUtils.isEmpty(s))
			intent.putExtra("msg", s);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}

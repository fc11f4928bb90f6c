/*
 * Confirms a group choice from a text dialog. It returns the chosen group, plus any typed text as
 * msg, to the caller with RESULT_OK and closes the list screen.
 */
package com.fenteria.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fenteria.im.model.ImGroup;
import com.fenteria.im.view.ImTextDialog;

class GroupSelectClickListener implements android.view.View.OnClickListener {

	final ImGroupListActivity activity;
	final ImTextDialog dialog;
	final ImGroup group;

	GroupSelectClickListener(ImGroupListActivity activity,
			ImTextDialog dialog, ImGroup group) {
		this.activity = activity;
		this.dialog = dialog;
		this.group = group;
	}

	@Override
	public void onClick(View view) {
		String message = dialog.getInputText();
		Intent intent = new Intent();
		intent.putExtra("group", group);
		// Empty or null input adds no msg extra at all, so the caller must treat a missing msg as
		// no message.
		if (!TextUtils.isEmpty(message))
			intent.putExtra("msg", message);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}

/*
 * Returns the member picked in a two-item dialog to the caller of BoxGroupStoreActivity and closes
 * that activity.
 */
package com.fenteria.mystyle.ui.box;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenteria.im.model.ImGroupMember;

class MemberChoiceListener implements DialogInterface.OnClickListener {
	final BoxGroupStoreActivity activity;
	final ImGroupMember member;

	MemberChoiceListener(BoxGroupStoreActivity activity, ImGroupMember member) {
		this.activity = activity;
		this.member = member;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The item index plus one becomes the type extra, so item 0 sends type 1 and item 1 sends
		// type 2, each with the member and RESULT_OK. Other indexes, such as the negative button
		// constants, change nothing.
		switch (which) {
			case 0:
				Intent intent = new Intent();
				intent.putExtra("type", 1);
				intent.putExtra("member", member);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
				break;
			case 1:
				intent = new Intent();
				intent.putExtra("type", 2);
				intent.putExtra("member", member);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
				break;
			default:
				break;
		}
	}
}

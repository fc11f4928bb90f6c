/*
 * Confirms deletion on ChorusListAcitivity: on the positive button it reads the list item at
 * activity.maxChorusCount, which the long-press handler sets, and passes that chorus uid with the
 * signed-in user's uid to deleteChorus.
 */
package com.fenteria.mystyle.ui.song;

import android.content.DialogInterface;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.ChorusEntity;

class ChorusDeleteConfirmListener implements DialogInterface.OnClickListener {
	final ChorusListAcitivity activity;
	ChorusDeleteConfirmListener(ChorusListAcitivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.deleteChorus(((ChorusEntity) activity.listView.getAbsAdapter().getItemAt(activity.maxChorusCount)).uid, AppConfig.getUserInfo().uid);
			break;
		}
	}
}

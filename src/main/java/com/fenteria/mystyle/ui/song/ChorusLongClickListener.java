/*
 * Offers deletion on a long press, but only when a user is signed in and their uid equals
 * activity.uid; both dialog buttons report to activity.deleteConfirmListener.
 */
package com.fenteria.mystyle.ui.song;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.mystyle.config.AppConfig;

class ChorusLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChorusListAcitivity activity;

	ChorusLongClickListener(ChorusListAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if ((AppConfig.getUserInfo() != null && activity.uid.equals(AppConfig.getUserInfo().uid))) {
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
			dialog.setMessage("确定要删除吗？");
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", activity.deleteConfirmListener);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", activity.deleteConfirmListener);
			dialog.show();
			// Setting this after show() still works, because the confirm listener reads it only
			// when a button is tapped later.
			activity.maxChorusCount = position;
		}
		return true;
	}
}

/*
 * Runs when the share dialog is confirmed. It requests the opposite of the item's current isShare
 * through UpdateCompositionShareTask, using the uid from AppConfig. It leaves the local flip to
 * ShareUpdateCallback.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.DialogInterface;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.task.composition_handler.UpdateCompositionShareTask;
import com.fenteria.mystyle.task.composition_handler.UpdateCompositionShareTask.UpdateCompositionShareRequet;

class ShareConfirmListener implements DialogInterface.OnClickListener {

	final ShareClickListener clickListener;
	final CompositionList composition;

	ShareConfirmListener(ShareClickListener clickListener,
			CompositionList entity) {
		this.clickListener = clickListener;
		this.composition = entity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int isShare = composition.isShare;
		String songId = composition.uid;
		// isShare 0 requests 1; any other value requests 0.
		int flag = isShare == 0 ? 1 : 0;
		if (AppConfig.getUserInfo() != null) {
			String uid = AppConfig.getUserInfo().uid;
			// The task's Context comes from the icon view passed to ShareClickListener.
			new UpdateCompositionShareTask(clickListener.view.getContext(),
					new UpdateCompositionShareRequet(flag, songId, uid),
					new ShareUpdateCallback(this)).start();
		} else {
			// Without user info, the adapter hides the share icon on every card and redraws.
			clickListener.adapter.showShareIcon = false;
			clickListener.adapter.notifyDataSetChanged();
		}
	}

}

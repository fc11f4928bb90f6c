/*
 * Starts a ShareCompositionByTypeTask for currentEntity's share uid with type "0" and no callback,
 * so nothing here sees its result; currentEntity must be set before this runs.
 */
package com.fenteria.mystyle.ui.upload;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.task.composition_handler.ShareCompositionByTypeTask;

class ShareCompositionRunnable implements Runnable {
	final NativeRecordNewActivity activity;

	ShareCompositionRunnable(NativeRecordNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new ShareCompositionByTypeTask(MApplication.getInstance(), new ShareCompositionByTypeTask.ShareCompositionByTypeRequet(activity.currentEntity.getShareUid(), "0"), null).execute();
	}
}

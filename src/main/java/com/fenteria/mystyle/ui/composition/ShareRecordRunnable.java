/*
 * Records a share with the server and bumps the local share count while the activity is alive. The
 * task is started for the current detail's uid with type "0" and no callback, so the count goes up
 * without waiting for a reply.
 */
package com.fenteria.mystyle.ui.composition;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.task.composition_handler.ShareCompositionByTypeTask;
import com.fenteria.mystyle.task.composition_handler.ShareCompositionByTypeTask.ShareCompositionByTypeRequet;

final class ShareRecordRunnable implements Runnable {

	final CompositionActivity activity;

	ShareRecordRunnable(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			ShareCompositionByTypeTask shareCompositionTask = new ShareCompositionByTypeTask(
					MApplication.getInstance(), new ShareCompositionByTypeRequet(
							activity.compositionDetail.uid, "0"), null);
			shareCompositionTask.startTask();
			activity.incrementShareCount();
		}
	}

}

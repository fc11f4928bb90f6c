package com.fenteria.mystyle.ui.composition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops playback when a recording screen opens (CompositionActivity.STOP_ACTION), and counts a
 * share when the chat screens report that a composition was shared.
 */
final class StopActionReceiver extends BroadcastReceiver {
	final CompositionActivity activity;

	StopActionReceiver(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (CompositionActivity.STOP_ACTION.equals(intent.getAction())) {
			activity.stopPlayback();
		} else if ("action_share_compostion_success".equals(intent.getAction())
				&& activity.compositionDetail != null) {
			activity.getWindow().getDecorView().post(new ShareRecordRunnable(activity));
		}
	}
}

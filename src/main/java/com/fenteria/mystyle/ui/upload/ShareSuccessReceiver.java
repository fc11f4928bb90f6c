package com.fenteria.mystyle.ui.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reports the share to the server on the share-success broadcast. The action string must match the
 * sender's spelling exactly.
 */
final class ShareSuccessReceiver extends BroadcastReceiver {
	final NativeRecordNewActivity activity;

	ShareSuccessReceiver(NativeRecordNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("action_share_compostion_success")) {
			activity.reportShare();
		}
	}
}

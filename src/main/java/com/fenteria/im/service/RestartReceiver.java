/*
 * Restarts the chat service on every broadcast it receives; XmppServiceNew registers it for screen
 * on and off.
 */
package com.fenteria.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RestartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, XmppServiceNew.class));
	}
}

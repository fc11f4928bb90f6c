/*
 * Starts the XmppServiceNew service whenever a broadcast this receiver is registered for arrives,
 * ignoring the intent's action and extras.
 */
package com.fenteria.im.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenteria.im.service.XmppServiceNew;

public final class ImBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, XmppServiceNew.class));
	}
}

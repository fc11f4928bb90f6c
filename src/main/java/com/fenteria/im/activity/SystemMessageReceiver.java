/*
 * ErrorReceiver tied to the system message list activity; its onReceive body is empty, so
 * broadcasts run no code here.
 */
package com.fenteria.im.activity;

import android.content.Context;
import android.content.Intent;

import com.fenteria.im.base.ErrorReceiver;

final class SystemMessageReceiver extends ErrorReceiver {

	final ImSystemMessageListActivity activity;
	
	SystemMessageReceiver(ImSystemMessageListActivity activty) {
		this.activity = activty;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
	
}

/*
 * A dialog button listener that opens the system Wi-Fi settings screen from its stored context,
 * whichever button was pressed.
 */
package com.fenteria.mystyle.utils;

import android.content.Context;
import android.content.DialogInterface;

final class WifiSettingsClickListener implements DialogInterface.OnClickListener {
	final Context context;

	WifiSettingsClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		WifiUtils.openWifiSettings(context);
	}

}

/*
 * Checks whether the device is on a Wi-Fi network whose SSID contains a given name. When it is
 * not, a dialog is shown whose confirm button opens the system Wi-Fi settings through
 * WifiSettingsClickListener and openWifiSettings.
 */
package com.fenteria.mystyle.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obtazo.library.util.StringUtils;

public final class WifiUtils {
	public static void openWifiSettings(Context context) {
		Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		context.startActivity(wifiSettingsIntent);
	}

	public static boolean isWifiSsid(Context context, String ssid) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();

		String currentSsid;

		boolean res = false;
		// getSSID usually returns the name wrapped in double quotes, so a contains test is used
		// instead of equality; no connection info or an empty SSID counts as no match.
		if (wi != null && !StringUtils.isEmpty(currentSsid = wi.getSSID()))
			res = currentSsid.contains(ssid);

		if (!res)
			showWifiDialog(context, ssid + "");

		return res;
	}

	public static void showWifiDialog(Context context, String ssid) {

		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("").setMessage(ssid)
				.setPositiveButton("", new WifiSettingsClickListener(context)).setNegativeButton("", null).create();

		dialog.show();
	}
}

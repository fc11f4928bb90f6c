/*
 * Checks whether the phone is on a given Wi-Fi network and, if not, can offer a dialog that opens
 * the system Wi-Fi settings. checkIsCurrentWifi compares by substring against the SSID from
 * WifiManager. getCurrentWifiName returns that SSID without its surrounding quotes.
 */
package com.fenteria.mystyle.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.app.AlertDialog;

import com.obtazo.library.util.StringUtil;

public final class WifiUtil {

	public static boolean checkIsCurrentWifi(final Context context, final String wifiName) {
		// Shows the settings dialog whenever the check fails.
		return checkIsCurrentWifi(context, wifiName, true);
	}

	public static boolean checkIsCurrentWifi(final Context context, final String wifiName, boolean needDialog) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		boolean isCurrentWifi = false;
		WifiInfo info = wifiManager.getConnectionInfo();
		String currentWifiName = null;
		if (info != null) {
			currentWifiName = info.getSSID();
			if (!StringUtil.isEmpty(currentWifiName)) {
				// A substring test, so the double quotes Android puts around a UTF-8 SSID do not
				// block a match: "\"Room8\"" contains "Room8". Missing connection info or an empty
				// SSID leaves the result false.
				isCurrentWifi = currentWifiName.contains(wifiName);
			}
		}
		if (!isCurrentWifi) {
			if(needDialog){
				showToWifiSettingDialog(context);
			}
		}
		return isCurrentWifi;
	}
	
	public static void showToWifiSettingDialog(final Context context){
		// 跳转到wifi页
		new AlertDialog.Builder(context).setTitle("请连接房间WiFi").setMessage("如已连接，请稍候片刻")
		.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				toWifiSetting(context);
			}
		}).setNegativeButton("取消",null).create().show();
	}
	
	public static void toWifiSetting(Context context){
		context.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
	}
	
	/**
	 * 获得当前Wifi ssid
	 * @param context
	 * @return
	 */
	public static String getCurrentWifiName(Context context){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
	    // Stays "" when there is no connection info; a null SSID returns null instead.
	    String ssid ="";
		if(info !=null){
			ssid  = info.getSSID(); 
	        if (ssid == null) {
				return null;
			}
			int len = ssid.length(); 
			// Example: "\"Home\"" becomes "Home". A lone '"' is kept, since len must exceed 1, and
			// unquoted names pass through unchanged.
			if (len > 1 && ssid.charAt(0) == '"' && ssid.charAt(len-1) == '"') { 
				ssid = ssid.substring(1, len-1); 
			}  
		}
		return ssid; 
	}
}

/*
 * Finds the network address of the box belonging to a group and stores it in Constants.routerAddr.
 * The constructor registers a Wi-Fi and connectivity receiver. When Wi-Fi connects, the receiver
 * waits 500 ms and calls getDeviceIp, which asks the server through GetIPByDeviceIdTask at most
 * once every 5 seconds. onTaskComplete chooses an address. Outside family mode it is stored at
 * once; in family mode it is stored only after a BoxTestTask probe to it succeeds. destory must be
 * called to unregister the receiver.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.BoxIpModel;
import com.fenteria.mystyle.model.UdpReceiveModel;
import com.fenteria.mystyle.task.box_handler.BoxTestTask;
import com.fenteria.mystyle.task.box_handler.GetIPByDeviceIdTask;
import com.fenteria.mystyle.utils.WifiUtil;
import com.obtazo.library.listener.OnTaskCompleteListener;

public class BoxIpController implements OnTaskCompleteListener<BoxIpModel> {

	/**
	 * When false, getBoxRequestUrl returns an empty string for every group.
	 */
	public static boolean enable = true;

	private WfiStateChangeReceiver wifiStateChangeReceiver;
	private Activity activity;
	private boolean isFamily;

	/**
	 * Time of the last server lookup, used by getDeviceIp to drop repeat calls.
	 */
	private long lastTime = 0l;
	private String groupId;

	public BoxIpController(Activity activity, String groupId) {
		this.activity = activity;
		this.groupId = groupId;
		registerWifiStateChangeListener();
	}

	public void setIsFamily(boolean isFamily) {
		this.isFamily = isFamily;
	}

	/**
	 * The lookup runs only when family mode and the switch are both on. A group entry in map_group
	 * wins and uses its own port. Otherwise a non-empty routerAddr is normalised with the default
	 * port. Otherwise the result is empty.
	 */
	public static String getBoxRequestUrl(String groupId, boolean isFamily) {
		String url = "";
		if (isFamily && enable) {
			if (Constants.map_group.containsKey(groupId)) {
				UdpReceiveModel udpReceiveModel = Constants.map_group.get(groupId);
				url = getAddress(udpReceiveModel.address, udpReceiveModel.port);
			} else if (!TextUtils.isEmpty(Constants.routerAddr)) {
				url = getAddress(Constants.routerAddr);
			}
		}
		return url;
	}

	public static String getAddress(String routerAddr, int port) {
		// The given port is always appended, even if the address already has one. For example, a
		// bare host name with port 8881 becomes that host with the http scheme, the port 8881 and
		// a trailing slash.
		return !routerAddr.startsWith("http") ? ("http://" + routerAddr + ":" + port + "/") : (routerAddr + ":"
				+ port + "/");
	}

	public static String getAddress(String routerAddr) {
		return routerAddr.startsWith("http") ? (routerAddr.lastIndexOf(':') > routerAddr.indexOf("://") ? (routerAddr + "/")
				: (routerAddr + ":8881/")) : (routerAddr.contains(":") ? ("http://" + routerAddr + "/")
				: ("http://" + routerAddr + ":8881/"));
	}

	public void getDeviceIp() {
		// Calls within 5000 ms of the previous lookup are dropped; for example, two connectivity
		// broadcasts 1 s apart start only one request. The time is stored before the task starts,
		// so a slow request still blocks repeats.
		if ((System.currentTimeMillis() - lastTime) < 5000l) {
			return;
		}

		lastTime = System.currentTimeMillis();

		GetIPByDeviceIdTask getIPByDeviceIdTask = new GetIPByDeviceIdTask(activity,
				new GetIPByDeviceIdTask.GetIPByDeviceIdRequest(groupId), this);
		getIPByDeviceIdTask.start();
	}

	private void registerWifiStateChangeListener() {
		IntentFilter filters = new IntentFilter();
		filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		wifiStateChangeReceiver = new WfiStateChangeReceiver();
		activity.registerReceiver(wifiStateChangeReceiver, filters);
	}

	public void destory() {
		// Swallows the exception unregisterReceiver throws when the receiver is not registered, so
		// a second call does nothing harmful.
		if (null == activity || null == wifiStateChangeReceiver) {
			return;
		}
		try {
			activity.unregisterReceiver(wifiStateChangeReceiver);
		} catch (Exception e) {
		}
	}

	class WfiStateChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Only the Wi-Fi network is checked, so a change on mobile data alone reaches the else
			// branch.
			boolean isConnecting = wifi != null && wifi.isConnectedOrConnecting();

			if (isConnecting) {
				// The posted Runnable runs on the UI thread after 500 ms and still goes through
				// getDeviceIp's 5-second throttle.
				activity.getWindow().getDecorView().postDelayed(new Runnable() {

					@Override
					public void run() {
						getDeviceIp();
					}
				}, 500);
			} else {
				Log.e("Tyler", "not connecting...");
			}
		}
	}

	@Override
	public void onTaskCancel() {
	}

	@Override
	public void onTaskComplete(BoxIpModel boxIpModel) {
		if (null == activity || activity.isFinishing()) {
			return;
		}

		String ip = "";
		String lanIp = "";
		String wifiSsid = boxIpModel.getWifiSSID();
		// If the box reports an SSID, its Wi-Fi address is used when the phone is on the same SSID
		// or when no other IP is given; otherwise getIp is used. Without an SSID, getIp is used,
		// or an empty string when that is empty.
		if (!TextUtils.isEmpty(wifiSsid)) {
			String phoneWifiSsid = WifiUtil.getCurrentWifiName(activity);
			if (wifiSsid.equals(phoneWifiSsid) || TextUtils.isEmpty(boxIpModel.getIp())) {
				ip = boxIpModel.getWifiIP();
			} else {
				ip = boxIpModel.getIp();
			}
		} else {
			lanIp = boxIpModel.getIp();
			if (TextUtils.isEmpty(lanIp)) {
				ip = "";
			} else {
				ip = boxIpModel.getIp();
			}
		}

		// Outside family mode, routerAddr is overwritten even with an empty string. In family
		// mode, an empty result falls back to getBoxRequestUrl, and a non-empty one leaves
		// routerAddr unchanged until validateIp confirms it.
		if (!isFamily) {
			Constants.routerAddr = ip;
		} else {
			// 当家庭K歌时，如果网络路由地址没获取到，则重新获取
			if (isFamily && TextUtils.isEmpty(ip)) {
				Constants.routerAddr = getBoxRequestUrl(groupId, isFamily);
			}
		}

		// 当家庭K歌时，验证获取到的IP有效性
		if (isFamily && !TextUtils.isEmpty(ip)) {
			validateIp(ip);
		}
	}

	@Override
	public void onTaskFailed(String errorMsg, int errorCode) {
	}

	@Override
	public void onTaskLoadMoreComplete(BoxIpModel result) {
	}

	/**
	 * Counts consecutive probe failures for the current validateIp call.
	 */
	private int failCount = 0;

	private void validateIp(final String address) {
		if (null == activity || activity.isFinishing()) {
			return;
		}

		// The probe URL is the normalised address followed by test. The count restarts at zero for
		// each validation.
		String requestUrl = getAddress(address) + "test";
		failCount = 0;

		final BoxTestTask task = new BoxTestTask(activity, requestUrl, null, null);
		task.addListenerWithOutPost(new OnTaskCompleteListener<Boolean>() {

			@Override
			public void onTaskFailed(String error, int code) {
				// Failures 1 to 4 restart the same task, each followed by a 2-second sleep on the
				// callback's thread. The fifth failure resets the count and stops probing, leaving
				// routerAddr unchanged.
				failCount++;
				if (failCount < 5) {
					if (null == activity || activity.isFinishing()) {
						return;
					}

					Log.e("validateIp", address + " is failed");
					// 失败之后，重新发送请求
					task.start();

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
				} else {
					failCount = 0;
				}
			}

			@Override
			public void onTaskComplete(Boolean result) {
				// On success, the raw address rather than the normalised URL is stored, and only
				// if the activity is still alive.
				failCount = 0;
				if (result && !(null == activity || activity.isFinishing())) {
					Log.e("validateIp", address + " is success");
					Constants.routerAddr = address;
				}
			}

			@Override
			public void onTaskCancel() {
			}

			@Override
			public void onTaskLoadMoreComplete(Boolean result) {
			}
		});
		task.start();
	}
}

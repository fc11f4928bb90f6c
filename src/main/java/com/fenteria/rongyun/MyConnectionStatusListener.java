/*
 * Forwards Rong IM connection-state changes to a ChatAPI. CONNECTED, DISCONNECTED and
 * KICKED_OFFLINE_BY_OTHER_CLIENT each call one ChatAPI callback inside a try block, so a failing
 * callback is printed rather than thrown back into the IM client. CONNECTING and
 * NETWORK_UNAVAILABLE are only logged, and any other status is ignored.
 */
package com.fenteria.rongyun;

import android.util.Log;

import com.fenteria.lib.chat.ChatAPI;

import io.rong.imlib.RongIMClient;

public class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
	private static String TAG = "ConnectionStatusListener";
	private ChatAPI chatApi;

	public MyConnectionStatusListener(ChatAPI chatApi) {
		this.chatApi = chatApi;
	}

	@Override
	public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
		// Statuses with no case here fall through the switch with no log and no callback.
		switch (connectionStatus) {

			case CONNECTED://连接成功。
				Log.e(TAG, "connected");
				try {
					chatApi.onConnected();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISCONNECTED://断开连接。
				try {
					chatApi.onDisconnected();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e(TAG, "onDisconnected");
				break;
			case CONNECTING://连接中。
				Log.e(TAG, "CONNECTING");
				break;
			case NETWORK_UNAVAILABLE://网络不可用。
				Log.e(TAG, "NETWORK_UNAVAILABLE");
				break;
			case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
				try {
					chatApi.onKicked();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e(TAG, "onKicked");
				break;
		}
	}
}

/*
 * Runs third-party OAuth through UMShareAPI and turns the result into either a login lookup or an
 * account binding. doOauth stores isBind and starts verification. authListener extracts the uid
 * and token and, depending on isBind, calls startTask, whose result is saved as the current user,
 * or addPlatFormStartTask, whose JSON reply updates AccountManagementActivity's last clicked
 * label. deleteNativePlatform revokes a platform's authorization and relabels that view.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.AddPlatformTask;
import com.fenteria.mystyle.task.user_handler.FindRegisteredTask;
import com.fenteria.mystyle.ui.user.AccountManagementActivity;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Dooauth {
	/**
	 * Read in the auth callback, not when doOauth starts, so a second doOauth before the first
	 * completes changes which branch the first result takes.
	 */
	private boolean isBind = false;
	private AccountManagementActivity activity;
	private int platform;

	private UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int status, Map<String, String> value) {
			try {
				if (platform == SHARE_MEDIA.WEIXIN) {
					// 微信的返回数据方式
					String access_token = value.get("access_token");
					// For this platform the openid is used as the uid; a missing openid ends the
					// callback with no task.
					String uid = value.get("openid");
					int type = 6;
					if (uid == null || uid.length() == 0) {
						return;
					}
					if (!isBind) {
						startTask(access_token, uid, type);
					} else {
						addPlatFormStartTask(uid, type);
					}
				} else if (value == null) {
					Log.d("TestData", "发生错误：" + status);
					return;
				} else {
					// A missing uid or token key makes toString throw, and the empty catch below
					// then ends the callback silently.
					String uid = value.get("uid").toString();
					String access_token = value.get("access_token").toString();

					// Stays 0 for any platform other than QZONE and SINA.
					int type = 0;

					if (platform == SHARE_MEDIA.QZONE) {
						type = 3;// QQ登录
					} else if (platform == SHARE_MEDIA.SINA) {
						type = 2;// 新浪登录
					}

					if (!isBind) {
						startTask(access_token, uid, type);
					} else {
						addPlatFormStartTask(uid, type);
					}

				}

			} catch (Exception e) {

			}

		}

		@Override
		public void onCancel(SHARE_MEDIA media, int code) {
			// code ：取消码
			Toast.makeText(MApplication.getInstance(), "已取消", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int code, Throwable error) {
		}
	};

	OnTaskCompleteListener<String> completeListener2 = new OnTaskCompleteListener<String>() {
		public void onTaskComplete(String result) {
			// Platform 1 only relabels the last clicked view; for other codes, local authorization
			// is revoked only when the task returned a non-null result.
			if (platform == 1) {
				AccountManagementActivity.lastClickedView.setText("未创建");
			} else {
				if (result != null) {
					deleteNativePlatform(platform);
				}
			}

		};

		@Override
		public void onTaskLoadMoreComplete(String result) {

		}

		@Override
		public void onTaskFailed(String error, int statusCode) {

		}

		@Override
		public void onTaskCancel() {

		}
	};
	OnTaskCompleteListener<UserInfo> completeListener = new OnTaskCompleteListener<UserInfo>() {

		@Override
		public void onTaskComplete(UserInfo user) {
			if (user != null) {
				// A null user leaves the stored user unchanged.
				Constants.setUser(user);
			}
		}

		@Override
		public void onTaskLoadMoreComplete(UserInfo result) {

		}

		@Override
		public void onTaskFailed(String error, int statusCode) {

		}

		@Override
		public void onTaskCancel() {

		}
	};

	/**
	 * 调用平台的取消绑定
	 * 
	 * @param platform
	 */
	public void deleteNativePlatform(int platform) {

		// Codes outside 2–5 leave shareMedia null, and it is passed to deleteOauth as is.
		SHARE_MEDIA shareMedia = null;
		// 2.新浪微博 3.QQ空间 4.人人网 5.豆瓣
		if (platform == 2) {
			shareMedia = SHARE_MEDIA.SINA;
		} else if (platform == 3) {
			shareMedia = SHARE_MEDIA.QZONE;
		} else if (platform == 4) {
			shareMedia = SHARE_MEDIA.RENREN;
		} else if (platform == 5) {
			shareMedia = SHARE_MEDIA.DOUBAN;
		}

		mShareAPI.deleteOauth(activity, shareMedia, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {

			}

			@Override
			public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
			}

			@Override
			public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2) {
				// The label change is posted to the UI thread, since the completion callback is
				// not assumed to run there.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (AccountManagementActivity.lastClickedView != null) {
							AccountManagementActivity.lastClickedView.setText("未绑定");
						}
					}

				});

			}

			@Override
			public void onCancel(SHARE_MEDIA arg0, int arg1) {
			}

		});
	}

	/**
	 * desc 添加绑定
	 */
	private void addPlatFormStartTask(final String appid, final int type) {
		// Builds the request on the UI thread and does nothing if no user is logged in. The type
		// is sent as text, for example 3 → "3", and isPrimary is always "0".
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (Constants.getUser() != null) {
					AddPlatformTask.AddPlatformRequest addPlatformRequest = new AddPlatformTask.AddPlatformRequest();
					addPlatformRequest.appid = appid;
					addPlatformRequest.playerId = Constants.getUser().uid;
					addPlatformRequest.isPrimary = "0";
					addPlatformRequest.useType = type + "";

					new AddPlatformTask(activity, addPlatformRequest, completeListener3).start();
				}

			}

		});

	}

	private UMShareAPI mShareAPI;

	public Dooauth(AccountManagementActivity activity) {
		this.activity = activity;
		// The API handle is bound to the activity, which doOauthVerify and deleteOauth also
		// receive.
		mShareAPI = UMShareAPI.get(activity);
	}

	/**
	 * desc 第三方登录
	 * 
	 * @param platform
	 */
	public void doOauth(Context mConext, SHARE_MEDIA platform, boolean isBind) {
		this.isBind = isBind;
		mShareAPI.doOauthVerify(activity, platform, authListener);
	}

	OnTaskCompleteListener<String> completeListener3 = new OnTaskCompleteListener<String>() {
		@Override
		public void onTaskComplete(String result) {
			// Replies of four characters or fewer are ignored without parsing. A reply such as
			// {"result":"success","items":{"status":"1"}} marks the view bound and reloads the
			// platform list; any other status changes nothing.
			if (result != null && result.length() > 4) {
				// 解析返回值
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null && jsonObject.optString("result") != null && jsonObject.optString("result").equals("success")) {
						JSONObject json_items = jsonObject.optJSONObject("items");
						if (json_items != null && json_items.optString("status") != null && !json_items.optString("status").equals("")) {
							if (json_items != null && json_items.optString("status").equals("1")) {
								// 绑定成功
								if (AccountManagementActivity.lastClickedView != null) {
									AccountManagementActivity.lastClickedView.setText("已绑定");
									// The reload runs only when a last clicked view exists.
									activity.loadPlatformList();
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		@Override
		public void onTaskLoadMoreComplete(String result) {

		}

		@Override
		public void onTaskFailed(String error, int statusCode) {
		}

		@Override
		public void onTaskCancel() {

		}
	};

	/**
	 * @Description 用授权返回的数据查询是否已注册
	 * @param access_token
	 * @param uid
	 * @param type
	 */
	private void startTask(String access_token, String uid, int type) {
		// An empty or null token or uid stops the lookup, so platforms that return no token can
		// never log in this way.
		if (access_token == null || access_token.length() == 0 || uid == null || uid.length() == 0) {
			Log.d("startTask", "access_token or uid is null");
			return;
		}

		FindRegisteredTask.FindRegisteredRequest findRegisteredRequest = new FindRegisteredTask.FindRegisteredRequest();

		findRegisteredRequest.access_token = access_token;
		findRegisteredRequest.uid = uid;
		findRegisteredRequest.type = type;
		// The device id is sent along with the credentials as the logon device.
		findRegisteredRequest.logonDevice = Util.getDeviceId(activity);

		new FindRegisteredTask(activity, findRegisteredRequest, completeListener).start();
	}
}

/*
 * Runs the follow-up to a scanned box QR code: the string is split into parts, and one of two
 * verification flows is chosen depending on whether the code carries a version. Versioned codes go
 * through RateV2ByBoxTask to learn the bound group, then through VerifyCodeV2Task with this object
 * as listener. Unversioned codes go through VerifyCodeTask, then poll QueryEnterTask with a delay
 * between attempts until success, expiry or the retry limit. Most branches end in the group chat,
 * in the group list screen, or with a toast, and finishActivity then closes the host screen. The
 * context is cast to AbsActivity throughout, so it must be one.
 */
package com.fenteria.mystyle.ui.viewmanager;

import com.fenteria.mystyle.config.AppConfig;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.util.MessageUtil;
import com.fenteria.lib.chat.message.TVBoxMessageType;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.BoxResultEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.BoxCommandBodyForLive;
import com.fenteria.mystyle.task.box_handler.GetGroupInfoTask;
import com.fenteria.mystyle.task.box_handler.QueryEnterTask;
import com.fenteria.mystyle.task.box_handler.RateV2ByBoxTask;
import com.fenteria.mystyle.task.box_handler.VerifyCodeTask;
import com.fenteria.mystyle.task.box_handler.VerifyCodeV2Task;
import com.fenteria.mystyle.ui.box.BoxBandActivity;
import com.fenteria.mystyle.ui.box.BoxGroupListActivity;
import com.fenteria.mystyle.ui.box.BoxQRActivity;
import com.fenteria.mystyle.ui.box.ImKTVRemoterActivity;
import com.fenteria.mystyle.ui.user.LoginMainActivity2;
import com.fenteria.mystyle.utils.ScanResultUtil;
import com.fenteria.mystyle.utils.WifiUtil;
import com.obtazo.library.abs.AbsActivity;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.ToastUtil;

public class BoxQRController implements
		OnTaskCompleteListener<BoxResultEntity> {
	/** 扫描到的二维码 */
	private String QRCodeStr;
	/** 关于二维码的数组 */
	private String[] QRcodeArray;
	/**
	 * Must be an AbsActivity; nearly every callback casts it and checks isFinishing before
	 * touching the UI.
	 */
	public Context mContext;
	/**
	 * Only the unversioned branch of start creates this spinner, so it is null on the versioned
	 * path; every use checks for null first.
	 */
	private ProgressDialog dlg;
	/**
	 * Set by startTask, where it may be null, and replaced by GetGroupInfo. onTaskComplete
	 * branches on whether it is null.
	 */
	private ChatMessageMessageListItem chatMessageMessageListItem;
	/**
	 * Set only in startTask; it is the box that the live command in startActivity(boolean) is sent
	 * to.
	 */
	private String deviceId;
	private String groupId;

	public BoxQRController(Context mContext, String QRCode) {
		this.mContext = mContext;
		this.QRCodeStr = QRCode;

	}

	/**
	 * Only replaces the stored string; start must be called again to act on it.
	 */
	public void setQRCode(String QRCode) {
		this.QRCodeStr = QRCode;
	}

	/** 开始走流程 */
	public void start() {
		// A null, empty or whitespace-only code stops here with a toast, and nothing is parsed.
		if (QRCodeStr == null || QRCodeStr.trim().length() == 0) {
			ToastUtil.showErrorToast("二维码信息不能为空");
			return;
		}
		QRcodeArray = ScanResultUtil.getQRCodeDetail(QRCodeStr);
		// Only a code that splits into exactly four parts goes on. Part 1 is used as the device id
		// and part 2 as the group id.
		if (QRcodeArray.length != 4) {
			ToastUtil.showErrorToast("二维码信息有误");
		} else {
			groupId = QRcodeArray[2];
			// Codes with a version skip the spinner and the polling and go straight to the rate
			// request.
			if (ScanResultUtil.hasVersionCode(QRCodeStr)) {
				// 新版本
				initTask(QRcodeArray[1], QRCodeStr);
			} else {
				// The dialog is built once and reused if start runs again on the same controller.
				if (this.dlg == null) {
					this.dlg = new ProgressDialog(mContext);
					this.dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					this.dlg.setCancelable(false);
				}
				// 旧版本
				startTask_old(Constants.getUser().uid, QRCodeStr);
			}
		}
	}

	/** 旧版本的验证二维码 */
	private void startTask_old(String playerId, String QRCode) {
		if (QRCode == null || QRCode.trim().length() == 0) {
			ToastUtil.showErrorToast("二维码信息不能为空");
			return;
		}

		QRcodeArray = ScanResultUtil.getQRCodeDetail(QRCode);
		if (QRcodeArray.length != 4) {
			ToastUtil.showErrorToast("二维码信息有误");
		} else {
			// The request also carries the name of the Wi-Fi network the phone is on.
			VerifyCodeTask.VerifyCodeRequest request = new VerifyCodeTask.VerifyCodeRequest(playerId,
					QRcodeArray[1], QRCode, QRcodeArray[2],
					WifiUtil.getCurrentWifiName(this.mContext));
			VerifyCodeTask task = new VerifyCodeTask(this.mContext, request,
					new OnTaskCompleteListener<String>() {

						public void onTaskLoadMoreComplete(
								String result) {

						}

						// A failure or cancel gives no toast; it closes the spinner and the host
						// screen.
						public void onTaskFailed(String errorMsg, int code) {
							if (dlg != null) {
								dlg.dismiss();
							}
							((AbsActivity) mContext).setHasFinishAnimation(true);
							finishActivity();
						}

						public void onTaskComplete(String result) {
							// The spinner is shown only if it is not already showing, so repeated
							// completions do not stack dialogs.
							if (dlg != null && !dlg.isShowing()) {
								dlg.setMessage("二维码校验中...");
								dlg.show();
							}
							// Polling starts at attempt 0 with the verification result as the
							// query key.
							querryResult(result, 0);
						}

						public void onTaskCancel() {
							onTaskFailed("", 0);
						}
					});
			task.start();
		}
	}

	/** 轮询。。。 */
	private void querryResult(final String result, final int count) {
		// Attempts run while count is at most maxRetries, so there are maxRetries + 1 queries,
		// each posted after timeoutMillis. With maxRetries of 2, counts 0, 1 and 2 query and count
		// 3 gives up.
		if (count <= AppConfig.maxRetries) {// 查询次数未超过最大查询次数
			((AbsActivity) mContext).getDecorView().postDelayed(new Runnable() {

				public void run() {
					// If the screen is already finishing, nothing is queried and the chain stops
					// without another post.
					if (!((AbsActivity) mContext).isFinishing()) {
						((AbsActivity) mContext).runOnUiThread(new Runnable() {

							public void run() {
								new QueryEnterTask(mContext,
										new QueryEnterTask.QueryEnterRequest(result),
										new OnTaskCompleteListener<BoxResultEntity>() {

											public void onTaskLoadMoreComplete(
													BoxResultEntity entity) {

											}

											public void onTaskFailed(
													String errorMsg, int code) {
												if (dlg != null) {
													dlg.dismiss();
												}
												// Failure code 12 sends the user to the group list
												// with the raw code; any other code only shows the
												// error text.
												if (code == 12) {
													Intent mIntent = new Intent(
															mContext,
															BoxGroupListActivity.class);
													mIntent.putExtra("QR",
															QRCodeStr);
													((AbsActivity) mContext)
															.startActivityForResult(
																	mIntent, 101);
													((AbsActivity) mContext)
															.setHasFinishAnimation(true);
													finishActivity();
												} else {
													ToastUtil
															.showErrorToast(errorMsg);
												}
											}

											public void onTaskComplete(
													BoxResultEntity entity) {
												if (!((AbsActivity) mContext)
														.isFinishing()) {
													if (entity.isSuccess) {
														if (dlg != null) {
															dlg.dismiss();
														}
														((AbsActivity) mContext)
																.setHasFinishAnimation(true);
														// A non-empty group part means the code already
														// names a group, so its info is fetched and the chat
														// opened. Otherwise the group list is opened, and it
														// is also told whether the entry is a family one.
														if (QRcodeArray[2] != null
																&& QRcodeArray[2]
																		.length() > 0) {// 之前已经绑定过群
															GetGroupInfo(true,
																	true);
														} else {
															Intent mIntent = new Intent(
																	mContext,
																	BoxGroupListActivity.class);
															mIntent.putExtra(
																	"QR", QRCodeStr);
															mIntent.putExtra(
																	"isFamily",
																	entity
																			.isFamily());
															((AbsActivity) mContext)
																	.startActivityForResult(
																			mIntent,
																			101);
															((AbsActivity) mContext)
																	.setHasFinishAnimation(true);
															finishActivity();
														}
													} else {
														// Status 0 means not decided yet, so the same key is
														// queried again with count + 1. Any other
														// unsuccessful status is treated as an expired code.
														if (entity.status == 0) {
															// 轮询
															querryResult(
																	result,
																	count + 1);
														} else {
															ToastUtil
																	.showErrorToast("二维码信息过期");
															((AbsActivity) mContext)
																	.setHasFinishAnimation(true);
															finishActivity();
														}
													}
												}

											}

											public void onTaskCancel() {
												onTaskFailed("", 0);
											}
										}).start();
							}
						});
					}
				}
			}, AppConfig.timeoutMillis);
		} else {
			// The retry budget is used up: the spinner closes, a network toast shows, and the
			// screen closes.
			if (dlg != null) {
				dlg.dismiss();
			}
			ToastUtil.showErrorToast("网络异常。。。请重试");
			((AbsActivity) mContext).setHasFinishAnimation(true);
			finishActivity();

		}
	}

	/** 请求新版本查询结果 */
	private void initTask(final String deviceId, final String QRCode) {
		RateV2ByBoxTask.RateV2ByBoxRequest mRequest = new RateV2ByBoxTask.RateV2ByBoxRequest(deviceId, QRCode);
		RateV2ByBoxTask task = new RateV2ByBoxTask(mContext, mRequest,
				new OnTaskCompleteListener<String>() {

					public void onTaskLoadMoreComplete(String result) {

					}

					public void onTaskFailed(String errorMsg, int code) {
						finishActivity();

					}

					public void onTaskComplete(String result) {
						if (mContext != null
								&& !((AbsActivity) mContext).isFinishing()) {
							// An empty result means no group is bound, so the user is sent to bind
							// one. Otherwise the returned id replaces the one parsed from the
							// code.
							if (!TextUtils.isEmpty(result)) {// 有可能是空，那么就是说明没有绑定
								groupId = result;
								startTask(Constants.getUser().uid,
										deviceId, QRCode, groupId, null);
							}

							else {
								bandGroup();
							}
						}

					}

					public void onTaskCancel() {
						onTaskFailed("", 0);
					}
				});
		task.start();
	}

	/**
	 * 二维码验证任务
	 * 
	 * @param playerId
	 *            当前用户uid
	 * @param deviceId
	 *            二维码得到的设备ID
	 * @param QRCode
	 *            二维码验证码
	 * @param groupId
	 *            群组ID
	 * */
	public void startTask(String playerId, String deviceId, String QRCode,
			String groupId, ChatMessageMessageListItem item) {
		// Kept in fields because onTaskComplete and the live command read them after the task
		// returns.
		this.chatMessageMessageListItem = item;
		this.deviceId = deviceId;
		this.groupId = groupId;
		VerifyCodeV2Task.VerifyCodeV2Request request = new VerifyCodeV2Task.VerifyCodeV2Request(playerId,
				deviceId, QRCode, groupId, WifiUtil.getCurrentWifiName(mContext));
		// This controller is the listener, so the result arrives in the onTaskComplete and
		// onTaskFailed methods below.
		VerifyCodeV2Task task = new VerifyCodeV2Task(mContext, request, this);
		task.start();
	}

	public void onTaskCancel() {
		onTaskFailed("", 0);

	}

	/**
	 * When an item was passed to startTask, the user is asked about live mode. Otherwise, as on
	 * the versioned scan path, which passes null, group info is fetched first.
	 */
	public void onTaskComplete(BoxResultEntity result) {
		if (!((AbsActivity) mContext).isFinishing()) {
			((AbsActivity) mContext).setHasFinishAnimation(true);
			if (this.chatMessageMessageListItem != null) {
				// 直播
				askToOpenBoxLive();
			} else {
				GetGroupInfo(true, true);
			}
		}
	}

	/**
	 * Only non-empty messages are toasted, so cancel, which passes an empty one, closes the screen
	 * silently.
	 */
	public void onTaskFailed(String result, int code) {
		if (!TextUtils.isEmpty(result)) {
			ToastUtil.showErrorToast(result);
		}
		finishActivity();
	}

	public void onTaskLoadMoreComplete(BoxResultEntity result) {

	}

	/** 请求绑定群组 */
	private void bandGroup() {
		((AbsActivity) mContext).setHasFinishAnimation(true);
		// Request code 101 is shared with the other launches of the group list in this class.
		Intent mIntent_BandView = new Intent(mContext, BoxGroupListActivity.class);

		mIntent_BandView.putExtra("QR", QRCodeStr);

		((AbsActivity) mContext).startActivityForResult(mIntent_BandView, 101);

		finishActivity();
	}

	/** 获取群信息 */
	private void GetGroupInfo(final boolean isToGroup, boolean needToast) {
		// Reads the groupId field, so it must already be set by start, initTask or startTask. Both
		// task failure and cancel show the retry toast and close the screen.
		GetGroupInfoTask groupInfoTask = new GetGroupInfoTask(mContext,
				new GetGroupInfoTask.GetGroupInfoRequest(
						Constants.getUser().uid, groupId),
				new OnTaskCompleteListener<ImGroup>() {

					public void onTaskLoadMoreComplete(ImGroup result) {

					}

					public void onTaskFailed(String errorMsg, int code) {
						onTaskCancel();

					}

					public void onTaskComplete(ImGroup result) {
						// A null group is ignored, leaving the screen open with no message.
						if (!((AbsActivity) mContext).isFinishing()
								&& result != null) {
							chatMessageMessageListItem = MessageUtil
									.getChatMessageMessageListItem(result);

							if (isToGroup) {
								startActivity();
							}
						}

					}

					public void onTaskCancel() {
						ToastUtil.showErrorToast("获取群组信息失败，请重试");
						finishActivity();

					}
				});
		// needToast only controls whether the task shows its own progress UI.
		groupInfoTask.showProgress = needToast;
		groupInfoTask.start();

	}

	/** 跳转到群聊天 */
	private void startActivity() {
		// Without a chat item it fetches group info again, which calls back into this method on
		// success.
		if (chatMessageMessageListItem != null) {
			((AbsActivity) mContext).setHasFinishAnimation(true);
			Intent mIntent = new Intent(mContext, ImChatActivity.class);
			mIntent.putExtra("chat", chatMessageMessageListItem);
			((AbsActivity) mContext).startActivity(mIntent);
			if (dlg != null) {
				dlg.dismiss();
			}
			finishActivity();
		} else {
			GetGroupInfo(true, true);
		}

	}

	/**
	 * Only these three screens are finished, with RESULT_OK; any other context stays
	 * open.
	 */
	private void finishActivity() {
		if (mContext instanceof BoxQRActivity
				|| mContext instanceof LoginMainActivity2||mContext instanceof BoxBandActivity) {
			((AbsActivity) mContext).setHasFinishAnimation(true);
			((AbsActivity) mContext).setResult(Activity.RESULT_OK);
			((AbsActivity) mContext).finish();
		}

	}

	/**
	 * "Cancel" opens the chat without sending anything to the box; "OK" sends the live command
	 * first.
	 */
	private void askToOpenBoxLive() {
		new AlertDialog.Builder(mContext).setTitle("开启直播功能")
				.setMessage("是否打开直播功能，让场外用户也能参与互动！")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						startActivity(false);
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						startActivity(true);
					}
				}).show();
	}

	/**
	 * @param needOpenBoxLive
	 *            是否需要机顶盒直播
	 */
	private void startActivity(boolean needOpenBoxLive) {
		if (needOpenBoxLive) {

			UserInfo loginUser = Constants.getUser();
			// With no logged-in user it returns before opening the chat, so the screen stays open.
			if (loginUser == null) {
				return;
			}

			// The body is built, given type 2, serialised to JSON with Gson, and sent as a
			// LIVE_COMMAND message to the stored device id.
			BoxCommandBodyForLive body = new BoxCommandBodyForLive(1, 0, BoxCommandBodyForLive.FOR_PLAY);
			body.setType(2);
			Gson gson = new Gson();
			String content = gson.toJson(body);
			ImKTVRemoterActivity.sendBoxCommandMsg(MApplication.getInstance(),
					TVBoxMessageType.LIVE_COMMAND, this.deviceId, loginUser,
					content, null);
		}

		Intent mIntent = new Intent(mContext, ImChatActivity.class);
		mIntent.putExtra("chat", this.chatMessageMessageListItem);
		((AbsActivity) mContext).startActivity(mIntent);
		if (dlg != null) {
			dlg.dismiss();
		}
		finishActivity();

	}
}

/*
 * Asks the user to confirm spending a set amount of gold to send a composition. On confirmation it
 * runs ShareHallGroupTask with the share type, sender uid and composition id. Result code 8 opens
 * a second dialog offering the recharge screen, and the task's SUCCESS code reports
 * onConsumeSuccess. A task failure shows a network-error toast and reports onConsumeFailed. Any
 * other result code produces no callback.
 */
package com.fenteria.mystyle.ui.controler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.task.commodity_handler.ShareHallGroupTask;
import com.fenteria.mystyle.ui.payment.RechargeValueSelectionAcitivity;
import com.fenteria.mystyle.ui.commodity.GiftTabType;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.ToastUtil;

public class ShareToRoomController {

	/**
	 * Both callbacks are optional; every call site checks mListener for null before calling it.
	 */
	public interface ShareToRoomListener {
		public void onConsumeSuccess();

		public void onConsumeFailed();
	}

	private ShareToRoomListener mListener;
	private Context mContext;
	private String shareType;
	private int mShareCost;

	private String mCompositionId;
	private String mUid; // 发送者id

	public ShareToRoomController(Context context, String shareType,
			int shareCost, String compositionId, String uid,
			ShareToRoomListener listener) {
		mContext = context;
		mShareCost = shareCost;
		mCompositionId = compositionId;
		mUid = uid;
		mListener = listener;
		this.shareType = shareType;
	}

	/**
	 * 消费金币，弹出确认框
	 */
	public void consumeGold() {
		// 弹出对话框
		Util.showDialog("发送该作品需要消耗" + mShareCost + "金币，是否继续?",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the clicked button, and only BUTTON_POSITIVE builds and starts
						// the task. The dismiss after the switch closes the dialog for every
						// button, while the started task keeps running.
						switch (which) {
						// positive button
						case DialogInterface.BUTTON_POSITIVE:
							// 发送作品
							ShareHallGroupTask.ShareHallGroupRequest request = new ShareHallGroupTask.ShareHallGroupRequest(
									shareType, mUid, mCompositionId);
							ShareHallGroupTask task = new ShareHallGroupTask(
									mContext,
									request,
									new OnTaskCompleteListener<Integer>() {

										@Override
										public void onTaskLoadMoreComplete(
												Integer result) {
										}

										@Override
										public void onTaskComplete(Integer result) {
											// 8: 金币不足
											if (result == 8) {
												// Code 8 means not enough gold. The follow-up dialog
												// sends its positive button to goToCharge and
												// reports neither success nor failure to the
												// listener.
												Util.showDialog(
														"当前金币不足",
														"去充值",
														"取消",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																switch (which) {
																// negative button
																case DialogInterface.BUTTON_NEGATIVE:
																	dialog.dismiss();
																	break;
																// positive button
																case DialogInterface.BUTTON_POSITIVE:
																	dialog.dismiss();
																	goToCharge();
																	break;
																}
															}
														}, mContext);
											} else if (result == ShareHallGroupTask.SUCCESS) {
												if (mListener != null) {
													mListener.onConsumeSuccess();
												}
											}
										}

										@Override
										public void onTaskFailed(
												String exception, int taskId) {
											ToastUtil.showErrorToast("网络异常:"+ exception);
											if (mListener != null) {
												mListener.onConsumeFailed();
											}
										}

										@Override
										public void onTaskCancel() {
										}
									});
							task.start();
							break;
						// negative button
						case DialogInterface.BUTTON_NEGATIVE:
						default:
							break;
						}
						dialog.dismiss();
					}
				}, mContext);
	}

	/**
	 * Opens the recharge screen for the user from Constants.getUser(), passing the GIFT tab type
	 * as the "type" extra.
	 */
	private void goToCharge() {
		Intent intent = new Intent(mContext,
				RechargeValueSelectionAcitivity.class);
		intent.putExtra("uid", Constants.getUser().uid);
		intent.putExtra("type", GiftTabType.GIFT);
		mContext.startActivity(intent);
	}

}

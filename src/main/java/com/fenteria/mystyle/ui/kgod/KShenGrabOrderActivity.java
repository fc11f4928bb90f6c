/*
 * Shows the K神 who have grabbed the user's published order, counts down how long the order keeps
 * waiting, and lets the user pay one of them or cancel the publication. onCreate runs init, which
 * starts GetPubStatusTask; its result fills the adapter and sets expireTime. startTimeTask lowers
 * expireTime once a second on a Timer thread and renders it on the UI thread. When it reaches
 * zero, the timer stops and a dialog offers to republish. Tapping a row opens KShenPayPopWindow,
 * and onPaySuccess then opens the order detail and finishes; back and destroy call cancleTask so
 * the timer stops.
 */
package com.fenteria.mystyle.ui.kgod;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.BasePayActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.KGodGrabModel;
import com.fenteria.mystyle.model.kshen.KGodPubStatus;
import com.fenteria.mystyle.task.kshen_handler.CancelPubOrderTask;
import com.fenteria.mystyle.task.kshen_handler.GetPubStatusTask;
import com.fenteria.mystyle.ui.adapter.KShenGrabListAdapter;
import com.fenteria.mystyle.view.KShenPayPopWindow;
import com.obtazo.library.dialog.ContextMenuDialog;
import com.obtazo.library.interfaces.Refreshable;
import com.obtazo.library.listener.OnRefreshListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.ReFreshListView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 抢单K神列表
 */
public class KShenGrabOrderActivity extends BasePayActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, OnRefreshListener {

	private ImageView btn_title_right;
	private TextView txtTitle, txtExpireTme;
	private ReFreshListView list_refresh;
	/**
	 * Read once when the activity is constructed; its uid is sent by both the status request and
	 * the cancel request.
	 */
	private UserInfo userInfo = Constants.getUser();
	/**
	 * Built on the first call only; later refreshes call start again on the same instance and
	 * listener.
	 */
	private GetPubStatusTask task;
	private TimerTask mTimerTask;
	private Timer mTimer;
	/**
	 * Milliseconds left before the order stops waiting; the Timer thread writes it and the UI
	 * thread reads it.
	 */
	private long expireTime;
	private KShenPayPopWindow payPopWindow;
	private KShenGrabListAdapter grabListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_kshen_grab_order_layout);
		init();
		initListeners();
	}

	protected void init() {

		View headView = View.inflate(this,
				R.layout.layout_title_kgod_grab_expire_time, null);
		txtExpireTme = (TextView) headView.findViewById(R.id.tv_time_expire);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("抢单K神");
		btn_title_right = (ImageView) findViewById(R.id.btn_title_right);
		btn_title_right.setImageResource(R.drawable.selector_btn_more);

		list_refresh = (ReFreshListView) findViewById(R.id.list_refresh);
		list_refresh.addHeaderView(headView);

		getGrabGodListTask();

		grabListAdapter = new KShenGrabListAdapter();
		list_refresh.setAdapter(grabListAdapter);

		setNeedRestrictStarting(false);
	}

	private void getGrabGodListTask() {
		if (task == null) {
			GetPubStatusTask.GetPubStatusRequest request = new GetPubStatusTask.GetPubStatusRequest(
					userInfo.uid);
			task = new GetPubStatusTask(getActivity(), request,
					new OnTaskCompleteListener<KGodPubStatus>() {

						@Override
						public void onTaskComplete(KGodPubStatus kGodPubStatus) {
							grabListAdapter.setList(kGodPubStatus.orders);
							// Remaining time is (orderStartTime - reduceHour) minus now: if that
							// difference is 90,000 ms the countdown starts at 01:30, while zero or
							// less shows the expiry dialog at once.
							expireTime = (kGodPubStatus.orderStartTime - kGodPubStatus.reduceHour)
									- System.currentTimeMillis();
							if (expireTime > 0)
								startTimeTask();
							else
								showNoOneAcceptMsg();

							// Runs in the success, failure and cancel callbacks, so the
							// pull-to-refresh indicator always stops.
							onTaskFinish();
						}

						@Override
						public void onTaskLoadMoreComplete(
								KGodPubStatus kGodPubStatus) {

						}

						@Override
						public void onTaskFailed(String errorMessage,
								int errorCode) {
							onTaskFinish();
						}

						@Override
						public void onTaskCancel() {
							onTaskFinish();
						}
					});
		}

		task.start();
	}

	public void showNoOneAcceptMsg() {
		// A finishing activity gets no dialog; "重新发布" opens the publish screen with needLastOrder,
		// returns RESULT_OK and finishes, while "取消" only closes the dialog.
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提醒");
			builder.setMessage("由于长时间没有操作，发布约单已经结束，请重新发布.");
			builder.setPositiveButton("重新发布",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intentpub = new Intent(
									KShenGrabOrderActivity.this,
									KShenPubOrderActivity.class);
							intentpub.putExtra("needLastOrder", true);
							startActivity(intentpub);
							setResult(RESULT_OK);
							finish();
						}
					});
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	private void startTimeTask() {
		// Clearing the old timer first keeps a refresh from leaving two timers that each subtract
		// a second.
		cancleTask();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				// The first run has zero delay, so the first value shown is already one second
				// below the computed time.
				expireTime = expireTime - 1000;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (expireTime > 0) {
							String waitTime = getExpireTime(expireTime);
							if (txtExpireTme != null)
								txtExpireTme.setText("等待K神接单(" + waitTime + ")");
						} else {
							// Stopping before the dialog keeps later ticks from opening it again.
							cancleTask();
							showNoOneAcceptMsg();
						}
					}
				});
			}
		};
		mTimer = new Timer();
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	public int SECOND_MILLIS = 1000;
	public int MINUTE_MILLIS = 60 * 1000;
	public int HOUR_MILLIS = 60 * 60 * 1000;
	public int DAY_MILLIS = 24 * 60 * 60 * 1000;

	/**
	 * Under one minute the result is "00:SS", e.g. 5,000 ms gives "00:05". Otherwise an optional
	 * day count and "天" come first, then HH:MM:SS. For example, 90,061,000 ms is one day with
	 * 3,661,000 left, which gives "1天01:01:01".
	 */
	public String getExpireTime(long time) {
		String result = "";
		if (time < MINUTE_MILLIS)
			result = (time / SECOND_MILLIS) >= 10 ? "00:" + time
					/ SECOND_MILLIS : "00:0" + time / SECOND_MILLIS;
		else {
			StringBuilder builder = new StringBuilder();
			if (time >= DAY_MILLIS) {
				builder.append(time / DAY_MILLIS);
				builder.append("天");
				time = time % DAY_MILLIS;
			}
			if (time >= HOUR_MILLIS) {
				builder.append(getFormatDate(time / HOUR_MILLIS));
				builder.append(":");
				time = time % HOUR_MILLIS;
			} else
				builder.append("00:");
			if (time >= MINUTE_MILLIS) {
				builder.append(getFormatDate(time / MINUTE_MILLIS));
				builder.append(":");
				time = time % MINUTE_MILLIS;
			} else
				builder.append("00:");
			if (time >= SECOND_MILLIS)
				builder.append(getFormatDate(time / SECOND_MILLIS));
			else
				builder.append("00");
			result = builder.toString();
		}
		return result;
	}

	public String getFormatDate(long time) {
		// Pads a single-digit value to two digits, so 7 becomes "07".
		return time < 10 ? "0" + time : "" + time;
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Runs after the default back handling: it closes any open payment popup and stops the
		// countdown.
		if (payPopWindow != null)
			payPopWindow.dismiss();
		cancleTask();
	}

	@Override
	protected void onDestroy() {
		cancleTask();
		super.onDestroy();
	}

	/**
	 * Null checks and resetting the fields let this run repeatedly from back, destroy, the timer
	 * and startTimeTask.
	 */
	public void cancleTask() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	protected void onTaskFinish() {
		if (list_refresh != null) {
			list_refresh.refreshComplete();
		}
	}

	protected void initListeners() {

		list_refresh.setOnItemClickListener(this);
		btn_title_right.setOnClickListener(this);
		list_refresh.setOnRefreshListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A new popup is made for each tap; the field keeps only the latest one for onPaySuccess
		// and back.
		payPopWindow = new KShenPayPopWindow(KShenGrabOrderActivity.this);
		KGodGrabModel grabModel = grabListAdapter.getItem(position);
		payPopWindow.setContentVaues(grabModel);
		payPopWindow.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			showMenuDialog(v);
			break;
		}
	}

	@Override
	public void onCreateMenuDialog(ContextMenuDialog dialog, View v) {
		// Item ids 0 and 1 select the matching cases in onMemuDialogItemSelected.
		dialog.add(0, 0, "取消发布");
		dialog.add(0, 1, "发布详情");
	}

	@Override
	public void onMemuDialogItemSelected(View v, CharSequence title,
			int groupId, int itemId, int position) {
		super.onMemuDialogItemSelected(v, title, groupId, itemId, position);
		switch (itemId) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					KShenGrabOrderActivity.this);
			builder.setTitle("提示");
			builder.setMessage("是否取消发布?");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// After confirmation the cancel request is sent. Only a true result
							// moves to the publish screen; false, failure or cancel leaves this
							// screen as it is.
							CancelPubOrderTask.CancelPubOrderRequest request = new CancelPubOrderTask.CancelPubOrderRequest(
									userInfo.uid);
							CancelPubOrderTask task = new CancelPubOrderTask(
									getActivity(),
									request,
									new OnTaskCompleteListener<Boolean>() {

										@Override
										public void onTaskComplete(Boolean success) {
											if (success) {
												ToastUtil.showOkToast("取消成功");
												Intent intentpub = new Intent(
														KShenGrabOrderActivity.this,
														KShenPubOrderActivity.class);
												intentpub.putExtra(
														"needLastOrder", true);
												startActivity(intentpub);
												setResult(RESULT_OK);
												finish();
											}
										}

										@Override
										public void onTaskLoadMoreComplete(
												Boolean success) {

										}

										@Override
										public void onTaskFailed(
												String errorMessage,
												int errorCode) {

										}

										@Override
										public void onTaskCancel() {

										}
									});
							task.start();
						}
					});
			builder.setNegativeButton("取消", null);
			builder.show();

			break;
		case 1:
			// Opens the details of the current publication without closing this screen.
			Intent intent = new Intent(KShenGrabOrderActivity.this,
					KShenCurrPubActivity.class);
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	@Override
	public void onHeaderRefresh(Refreshable pullToRefreshBase) {
		// Pulling down reruns the status request, which resets expireTime and restarts the
		// countdown.
		getGrabGodListTask();
	}

	@Override
	public void onPaySuccess() {
		// Acts only when a payment popup exists; that popup's order id is passed to the detail
		// screen before this screen finishes with RESULT_OK.
		if (payPopWindow != null) {
			payPopWindow.dismiss();
			ToastUtil.showOkToast("支付成功");
			setHasFinishAnimation(true);
			Intent intent = new Intent(KShenGrabOrderActivity.this,
					KGodOrderDetailActivity.class);
			intent.putExtra("orderId", payPopWindow.getOrderId());
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
		}
	}

}

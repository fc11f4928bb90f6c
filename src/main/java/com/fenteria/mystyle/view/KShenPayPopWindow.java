/*
 * Bottom-anchored payment sheet for booking a listed provider. setContentVaues fills the avatar,
 * name, tag row and total price and records the provider id, and the two method rows toggle
 * payType between 1 and 2. Pressing pay sends a PayPubOrderTask for the current user and that id,
 * then reads the JSON reply. Status 0 hands payParams to the matching payment helper, status 1 or
 * 4 jumps to the order detail screen, and status 2 shows a balance error. The host BasePayActivity
 * runs the payment helpers and is finished on redirect.
 */
package com.fenteria.mystyle.view;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.BasePayActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.PrepayEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.KGodGrabModel;
import com.fenteria.mystyle.task.kshen_handler.PayPubOrderTask;
import com.fenteria.mystyle.ui.kgod.KGodOrderDetailActivity;
import com.fenteria.mystyle.ui.payhelper.AliPayHelper2;
import com.fenteria.mystyle.ui.payhelper.AmmpayHelper;
import com.fenteria.mystyle.utils.FormatUtils;
import com.obtazo.library.abs.AbsPayHelper;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class KShenPayPopWindow extends Dialog implements
		android.view.View.OnClickListener {

	private UserInfo userInfo;
	private KShenTagLayout txtInfo;
	private RelativeLayout btn_alipay, btn_wxpay;
	private TextView pay, close_pay, txtName;
	private RoundImageView iv_round_head;
	/**
	 * 1 selects the AliPayHelper2 path and 2 the AmmpayHelper path in the reply handler. It
	 * defaults to 1, matching the row selected in initView.
	 */
	private int payType = 1;
	private BasePayActivity context;
	/**
	 * Taken from the last order reply, whatever its status, and exposed through getOrderId.
	 */
	private String orderId;
	/**
	 * Only set by setContentVaues; while it is null, pressing pay does nothing.
	 */
	private String kGodId;
	protected AbsPayHelper.OnPayResultListener onPayResultListener;

	public KShenPayPopWindow(BasePayActivity context) {
		super(context, R.style.context_munu_dialog);
		this.context = context;
		userInfo = Constants.getUser();
		setContentView(R.layout.pop_pay_choice_kgod_order);
		initView();
		initListener();
		Window dialogWindow = getWindow();
		// Bottom gravity places the dialog as a sheet along the screen's lower edge.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	private void initView() {
		this.iv_round_head = ((RoundImageView) findViewById(R.id.iv_round_head));
		this.txtName = ((TextView) findViewById(R.id.txtName));
		this.close_pay = ((TextView) findViewById(R.id.close_pay));
		this.txtInfo = ((KShenTagLayout) findViewById(R.id.txtInfo));
		this.btn_alipay = ((RelativeLayout) findViewById(R.id.btn_alipay));
		this.btn_wxpay = ((RelativeLayout) findViewById(R.id.btn_wxpay));
		this.pay = ((TextView) findViewById(R.id.pay));
		// dispatchSetSelected marks the row's child views selected, so their state drawables show
		// the first method as the default choice.
		this.btn_alipay.dispatchSetSelected(true);
	}

	private void initListener() {
		this.close_pay.setOnClickListener(this);
		this.btn_alipay.setOnClickListener(this);
		this.btn_wxpay.setOnClickListener(this);
		this.pay.setOnClickListener(this);
	}

	public int getPayType() {
		return this.payType;
	}

	public String getOrderId() {
		return this.orderId;
	}

	@Override
	public void onClick(View v) {
		// Choosing a method only updates payType and the highlighted row; no request is sent until
		// the pay button is pressed.
		int id = v.getId();
		if (id == R.id.close_pay) {
			this.dismiss();
		} else if (id == R.id.btn_alipay) {
			this.payType = 1;
			this.btn_alipay.dispatchSetSelected(true);
			this.btn_wxpay.dispatchSetSelected(false);
		} else if (id == R.id.btn_wxpay) {
			this.payType = 2;
			this.btn_alipay.dispatchSetSelected(false);
			this.btn_wxpay.dispatchSetSelected(true);
		} else if (id == R.id.pay) {
			doPayTask();
		}
	}

	private void doPayTask() {
		// Without a logged-in user or a provider id from setContentVaues, the click is ignored
		// silently.
		if (userInfo != null && kGodId != null) {
			ToastUtil.showOkToast("正在生成订单..");
			// Arguments are the user id, the provider id, payType and a constant 1.
			PayPubOrderTask.PayPubOrderRequest request = new PayPubOrderTask.PayPubOrderRequest(
					userInfo.uid, kGodId, payType, 1);
			PayPubOrderTask payTask = new PayPubOrderTask(context, request,
					new OnTaskCompleteListener<String>() {
						@Override
						public void onTaskLoadMoreComplete(String result) {

						}

						@Override
						public void onTaskFailed(String result, int errorCode) {

						}

						@Override
						public void onTaskComplete(String result) {
							// An empty reply is ignored, and a reply that is not JSON shows a
							// failure toast and stops here.
							if (result.length() > 0) {
								JSONObject json;
								try {
									json = new JSONObject(result);
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.showErrorToast("生成订单失败");
									return;
								}
								// optString and optInt return an empty string or 0 for missing
								// keys, so a reply without a status is handled as status 0.
								orderId = json.optString("orderId");
								String payStr = json.optString("payParams");
								int status = json.optInt("status");
								if (status == 0) {
									KShenPayPopWindow.this.dismiss();
									if (payType == 1) {
										// For payType 1, payParams is passed on as a plain string;
										// for 2 it is read again as a JSON object and wrapped in
										// PrepayEntity.
										AliPayHelper2 payHelper = new AliPayHelper2(
												context);
										payHelper.directPay(context, payStr);
									} else if (payType == 2) {
										PrepayEntity pre = new PrepayEntity(
												json.optJSONObject("payParams"));
										AmmpayHelper helper = new AmmpayHelper(
												context);
										helper.sendPayReq(pre, context);
									}
								} else if (status == 1 || status == 4) {
									// The redirect only happens when the reply carries an order
									// id. The host activity is flagged with setHasFinishAnimation
									// and finished after the detail screen for that order is
									// started.
									if (!TextUtils.isEmpty(orderId)) {
										context.setHasFinishAnimation(true);
										Intent intent = new Intent(
												context,
												KGodOrderDetailActivity.class);
										intent.putExtra("orderId", orderId);
										context.startActivity(intent);
										context.finish();
										KShenPayPopWindow.this.dismiss();
									}
								} else if (status == 2) {
									// Any other status value leaves the sheet open with no
									// message.
									ToastUtil.showErrorToast("余额不足");
								}
							}
						}

						@Override
						public void onTaskCancel() {

						}
					});
			payTask.start();
		}
	}

	/**
	 * Replaces the dialog's own click handler on the pay button, so doPayTask no longer runs from
	 * that button.
	 */
	public void setPayListener(View.OnClickListener listener) {
		this.pay.setOnClickListener(listener);
	}

	/**
	 * 设置控件的显示内容
	 * 
	 * @param headUrl
	 *            头像
	 * @param nickName
	 *            昵称
	 * @param age
	 *            年纪
	 * @param constellation
	 *            星座
	 * @param tag
	 *            标签
	 * @param gender
	 *            性别
	 */
	public void setContentValues(String headUrl, String nickName, String age,
			String constellation, String tag, int gender) {
		// Unlike setContentVaues, this sets neither the provider id nor the price text, so pay
		// stays inert unless setContentVaues is also called.
		AsyncImageManager.downloadAsync(iv_round_head, headUrl,
				R.drawable.icon_defaultuser);
		txtName.setText(nickName);
		txtInfo.setValue(constellation, age, tag, gender);
	};

	/**
	 * 设置值
	 * 
	 * @param values
	 */
	public void setContentVaues(KGodGrabModel values) {
		AsyncImageManager.downloadAsync(iv_round_head, values.kgodHeadImg,
				R.drawable.icon_defaultuser);
		txtName.setText(values.kgodName);
		txtInfo.setValue(values.constellation,
				FormatUtils.getAge(values.bornTime) + "",
				values.kgodTag, values.sex);
		// The total is price times duration, e.g. a price of 50 for a duration of 2 shows 100
		// before 元.
		pay.setText("支付  " + (values.price * values.duration)
				+ "元");
		kGodId = values.kgodId;
	}

}

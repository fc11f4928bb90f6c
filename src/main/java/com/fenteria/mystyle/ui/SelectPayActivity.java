/*
 * Payment method screen for a recharge. It reads the recharge entry, the target player id and the
 * balance type from the launching intent, then shows the amount in yuan. The gold button starts an
 * order task and the Tenpay button starts a prepay task. Both send the same uid, player id and
 * currency type, and both give their results to callbacks built with this activity.
 */
package com.fenteria.mystyle.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsPayActivity;
import com.fenteria.mystyle.model.RechargeValueEntity;
import com.fenteria.mystyle.task.shopHandler.GetRechargeOrderTask;
import com.fenteria.mystyle.task.shopHandler.GetRechargeOrderTask.RechargeRequest;
import com.fenteria.mystyle.task.shopHandler.TenpayRequestTask;
import com.fenteria.mystyle.task.shopHandler.TenpayRequestTask.TenpayRequest;
import com.fenteria.mystyle.ui.payment.BalanceType;

public final class SelectPayActivity extends AbsPayActivity implements View.OnClickListener {

	/** 支付方式按钮 */
	private View goldPayButton, tenpayButton;

	/** 支付金额 */
	private TextView amountText;
	RechargeValueEntity rechargeValue;
	/**
	 * Set again in initViews: 1 for a GOLD balance type, and 2 for any other type, including a
	 * missing extra, which compares unequal to GOLD.
	 */
	private short currencyType = 1; // 货币类型：金币为1，否则为2
	private String playerId;

	private void requestGoldOrder(int id) {
		RechargeRequest request = new RechargeRequest();
		request.uid = rechargeValue.uid;
		request.playerid = playerId;
		request.currencyType = currencyType;
		// The clicked view's id is passed to the callback; this is the only difference from the
		// Tenpay path.
		new GetRechargeOrderTask(this, request, new RechargeOrderCallback(this, id)).start();
	}

	private void initViews() {
		goldPayButton = findViewById(R.id.gold_button);
		amountText = (TextView) findViewById(R.id.recharge_amount);
		tenpayButton = findViewById(R.id.tenpay_button);
		((TextView) findViewById(R.id.leftBtn)).setText("支付");
		// Both requests read rechargeValue and playerId from here, so initViews must run before
		// the listeners are bound. A missing recharge extra makes the amount line throw.
		rechargeValue = (RechargeValueEntity) getIntent().getSerializableExtra("recharge");
		playerId = getIntent().getStringExtra("uid");
		BalanceType balanceType = (BalanceType) getIntent().getSerializableExtra("type");
		if (balanceType == BalanceType.GOLD) {
			currencyType = 1;
		} else {
			currencyType = 2;
		}
		amountText.setText(rechargeValue.formatRmbYuan() + "元");
	}

	private void bindListeners() {
		goldPayButton.setOnClickListener(this);
		tenpayButton.setOnClickListener(this);
	}

	private void requestTenpayOrder() {
		TenpayRequest request = new TenpayRequest();
		request.uid = rechargeValue.uid;
		request.playerid = playerId;
		request.currencyType = currencyType;
		new TenpayRequestTask(this, request, new PrepayCallback(this)).start();
	}

	@Override
	public void onClick(View view) {
		if (view == goldPayButton) {
			requestGoldOrder(view.getId());
		} else if (view == tenpayButton) {
			requestTenpayOrder();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_select);
		initViews();
		bindListeners();
	}
}

/*
 * Shows the recharge amount taken from the launching intent and a list of three payment options,
 * with the first selected by default. onCreate reads the amount, and then initViews fills in the
 * title, the amount text and the option list. Tapping an option reaches onOptionClicked through
 * PayOptionAdapter and opens a dialog naming the tapped position.
 */
package com.fenteria.mystyle.ui.payment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;

public final class RechargeSelectBankAcitivity extends AbsBaseActivity implements OptionClickListener {

	private Integer amount;
	private PayOption[] options;

	private ListView listView = null;
	private PayOptionAdapter adapter = null;
	private TextView amountText = null;

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.title_bar_title);
		title.setText(R.string.recharge_payment);
		amountText = (TextView) findViewById(R.id.recharge_amount);
		String tail = getResources().getString(R.string.recharge_rmb_unit);
		// The amount is joined with the currency unit string, so 30 shows as 30 followed by that
		// unit. When the extra is absent, the amount is 0.
		amountText.setText(amount + tail);

		options = new PayOption[3];
		options[0] = new PayOption(this, R.drawable.alipay, "支付宝", true);
		options[1] = new PayOption(this, R.drawable.upay, "银联支付", false);
		options[2] = new PayOption(this, R.drawable.mobile_phone_card, "手机充值卡", false);

		// The list and adapter are wired only on the first call, which keeps this activity as the
		// single option listener.
		if (listView == null) {
			listView = (ListView) findViewById(R.id.payment_list);
			adapter = new PayOptionAdapter(this);
			adapter.setOnOptionClickListener(this);
			adapter.setOptions(options);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onOptionClicked(int position) {
		new AlertDialog.Builder(this).setTitle("Item Clicked").setMessage("Item: " + position)
				.setPositiveButton("确定", null).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_payment);

		Bundle extra = getIntent().getExtras();
		amount = extra.getInt("amount", 0);

		TextView rechargeText = (TextView) findViewById(R.id.titlebar_goto);
		rechargeText.setText(R.string.recharge_record);

		initViews();
	}
}

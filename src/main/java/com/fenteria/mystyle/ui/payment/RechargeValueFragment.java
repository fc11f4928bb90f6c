/*
 * Shows one balance type's account balance and the recharge amounts on offer, and opens the
 * payment screen for a chosen amount. initViews reads the type and uid arguments, builds the list
 * and adapter, and then starts the gold or diamond ratio task, whose callback fills the adapter.
 * Every onStart asks for the player's balance with this fragment as the callback, and onUpdate
 * parses the returned JSON into the balance label. Ratio results go to separate callback objects,
 * so this fragment's DataCallback methods serve only the balance task.
 */
package com.fenteria.mystyle.ui.payment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.task.shopHandler.GetDiamondConversionRatioListTask;
import com.fenteria.mystyle.task.shopHandler.GetShopCurrencyListTask;
import com.fenteria.mystyle.task.user_handler.GetPlayerBalanceTask;
import com.fenteria.mystyle.task.user_handler.GetPlayerBalanceTask.GetPlayerBalanceRequest;
import com.fenteria.mystyle.ui.SelectPayActivity;
import com.fenteria.mystyle.utils.StringUtils;
import com.obtazo.library.abs.BaseFragment;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.widget.OverScrollListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment shows available gold/diamond recharge value.
 * 
 */
public final class RechargeValueFragment extends BaseFragment implements AdapterView.OnItemClickListener, DataCallback {

	private static final String TAG = RechargeValueFragment.class.getName();

	private OverScrollListView listView;
	private TextView titleText, balanceText;

	/**
	 * Saved on attach and used as the context for tasks, toasts and the payment intent.
	 */
	private Activity activity;

	/**
	 * Type.
	 */
	private BalanceType type;

	/**
	 * User unique id.
	 */
	private String uid;

	/**
	 * Recharge value adapter.
	 */
	RechargeValueAdapter adapter;

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_recharge_value;
	}

	@Override
	protected void initViews() {
		// Both arguments come from RechargePagerAdapter. setupViews must run before loadRatios so
		// that the adapter exists when the ratio callback replaces its rows.
		type = (BalanceType) getArguments().getSerializable("type");
		uid = (getArguments().getString("uid"));
		setupViews();
		loadRatios();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	protected void loadData() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String errorMessage, int what) {
		// Balance errors are logged and also shown to the user as a short toast.
		Log.e(TAG, errorMessage);
		Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(Object results) {
		ignoreBalance((String) results);
	}

	public void ignoreBalance(String results) {

	}

	@Override
	public void onUpdate(Object result) {
		updateBalance((String) result);
	}

	/**
	 * The field read depends on the type: coinBalance for GOLD and diamondBalance otherwise. A
	 * missing field passes an empty string to formatNumber. On malformed JSON, the stack trace is
	 * printed and the label keeps its previous text, such as the placeholder.
	 */
	public void updateBalance(String balanceJson) {
		try {
			JSONObject result = new JSONObject(balanceJson);
			if (type == BalanceType.GOLD) {
				String tail = getResources().getString(R.string.recharge_gold_unit);
				balanceText.setText(StringUtils.formatNumber(result.optString("coinBalance")) + tail);
			} else {
				String tail = getResources().getString(R.string.recharge_diamond_unit);
				balanceText.setText(StringUtils.formatNumber(result.optString("diamondBalance")) + tail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The balance is requested on every start, so returning to the page refreshes it.
		requestBalance();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a user id no purchase can start, so the tap only shows a toast.
		if (uid == null || uid.length() == 0) {
			Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(activity, SelectPayActivity.class);
		// The tapped entity, the balance type and the uid are passed as extras to
		// SelectPayActivity.
		intent.putExtra("recharge", adapter.getItemAt(position));
		intent.putExtra("type", type);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}

	private void requestBalance() {
		GetPlayerBalanceRequest request = new GetPlayerBalanceRequest();
		request.playerId = uid;
		new GetPlayerBalanceTask(activity, request, this).start();
	}

	private void loadRatios() {
		if (type == BalanceType.GOLD) {
			new GetShopCurrencyListTask(activity, new GoldRatioCallback(this)).start();
		} else {
			new GetDiamondConversionRatioListTask(activity, new DiamondRatioCallback(this)).start();
		}
	}

	private void setupViews() {
		titleText = (TextView) findView(R.id.title_bar_title);
		balanceText = (TextView) findView(R.id.recharge_amount);
		listView = (OverScrollListView) findView(R.id.payment_list);

		adapter = new RechargeValueAdapter();
		adapter.setBalanceType(type);
		listView.setAdapter(adapter);

		if (type == BalanceType.GOLD) {
			titleText.setText("我的金币账户余额:");
			String tail = getResources().getString(R.string.recharge_gold_unit);
			// Dashes are shown until the first balance update arrives.
			balanceText.setText("---" + tail);

		} else {
			titleText.setText("我的钻石账户余额:");
			String tail = getResources().getString(R.string.recharge_diamond_unit);
			balanceText.setText("---" + tail);
			// Only the diamond list gets a divider view as its footer.
			View v = View.inflate(activity, R.layout.view_divider, null);
			listView.addFooterView(v);
		}
	}
}

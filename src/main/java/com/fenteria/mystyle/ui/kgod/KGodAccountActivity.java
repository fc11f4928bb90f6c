/*
 * Shows the user's account balance, refreshes it with a background task whenever the screen
 * starts, and links to the withdrawal records and the withdrawal application screens. Each
 * successful fetch replaces the stored BalanceModel, and the application screen is given that
 * model's ableBalance. An OK result from the application screen closes this one as well.
 */
package com.fenteria.mystyle.ui.kgod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.BalanceModel;
import com.fenteria.mystyle.task.kshen_handler.GetKGodBalanceTask;
import com.fenteria.mystyle.utils.FormatUtils;
import com.obtazo.library.listener.OnTaskCompleteListener;

/**
 * 开播-账户
 */
public class KGodAccountActivity extends FenteriaActivity implements View.OnClickListener {

	// -------------------------------------widget------------------------------------------//
	private TextView tv_account/* 账户余额 */, tv_look_account/* 查看提现记录 */, tv_submit/* 提交申请 */;
	// -------------------------------------bean-----------------------------------------------//
	private UserInfo userInfo;
	/**
	 * Starts as an empty model so that a tap on submit before the first fetch finishes still has a
	 * balance to read.
	 */
	private BalanceModel balance = new BalanceModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_kgod_account);
		init();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetching here rather than in onCreate refreshes the figure each time the screen becomes
		// visible again.
		startGetKGodBalanceTask();
	}

	private void init() {
		userInfo = Constants.getUser();
		// finish() does not return from this method, so the views below are still looked up and
		// the listeners are still bound.
		if (userInfo == null) {
			setHasFinishAnimation(true);
			finish();
		}
		setTitle("账户");
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_look_account = (TextView) findViewById(R.id.tv_look_account);
		tv_account = (TextView) findViewById(R.id.tv_account);
	}

	/** 绑定listener */
	private void initListener() {
		tv_submit.setOnClickListener(this);
		tv_look_account.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		int id = v.getId();
		if (id == R.id.tv_look_account) {
			intent = new Intent(KGodAccountActivity.this, KGodBillRecordsActivity.class);
			startActivity(intent);
		} else if (id == R.id.tv_submit) {
			intent = new Intent(KGodAccountActivity.this, KGodSubmitApplyActivity.class);
			// The stored ableBalance is divided by 100.0 and passed as a double, e.g. 12345
			// becomes 123.45.
			intent.putExtra("balance", balance.ableBalance / 100.0);
			// The view id also serves as the request code, which onActivityResult checks.
			startActivityForResult(intent, R.id.tv_submit);
		}
	}

	/**
	 * 获取主播账户金额
	 */
	private void startGetKGodBalanceTask() {
		GetKGodBalanceTask.GetKGodBalanceRequest request = new GetKGodBalanceTask.GetKGodBalanceRequest(userInfo != null ? userInfo.uid : "");
		GetKGodBalanceTask task = new GetKGodBalanceTask(getActivity(), request, new OnTaskCompleteListener<BalanceModel>() {

			@Override
			public void onTaskComplete(BalanceModel result) {
				// The result may arrive after the user has left, so a finishing screen is not
				// updated and the stored balance is not replaced.
				if (!isFinishing() && tv_account != null) {
					// Displays the balance field, while submit passes ableBalance, so the two
					// amounts can differ.
					tv_account.setText(FormatUtils.formtRMB(Double.valueOf(result.balance / 100.0)));
					KGodAccountActivity.this.balance = result;
				}
			}

			@Override
			public void onTaskLoadMoreComplete(BalanceModel result) {

			}

			@Override
			public void onTaskFailed(String errorMsg, int taskFlag) {

			}

			@Override
			public void onTaskCancel() {

			}

		});
		task.needToast = true;
		task.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result leaves the screen open.
		if (resultCode == Activity.RESULT_OK && requestCode == R.id.tv_submit) {
			setHasFinishAnimation(true);
			finish();
		}
	}
}

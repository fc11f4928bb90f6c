/*
 * Shows a withdrawal request form for the logged-in user and sends a valid request as an
 * ApplyToWithdrawTask. init reads the user and the "balance" intent extra, then sets field
 * visibility, read-only state and button styling from user.isKGod, the stored Alipay account and
 * the balance. onClick validates the form and passes the amount in hundredths to startTask.
 * onTaskComplete closes the screen with RESULT_OK on a true result. With no logged-in user, the
 * screen finishes at once.
 */
package com.fenteria.mystyle.ui.kgod;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.kshen_handler.ApplyToWithdrawTask;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.ToastUtil;

public class KGodSubmitApplyActivity extends FenteriaActivity implements View.OnClickListener, OnTaskCompleteListener<Boolean> {
	
	private TextView tv_alipay_account;
	private EditText tv_alipay_real_name;
	private TextView tv_money;
	private TextView tv_submit;
	private TextView tv_notify;
	private TextView tv_money_notify;
	private View ll_real_name;
	private View line_real_name;
	
	/**
	 * Comes from the "balance" intent extra and defaults to 0. It sets the submit button style and
	 * is also checked again in onClick.
	 */
	private double balance;
    private UserInfo user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_kgod_submit_apply);		
		init();		
	}
	
	private void init() {
		user = Constants.getUser();
        // The return is needed because every later line dereferences user.
        if (user == null) {
        	setHasFinishAnimation(true);
        	finish();
        	return;
        }   
        balance = getIntent().getDoubleExtra("balance", 0);
        setTitle("提现申请");
		tv_money = (TextView) findViewById(R.id.tv_money);		
		tv_alipay_real_name = (EditText) findViewById(R.id.tv_alipay_real_name);		
		tv_alipay_account = (TextView) findViewById(R.id.tv_alipay_account);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_notify = (TextView) findViewById(R.id.tv_notify);
		tv_money_notify = (TextView) findViewById(R.id.tv_money_notify);
		// The balance is shown as plain string concatenation, so 12.5 shows "12.5". onClick parses
		// this text back as the amount to withdraw.
		tv_money.setText(balance+"");
		ll_real_name = findViewById(R.id.ll_real_name);		
		line_real_name = findViewById(R.id.line_real_name);
		// Users with isKGod never see the real-name row, and onClick skips the real-name check for
		// them and sends null.
		if(user.isKGod){
			ll_real_name.setVisibility(View.GONE);
			line_real_name.setVisibility(View.GONE);
			tv_money_notify.setText("每周可提交一次申请，可提现金额不包含未完成约单的金额");
		}else{
			ll_real_name.setVisibility(View.VISIBLE);
			line_real_name.setVisibility(View.VISIBLE);
			tv_money_notify.setText("每周可提交一次申请");
		}
		// A stored account and name are filled in and made read-only by removing their key
		// listeners.
		if(user.hasAlipayAccount()){
			tv_alipay_account.setText(user.alipayAccount);
			tv_alipay_account.setKeyListener(null);
			tv_alipay_real_name.setText(user.realName);
			tv_alipay_real_name.setKeyListener(null);
		}
		// The grey background only changes the look: the button stays clickable, and onClick
		// rejects the submit with a toast.
		if(balance <= 0){
			tv_submit.setBackgroundResource(R.drawable.round_gray_bg_5dp);
			tv_alipay_account.setKeyListener(null);
		}else{
			tv_submit.setBackgroundResource(R.drawable.round_green2);
		}
		initListener();
	}
	
	private void initListener(){
		tv_submit.setOnClickListener(this);
		tv_alipay_real_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
            }			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Replaces the text with the filtered version and moves the cursor to the end. The
				// setText call fires this watcher again, but the second pass finds the strings
				// equal, so it stops.
				String str = tv_alipay_real_name.getText().toString();
				String regEx = StringUtil.stringFilter(str);
				if(!str.equals(regEx)){
					tv_alipay_real_name.setText(regEx);
					tv_alipay_real_name.setSelection(regEx.length());
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			String money = tv_money.getText().toString().trim();
			if(balance <= 0){
				ToastUtil.showErrorToast("可用余额为0，不能提现");
			}else if(money.length() == 0){
				ToastUtil.showErrorToast("请输入提现金额");
			}else{
				double submitMoney = Double.parseDouble(money);
				if(submitMoney <= 0){
					ToastUtil.showErrorToast("提现金额必须大于0");
				}else if(submitMoney > balance){
					ToastUtil.showErrorToast("提现金额不能大于可用余额");
				}else{
					String realName = null;
					if(!user.isKGod){
						realName = tv_alipay_real_name.getText().toString().trim();
						if(realName.length() == 0){
							ToastUtil.showErrorToast("请输入支付宝认证姓名");
							return;
						}
					}
					String accoutStr = tv_alipay_account.getText().toString().trim();
					if(accoutStr.length() == 0){
						ToastUtil.showErrorToast("请输入支付宝帐户");
					}else{
						// Converts to whole hundredths with rounding, so 12.5 becomes 1250, and
						// 0.1, whose product is 10.000000000000002, becomes 10.
						int s_money = (int) Math.round(submitMoney * 100);
						startTask(user.uid, s_money, accoutStr, realName);
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	private void startTask(String uid, int money, String account, String real_name) {
		// Disabling the button blocks repeat submits. It is re-enabled after 5000 ms unless the
		// activity is finishing.
		tv_submit.setEnabled(false);
		tv_submit.postDelayed(new Runnable() {			
			@Override
			public void run() {
				if(KGodSubmitApplyActivity.this.isFinishing() || tv_submit == null){
					return;
				}
				tv_submit.setEnabled(true);
			}
		}, 5000);
		ApplyToWithdrawTask.ApplyToWithdrawRequest request = new ApplyToWithdrawTask.ApplyToWithdrawRequest(uid, money, account, real_name);
		ApplyToWithdrawTask task = new ApplyToWithdrawTask(this, request, this);
		task.start();
	}

	@Override
	public void onTaskComplete(Boolean result) {
		// Only a true result has an effect here. A false result leaves the screen open with no
		// message from this method.
		if(result){
			ToastUtil.showOkToast("提交申请成功");
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onTaskLoadMoreComplete(Boolean result) {
	}

	@Override
	public void onTaskFailed(String msg, int taskId) {

	}

	@Override
	public void onTaskCancel() {
	}
}

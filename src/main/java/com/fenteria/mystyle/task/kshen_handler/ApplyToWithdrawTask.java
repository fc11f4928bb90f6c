/*
 * Requests a withdrawal through "kGodHandler/applyToWithdraw" and reports a Boolean. The request
 * holds the player id, an int amount, the Alipay account and the real name. praseJson returns true
 * without reading the reply, and init turns needToast on.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class ApplyToWithdrawTask extends FenteriaTask<Boolean> {

	public ApplyToWithdrawTask(Context mContext, FenteriaRequest mRequest, OnTaskCompleteListener<Boolean> listener) {
		super(mContext, mRequest, listener);
	}
	
	@Override
	protected String getApiMethodName() {
		return "kGodHandler/applyToWithdraw";
	}

	@Override
	protected Boolean praseJson(JSONObject json) throws Throwable {
		return true;
	}

	@Override
	protected void init() {
		needToast = true;
	}
	
	public static final class ApplyToWithdrawRequest extends FenteriaRequest {

		/**
		 *  玩家ID
		 */
		public String playerId;
		/**
		 *  提现金额
		 */
		public int money;
		/**
		 *  支付宝账号
		 */
		public String alipayAccount;
		/**
		 *  真实姓名
		 */
		public String realName;
		
		/**
		 * money is an int, so only whole-number amounts can be passed.
		 */
		public ApplyToWithdrawRequest(String playerId, int money,
				String alipayAccount, String realName) {
			super();
			this.playerId = playerId;
			this.money = money;
			this.alipayAccount = alipayAccount;
			this.realName = realName;
		}
		
	}
}

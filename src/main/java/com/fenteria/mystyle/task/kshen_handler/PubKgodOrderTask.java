/*
 * Publishes a player's order for a god's skill through kGodHandler/pubKgodOrder.
 * PubKgodOrderRequest bundles all eleven order fields. The reply content is ignored and the result
 * is always true, and needToast is set after super.init().
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class PubKgodOrderTask extends FenteriaTask<Boolean> {

	public PubKgodOrderTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<Boolean> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/pubKgodOrder";
	}

	@Override
	protected Boolean praseJson(JSONObject jsonObject) throws Throwable {
		return true;
	}

	@Override
	protected void init() {
		super.init();
		needToast = true;
	}

	public static class PubKgodOrderRequest extends FenteriaRequest {

		public String playerId;
		public String skillId;
		/**
		 * startTime is the only long and sex the only int; duration is a string, so no numeric
		 * check happens on it here.
		 */
		public long startTime;
		public String duration;
		public String place;
		public String address;
		public int sex;
		public String note;
		public String cityCode;
		public String qq;
		public String weixin;

		/**
		 * Arguments map one-to-one onto the fields in declaration order. Nothing is validated or
		 * defaulted, so null note or contact values are stored as given.
		 */
		public PubKgodOrderRequest(String playerId, String skillId, long startTime,
				String duration, String place, String address, int sex,
				String note, String cityCode, String qq, String weixin) {
			this.playerId = playerId;
			this.skillId = skillId;
			this.startTime = startTime;
			this.duration = duration;
			this.place = place;
			this.address = address;
			this.sex = sex;
			this.note = note;
			this.cityCode = cityCode;
			this.qq = qq;
			this.weixin = weixin;
		}

	}

}

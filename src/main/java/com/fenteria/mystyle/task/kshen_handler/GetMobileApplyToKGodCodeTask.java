/*
 * Asks the server to send a verification code to a mobile number for a K-god application. The
 * response content is ignored, and init turns on the inherited needToast flag. The nested request
 * carries the phone number.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class GetMobileApplyToKGodCodeTask extends FenteriaTask<Boolean> {

	public GetMobileApplyToKGodCodeTask(Context context, FenteriaRequest request, OnTaskCompleteListener<Boolean> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getMobileApplyToKGodCode";
	}

	@Override
	protected Boolean praseJson(JSONObject json) throws Throwable {
		return true;
	}

	@Override
	protected void init() {
		this.needToast = true;
	}

	/**
	 * The constructor argument named mobile is stored in the field phone, so the field name is
	 * what the request carries.
	 */
	public static final class GetMobileApplyToKGodCodeRequest extends FenteriaRequest {

		public String phone;

		public GetMobileApplyToKGodCodeRequest(String mobile) {
			this.phone = mobile;
		}
	}

}

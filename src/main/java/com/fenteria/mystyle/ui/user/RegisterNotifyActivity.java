package com.fenteria.mystyle.ui.user;

import android.content.Intent;

import com.fenteria.mystyle.abs.AbsWebActivity;
import com.fenteria.mystyle.common.Constants;

/**
 * Web screen for the terms of use. The title and url go in as extras on the launching intent.
 */
public final class RegisterNotifyActivity extends AbsWebActivity {
	@Override
	protected void init() {
		super.init();
		Intent intent = getIntent();
		intent.putExtra("title", "用户使用条款");
		intent.putExtra("url", Constants.registerurl);
	}
}

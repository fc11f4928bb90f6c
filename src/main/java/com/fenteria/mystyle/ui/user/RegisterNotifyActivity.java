/*
 * Web screen built on AbsWebActivity that, after the base view setup, writes a terms-of-use title
 * and AppConfig.registerUrl as the url extra onto its own launching intent.
 */
package com.fenteria.mystyle.ui.user;

import android.content.Intent;

import com.fenteria.mystyle.abs.AbsWebActivity;
import com.fenteria.mystyle.config.AppConfig;

public final class RegisterNotifyActivity extends AbsWebActivity {
	@Override
	protected void initViews() {
		super.initViews();
		Intent intent = getIntent();
		intent.putExtra("title", "用户使用条款");
		intent.putExtra("url", AppConfig.registerUrl);
	}
}

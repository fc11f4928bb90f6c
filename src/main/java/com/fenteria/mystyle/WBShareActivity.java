/*
 * Shows the Weibo share callback screen, and closes it if the parent setup throws anything.
 */
package com.fenteria.mystyle;

import android.os.Bundle;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (Throwable e) {
			finish();
		}
	}

}

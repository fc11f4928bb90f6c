/*
 * Click listener that closes the group list screen by finishing its activity, without setting a
 * result.
 */
package com.fenteria.im.activity;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {

	final ImGroupListActivity activity;

	CloseClickListener(ImGroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}
}

/*
 * Restarts the page's loopRecovery script when the share popup closes, unless the activity's
 * reloadOnDismiss flag has been cleared.
 */
package com.fenteria.mystyle.ui.guidepager;

import android.widget.PopupWindow;

class GuideDismissListener implements PopupWindow.OnDismissListener {

	final GuideWebActivity activity;
	
	GuideDismissListener(GuideWebActivity guideWebActivity) {
		activity = guideWebActivity;
	}

	@Override
	public void onDismiss() {
		if (activity.reloadOnDismiss) {
			activity.webView.loadUrl("javascript:loopRecovery()");
		}
	}
}

/*
 * Handler callback that hides the activity's bottom bar for message 1001 and its top bar for
 * message 1002, skipping views that are null; the top bar also stays as it is while finishing.
 */
package com.fenteria.im.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ViewHideHandler implements Handler.Callback {
	
	final ImChatActivity activity;
	
	ViewHideHandler(ImChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			if (activity.bottomBarLayout != null
					&& activity.bottomBarPanel != null) {
				activity.bottomBarLayout.setVisibility(View.INVISIBLE);
				activity.bottomBarPanel.setVisibility(View.INVISIBLE);
			}
			break;
		case 1002:
			if (activity.topBarLayout != null && activity.topBarPanel != null
					&& !activity.isFinishing()) {
				activity.topBarLayout.setVisibility(View.INVISIBLE);
				activity.topBarPanel.setVisibility(View.INVISIBLE);
			}
			break;
		}
		// Returning true marks every message as handled, including unknown codes, so the Handler's
		// own handleMessage is not called.
		return true;
	}

}

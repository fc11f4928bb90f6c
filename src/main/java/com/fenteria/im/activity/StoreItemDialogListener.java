/*
 * List dialog handler that sends the live stream to the store at the clicked position; which
 * indexes storeList, so the items must follow its order.
 */
package com.fenteria.im.activity;

import android.content.DialogInterface;

import com.fenteria.mystyle.model.StoreEntity;

class StoreItemDialogListener implements DialogInterface.OnClickListener {

	final ImChatActivity activity;
	
	StoreItemDialogListener(ImChatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		StoreEntity store = activity.storeList.get(which);
		activity.sendLiveToBox(store);
	}
	
}

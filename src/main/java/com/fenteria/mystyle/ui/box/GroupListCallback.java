/*
 * Reacts to the group list loaded for BoxGroupListActivity. On update, an empty list triggers the
 * create button as if it were tapped; the success payload, errors and completion are ignored.
 */
package com.fenteria.mystyle.ui.box;

import com.fenteria.im.model.ImGroup;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;

class GroupListCallback implements DataCallback {
	final BoxGroupListActivity activity;
	
	GroupListCallback(BoxGroupListActivity activity) {
		this.activity = activity;
	}

	public void onGroupsReceived(ArrayList<ImGroup> groups) {
	}
	
	/**
	 * callOnClick runs the button's click listener directly, so an empty list leads straight into
	 * creating a group.
	 */
	public void onGroupsLoaded(ArrayList<ImGroup> groups) {
		// if 0 groups found, create a new one
		if (groups.size() == 0)
			this.activity.createButton.callOnClick();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object object) {
		onGroupsReceived((ArrayList<ImGroup>) object);
	}

	@Override
	public void notifyError(String content, int status) {
	}

	@Override
	public void onComplete() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUpdate(Object result) {
		onGroupsLoaded((ArrayList<ImGroup>) result);
	}
}

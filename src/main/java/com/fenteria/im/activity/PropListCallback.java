/*
 * Puts a props section at the top of the gift activity's grouped list. The props are wrapped as
 * one map entry titled with their count, and that entry is inserted at index 0. The adapter then
 * refreshes and all groups expand.
 */
package com.fenteria.im.activity;

import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("rawtypes")
class PropListCallback implements DataCallback {

	final ImGroupGiftSelectActivity activity;
	
	PropListCallback(ImGroupGiftSelectActivity activity) {
		this.activity = activity;
	}

	public void handlePropList(ArrayList<BaseModel2> props) {
		HashMap map = new HashMap();
		// Example: 3 props give the key 道具(3).
		map.put((new StringBuilder("道具(")).append(props.size()).append(")").toString(), props);
		ArrayList entries = new ArrayList(map.entrySet());
		// Goods go in at index 2 only when three or more sections exist, so the final section
		// order depends on which of the two replies arrives first.
		activity.groupList.addAll(0, entries);
		activity.adapter.notifyDataSetChanged();
		activity.expandAllGroups();
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String message, int code) {
	}

	public void onPropEmpty(ArrayList<BaseModel2> props) {
	}

	@Override
	public void onSuccess(Object data) {
		onPropEmpty((ArrayList<BaseModel2>) data);
	}

	@Override
	public void onUpdate(Object data) {
		handlePropList((ArrayList<BaseModel2>) data);
	}
}

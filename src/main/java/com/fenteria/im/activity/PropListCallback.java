package com.fenteria.im.activity;

import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("rawtypes")
class PropListCallback implements DataCallback {

	final ImGroupGiftSelectActivity activity;
	
	PropListCallback(ImGroupGiftSelectActivity imgroupgiftselectactivity) {
		this.activity = imgroupgiftselectactivity;
	}

	public void handlePropList(ArrayList<BaseModel2> arraylist) {
		HashMap hashmap = new HashMap();
		// Wraps the list in a single Map.Entry keyed by the count. For example, 4 props give the
		// key 道具(4).
		hashmap.put((new StringBuilder("道具(")).append(arraylist.size()).append(")").toString(), arraylist);
		ArrayList arraylist1 = new ArrayList(hashmap.entrySet());
		// Props always go first. This shifts the index-2 position that the goods callback inserts
		// at.
		activity.groupList.addAll(0, arraylist1);
		activity.adapter.notifyDataSetChanged();
		activity.expandAllGroups();
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String s, int i) {
	}

	public void onPropEmpty(ArrayList<BaseModel2> arraylist) {
	}

	@Override
	public void onSuccess(Object obj) {
		onPropEmpty((ArrayList<BaseModel2>) obj);
	}

	@Override
	public void onUpdate(Object obj) {
		handlePropList((ArrayList<BaseModel2>) obj);
	}
}

package com.fenteria.im.activity;

import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({"rawtypes","unchecked"})
class GoodsListCallback implements DataCallback {
	final ImGroupGiftSelectActivity activity;
	
	GoodsListCallback(ImGroupGiftSelectActivity imgroupgiftselectactivity) {
		activity = imgroupgiftselectactivity;
	}

	public void handleGoodsList(ArrayList<BaseModel2> arraylist) {
		HashMap hashmap = new HashMap();
		// A one-key HashMap is used only to get a Map.Entry holding the list. For example, 5 items
		// give the key 商品(5).
		hashmap.put((new StringBuilder("商品(")).append(arraylist.size()).append(")").toString(), arraylist);
		ArrayList arraylist1 = new ArrayList(hashmap.entrySet());
		// With three or more sections the goods are inserted at index 2, so [A,B,C] becomes
		// [A,B,goods,C]. Otherwise they are appended.
		if(activity.groupList.size() >= 3)
			activity.groupList.addAll(2, arraylist1);
		else
			activity.groupList.addAll(arraylist1);
		activity.adapter.notifyDataSetChanged();
		activity.expandAllGroups();
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String s, int i) {
	}

	public void onGoodsEmpty(ArrayList<BaseModel2> arraylist) {
	}

	@Override
	public void onSuccess(Object obj) {
		onGoodsEmpty((ArrayList<BaseModel2>)obj);
	}

	@Override
	public void onUpdate(Object obj) {
		handleGoodsList((ArrayList<BaseModel2>)obj);
	}
}

/*
 * Adds a goods section to the gift activity's grouped list. The goods are wrapped as a single map
 * entry whose key is a title with the count, and that entry is inserted into groupList. The
 * adapter is then refreshed and all groups are expanded.
 */
package com.fenteria.im.activity;

import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({"rawtypes","unchecked"})
class GoodsListCallback implements DataCallback {
	final ImGroupGiftSelectActivity activity;
	
	GoodsListCallback(ImGroupGiftSelectActivity activity) {
		this.activity = activity;
	}

	// Example: 4 goods give the key 商品(4). With three or more sections the entry goes in at index
	// 2, otherwise at the end. The one-entry HashMap only serves to produce a Map.Entry.
	public void handleGoodsList(ArrayList<BaseModel2> goods) {
		HashMap map = new HashMap();
		map.put((new StringBuilder("商品(")).append(goods.size()).append(")").toString(), goods);
		ArrayList entries = new ArrayList(map.entrySet());
		if(activity.groupList.size() >= 3)
			activity.groupList.addAll(2, entries);
		else
			activity.groupList.addAll(entries);
		activity.adapter.notifyDataSetChanged();
		activity.expandAllGroups();
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String message, int code) {
	}

	public void onGoodsEmpty(ArrayList<BaseModel2> goods) {
	}

	@Override
	public void onSuccess(Object data) {
		onGoodsEmpty((ArrayList<BaseModel2>)data);
	}

	@Override
	public void onUpdate(Object data) {
		handleGoodsList((ArrayList<BaseModel2>)data);
	}
}

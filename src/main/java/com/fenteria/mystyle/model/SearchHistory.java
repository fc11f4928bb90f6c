/*
 * Records one search term, stored in uid, with the time of creation in epoch milliseconds.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

/**
 * 搜索历史
 */
public final class SearchHistory extends FenteriaModel {

	private static final long serialVersionUID = 1335556815893720018L;
	public long time;
	
	public SearchHistory() {
	}

	public SearchHistory(String name) {
		uid = name;
		time = System.currentTimeMillis();
	}
}

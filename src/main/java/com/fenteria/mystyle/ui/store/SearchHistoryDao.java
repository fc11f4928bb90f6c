/*
 * Stores search entries in table_search_history, newest time first; save always passes
 * onlyUpdateNotNull as false, so every field is written.
 */
package com.fenteria.mystyle.ui.store;

import com.fenteria.mystyle.abs.AbsDBModelList;
import com.fenteria.mystyle.model.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public final class SearchHistoryDao extends AbsDBModelList<SearchHistory> {

	@Override
	protected String getOrderBy() {
		
		return "time desc";
	}

	public boolean save(SearchHistory entity) {
		
		return super.save(entity, false);
	}

	@Override
	protected String getTableName() {
		
		return "table_search_history";
	}
	
	public List<String> getRecentUids(){
		// Under the time-descending order, the first page of 10 holds the 10 most recent searches.
		List<SearchHistory> list = super.findPage(0, 10);
		
		List<String> uids = new ArrayList<String>();
		for(SearchHistory item : list){
			uids.add(item.uid);
		}
		return uids;
	}

}

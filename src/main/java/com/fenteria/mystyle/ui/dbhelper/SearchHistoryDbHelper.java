/*
 * Table helper for search history in table_search_history, newest first by time. saveOrUpdate
 * always saves without children. queryStringArray turns the ten newest rows into a list of their
 * uid values.
 */
package com.fenteria.mystyle.ui.dbhelper;

import com.fenteria.mystyle.abs.FenteriaDbHelper;
import com.fenteria.mystyle.model.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 各搜索历史(本地)
 */
public final class SearchHistoryDbHelper extends FenteriaDbHelper<SearchHistory> {

	public SearchHistoryDbHelper() {
	}

	public SearchHistoryDbHelper(String byUser) {
		super(byUser);
	}

	@Override
	protected String getTabName() {
		return "table_search_history";
	}

	/*更新或新增*/
	public boolean saveOrUpdate(SearchHistory t) {
		return super.saveOrUpdate(t, false);
	}

	/**
	 * 返回查询的默认排序顺序
	 */
	@Override
	protected String getDefaultOrderBy() {
		return "time desc";
	}

    /*查询最近10条*/
	public List<String> queryStringArray() {
		// Offset 0 and limit 10; with fewer rows the list is shorter, so 4 stored searches give 4
		// strings, each the entry's uid rather than the whole record.
		List<SearchHistory> query = super.query(0, 10);

		List<String> searchHistoryList = new ArrayList<String>();
		for(SearchHistory sh : query){
			searchHistoryList.add(sh.uid);
		}
		return searchHistoryList;
	}
}

/*
 * Table helper for cached composition lists in table_composition_list; beyond the table name it
 * only sets the default order to uploadDate descending, so the newest uploads come first.
 */
package com.fenteria.mystyle.ui.dbhelper;

import com.fenteria.mystyle.abs.FenteriaDbHelper;
import com.fenteria.mystyle.model.CompositionList;

/**
 * 作品服务器缓存用
 *
 * 缓存数据库
 */
public final class CompositionListDbHelper extends FenteriaDbHelper<CompositionList> {

	public CompositionListDbHelper() {
	}

	public CompositionListDbHelper(String byUser) {
		super(byUser);
	}

	@Override
	protected String getDefaultOrderBy() {
		return "uploadDate desc";
	}

	@Override
	protected String getTabName() {
		return "table_composition_list";
	}

}

/*
 * Persists CompositionList rows in table_composition_list ordered by uploadDate descending, so
 * queryPage pages start from the latest upload; deleting and paging delegate to the base class.
 */
package com.fenteria.mystyle.ui.store;

import java.util.List;
import com.fenteria.mystyle.abs.AbsDBModelList;
import com.fenteria.mystyle.model.CompositionList;

public final class CompositionListDao extends AbsDBModelList<CompositionList> {

	@Override
	protected String getOrderBy() {
		
		return "uploadDate desc";
	}
	
	@Override
	protected String getTableName() {
		return "table_composition_list";
	}


	public boolean deleteComposition(CompositionList composition) {
		return delete(composition);
	}

	/** count compositions from the start-th on, newest first. */
	public List<CompositionList> queryPage(int start, int count) {
		return findPage(start, count);
	}
}

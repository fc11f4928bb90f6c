package com.fenteria.mystyle.ui.store;

import com.fenteria.mystyle.abs.AbsDBModelList;
import com.fenteria.mystyle.model.CompositionList;

public final class CompositionListDao extends AbsDBModelList<CompositionList> {

	@Override
	protected String getOrderBy() {
		
		// Compositions are listed newest upload first.
		return "uploadDate desc";
	}
	
	@Override
	protected String getTableName() {
		return "table_composition_list";
	}

}

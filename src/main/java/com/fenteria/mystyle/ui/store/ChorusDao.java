package com.fenteria.mystyle.ui.store;

import com.fenteria.mystyle.abs.AbsDBModelList;
import com.fenteria.mystyle.model.ChorusEntity;

public final class ChorusDao extends AbsDBModelList<ChorusEntity> {

	@Override
	protected String getOrderBy() {
		return "currentTime desc";
	}

	@Override
	public boolean save(ChorusEntity entity,boolean onlyUpdateNotNull) {
		// Stamp the save time so the "currentTime desc" ordering lists the most recently saved
		// chorus first.
		entity.currentTime = System.currentTimeMillis();
		return super.save(entity, onlyUpdateNotNull);
	}

	@Override
	protected String getTableName() {

		return "table_chorus";
	}

}

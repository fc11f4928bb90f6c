/*
 * Persists chorus entries in table_chorus, listed newest-saved first because save stamps
 * currentTime before delegating and getOrderBy sorts on it descending. getDownloadedChoruses
 * copies the rows with isDown 1 into a fresh ArrayList.
 */
package com.fenteria.mystyle.ui.store;

import java.util.Map;
import java.util.HashMap;
import java.util.ArrayList;
import com.fenteria.mystyle.abs.AbsDBModelList;
import com.fenteria.mystyle.model.ChorusEntity;

public final class ChorusDao extends AbsDBModelList<ChorusEntity> {

	@Override
	protected String getOrderBy() {
		return "currentTime desc";
	}

	@Override
	public boolean save(ChorusEntity entity,boolean onlyUpdateNotNull) {
		entity.currentTime = System.currentTimeMillis();
		return super.save(entity, onlyUpdateNotNull);
	}

	@Override
	protected String getTableName() {

		return "table_chorus";
	}


	/** The choruses whose files are downloaded. */
	public ArrayList<ChorusEntity> getDownloadedChoruses() {
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("isDown", 1);
		return new ArrayList<ChorusEntity>(query(where));
	}
}

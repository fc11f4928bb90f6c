/*
 * Stores ImGroup rows in the table_im_group table, ordered by role and then name, on top of
 * AbsDBModelList's query and save methods. Each lookup builds a single-column map and takes the
 * first match, and saveAll wraps a batch of saves in one transaction.
 */
package com.fenteria.im.group;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.AbsDBModelList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImGroupDao extends AbsDBModelList<ImGroup> {

	public ImGroupDao() {
		super();
	}

	public ImGroupDao(String tag) {
		super(tag);
	}

	@Override
	protected String getOrderBy() {
		return "role,name";
	}

	@Override
	protected String getTableName() {
		return "table_im_group";
	}

	public ImGroup findByGuid(String guid) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("guid", guid);
		return findFirst(paramsMap);
	}

	public ImGroup findByUid(String uid) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", uid);
		return findFirst(paramsMap);
	}

	/**
	 * Saves each group in one transaction (insert or update, see BaseTable.save).
	 */
	public void saveAll(List<ImGroup> groups, boolean onlyUpdateNotNull) {
		// setTransactionSuccessful is reached only when every save returns without throwing, and
		// endTransaction runs in finally in both cases.
		beginTransaction();
		try {
			for (ImGroup group : groups) {
				save(group, onlyUpdateNotNull);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	public List<ImGroup> findByName(String filter) {
		List<ImGroup> list;
		// A null or empty filter returns every group; any other filter is matched against the name
		// column with findLike.
		if (filter == null || filter.isEmpty()) {
			list = findAll((Map) null);
		} else {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("name", filter);
			list = findLike((Map) null, paramsMap);
		}

		return list;
	}

}

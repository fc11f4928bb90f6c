/*
 * Reads IM groups from table_im_group through the inherited query helpers, with role then name as
 * the default order. The optional byUser constructor argument is passed straight to the base
 * class.
 */
package com.fenteria.im.dbhelper;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.FenteriaDbHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImGroupDbHelper extends FenteriaDbHelper<ImGroup> {

	public ImGroupDbHelper() {
		super();
	}

	public ImGroupDbHelper(String byUser) {
		super(byUser);
	}

	@Override
	protected String getDefaultOrderBy() {
		return "role,name";
	}

	@Override
	protected String getTabName() {
		return "table_im_group";
	}

	/***
	 * 根据guid查询群
	 */
	public ImGroup queryOneByGuid(String guid) {
		Map<String, Object> equalMap = new HashMap<String, Object>();
		equalMap.put("guid", guid);
		return queryOne(equalMap);
	}

	/**
	 * A null or empty name falls back to query with a null map. Otherwise the name is passed to
	 * search under the "name" column.
	 */
	public List<ImGroup> query(String gname) {
		if (gname == null || gname.isEmpty()) {
			return query((Map) null);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", gname);
			return search(null, map);
		}
	}
}

/*
 * Table helper for chorus entries in table_chorus, ordered newest first by currentTime.
 * saveOrUpdateChorus stamps currentTime with the current clock before saving, which keeps that
 * order meaningful. queryIsDown returns the rows whose isDown equals 1.
 */
package com.fenteria.mystyle.ui.dbhelper;

import com.fenteria.mystyle.abs.FenteriaDbHelper;
import com.fenteria.mystyle.model.ChorusEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 独唱、合唱的人,本地数据库,表名：table_chorus
 */
public final class ChorusDbHelper extends FenteriaDbHelper<ChorusEntity> {

	public ChorusDbHelper() {
	}

	public ChorusDbHelper(String byUser) {
		super(byUser);
	}

	@Override
	protected String getTabName() {
		return "table_chorus";
	}

	/**
	 * 返回查询的默认排序顺序
	 */
	@Override
	protected String getDefaultOrderBy() {
		return "currentTime desc";
	}

	/**
	 * 查找isDown
	 */
	public ArrayList<ChorusEntity> queryIsDown() {
		Map<String, Object> equals = new HashMap<String, Object>();
		equals.put("isDown", 1);
		List<ChorusEntity> list_chorus = search(equals, null, null);
		// The cast relies on search returning an ArrayList instance.
		return (ArrayList<ChorusEntity>) list_chorus;
	}

	public boolean saveOrUpdateChorus(ChorusEntity t, boolean saveChildren) {
		// Every save refreshes currentTime, so an updated entry moves to the top of the default
		// order.
		t.currentTime =  System.currentTimeMillis();
		boolean result = super.saveOrUpdate(t, saveChildren);
		return result;
	}
}

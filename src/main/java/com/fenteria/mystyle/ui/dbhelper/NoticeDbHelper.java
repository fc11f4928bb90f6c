/*
 * Table helper for notices in table_notice, keyed by noticeTitle and ordered by noticeRank.
 * getAllBeforeEnd returns the notices whose endDate is later than the current time in
 * milliseconds.
 */
package com.fenteria.mystyle.ui.dbhelper;

import com.fenteria.mystyle.abs.FenteriaDbHelper;
import com.fenteria.mystyle.model.Notice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告消息本地保存
 *
 */
public final class NoticeDbHelper extends FenteriaDbHelper<Notice> {

	@Override
	protected String getTabName() {
		return "table_notice";
	}

	@Override
	protected String getIdName() {
		return "noticeTitle";
	}

	/**
	 * 获取未过期的数据
	 */
	public List<Notice> getAllBeforeEnd() {
		Map<String, Object> less_greater = new HashMap<String, Object>();//比较数据条件
		// The key holds the column and the > operator together; the comparison is strict, so a
		// notice whose endDate equals the current time is excluded.
		less_greater.put("endDate >", System.currentTimeMillis());//结束时间大于当前时间

		return query(less_greater);
	}

	/**
	 * 返回查询的默认排序顺序
	 */
	@Override
	protected String getDefaultOrderBy() {
		return "noticeRank";
	}

}

package com.fenteria.mystyle.ui.store;

import com.fenteria.mystyle.abs.AbsDBModelList;
import com.fenteria.mystyle.model.Notice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NoticeDao extends AbsDBModelList<Notice> {

	@Override
	protected String getTableName() {
		
		return "table_notice";
	}

	@Override
	protected String getTitleField() {
		return "noticeTitle";
	}

	@Override
	protected String getOrderBy() {

		// Ascending by noticeRank.
		return "noticeRank";
	}
	

	/**
	 * 根据结束时间查询活动公告
	 */
	public List<Notice> getActiveNotices() {
		
		Map<String,Object> whereCondition = new HashMap<String, Object>();
		// The key carries the comparison: only notices whose endDate is after the current time are
		// returned.
		whereCondition.put("endDate >", System.currentTimeMillis());
		
		return query(whereCondition);
	}



	/** Stores a new notice. */
	public boolean addNotice(Notice notice) {
		return insert(notice);
	}

	/** Stores a notice, replacing the stored one with the same uid. */
	public boolean saveNotice(Notice notice, boolean onlyUpdateNotNull) {
		return save(notice, onlyUpdateNotNull);
	}

	/** Removes a notice the user closed, so it is not shown again. */
	public boolean dismissNotice(Notice notice) {
		return delete(notice);
	}
}

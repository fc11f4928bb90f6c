package com.obtazo.library.abs;

import java.util.List;
import java.util.Map;

/**
 * The models of one table as a list: find, page, save and clear; the rows of one owner uid when
 * made with one.
 */
public abstract class DBModelList<T extends AbsDBModel> extends BaseTable<T> {

	public DBModelList() {
		super();
	}

	public DBModelList(String uid) {
		super(uid);
	}

	/** The column a title search (findLike) looks in. */
	protected String getTitleField() {
		return null;
	}

	public List<T> findAll() {
		return query();
	}

	public List<T> findAll(Map<String, ?> equals) {
		return query(equals);
	}

	public T findFirst(Map<String, ?> equals) {
		return queryOne(equals);
	}

	public List<T> findLike(Map<String, ?> equals, Map<String, ?> like) {
		return search(equals, like);
	}

	public List<T> findPage(int start, int count) {
		return query(start, count);
	}

	public void clearAll() {
		deleteAll();
	}

	public boolean saveValue(String column, Object value) {
		return update(column, value);
	}
}

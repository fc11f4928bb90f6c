package com.obtazo.library.abs;

/**
 * A table under the helper names: the table name from getTabName(), the order from
 * getDefaultOrderBy().
 */
public abstract class AbsDbHelper<T extends AbsDBModel> extends BaseTable<T> {

	public AbsDbHelper() {
		super();
	}

	public AbsDbHelper(String byUser) {
		super(byUser);
	}

	protected abstract String getTabName();

	@Override
	protected String getTableName() {
		return getTabName();
	}

	protected String getDefaultOrderBy() {
		return null;
	}

	@Override
	protected String getOrderBy() {
		return getDefaultOrderBy();
	}

	public boolean saveOrUpdate(T model, boolean onlyUpdateNotNull) {
		return save(model, onlyUpdateNotNull);
	}
}

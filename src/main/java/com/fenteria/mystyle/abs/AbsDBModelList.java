/*
 * Base for model lists kept in a database table. It adds a bulk update of rows whose given column
 * matches any value in a collection, limited to the list's byUser owner when one is set.
 */
package com.fenteria.mystyle.abs;

import android.content.ContentValues;

import com.obtazo.library.abs.AbsDBModel;
import com.obtazo.library.abs.DBModelList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class AbsDBModelList<T extends AbsDBModel> extends DBModelList<T> {
	public AbsDBModelList() {
		super();
	}
	
	public AbsDBModelList(String uid) {
		super(uid);
	}

	/**
	 * Sets the given columns in the rows of this owner whose column holds one of the values.
	 * Returns the number of rows changed.
	 */
	protected int updateWhereIn(String column, Collection<?> in, Map<String, ?> fields) {
		// Null or empty values or fields change nothing and return 0 without touching the
		// database.
		if (in == null || in.isEmpty() || fields == null || fields.isEmpty())
			return 0;
		// Booleans are stored as 1 or 0, Float and Double as double, other numbers as long, and
		// anything else as its string.
		ContentValues values = new ContentValues();
		for (Map.Entry<String, ?> e : fields.entrySet()) {
			Object v = e.getValue();
			if (v == null) values.putNull(e.getKey());
			else if (v instanceof Boolean) values.put(e.getKey(), ((Boolean) v) ? 1 : 0);
			else if (v instanceof Float || v instanceof Double) values.put(e.getKey(), ((Number) v).doubleValue());
			else if (v instanceof Number) values.put(e.getKey(), ((Number) v).longValue());
			else values.put(e.getKey(), String.valueOf(v));
		}
		// For column id, values {3, 7} and byUser u1, this builds id IN (?,?) AND byUser = ? with
		// args 3, 7, u1; the values are bound, but the column name is inserted as text.
		StringBuilder where = new StringBuilder(column).append(" IN (");
		List<String> args = new ArrayList<String>();
		for (Object o : in) {
			where.append(args.isEmpty() ? "?" : ",?");
			args.add(String.valueOf(o));
		}
		where.append(')');
		if (byUser != null) {
			where.append(" AND byUser = ?");
			args.add(byUser);
		}
		return getWritableDatabase().update(getTableName(), values, where.toString(),
				args.toArray(new String[0]));
	}
}

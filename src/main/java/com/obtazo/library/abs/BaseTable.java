/*
 * Stores a model's public fields as the columns of one SQLite table and reads them back by
 * reflection. getWritableDatabase lazily opens the single shared database and runs each table's
 * CREATE at most once per process. toValues and fromCursor share the field list from getFields.
 * The map-driven reads, update(column, ...) and delete(Map) build their WHERE in where(), which
 * adds the owner condition whenever byUser is set. The by-model update and delete match on _dbid
 * alone.
 */
package com.obtazo.library.abs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * One SQLite table holding the models T. The columns are the model's public fields (text,
 * numbers and booleans as such, other Serializable values as blobs) plus _dbid (the model's
 * getDbId(), the primary key) and byUser (the owner the table object was made for). All tables
 * live in one database; each is created from its model's fields the first time it is used.
 * Condition maps take "column" (equals) or "column op" (for example "endDate >") as keys.
 */
public abstract class BaseTable<T extends AbsDBModel> {

	/**
	 * Primary key column holding the model's getDbId(); insert always writes it, and fromCursor
	 * copies it back.
	 */
	public static final String ID = "_dbid";

	private static final String BY_USER = "byUser";

	private static final String DB_NAME = "obtazo.db";

	private static DbOpener opener;

	/**
	 * Holds the names of tables whose CREATE has run in this process. It is read and written only
	 * inside the class lock in getWritableDatabase.
	 */
	private static final Set<String> created = new HashSet<>();

	/**
	 * When set, every where() clause starts with byUser = ?, and toValues stamps the value on each
	 * row it writes.
	 */
	protected String byUser;

	private Class<T> modelClass;

	private List<Field> fields;

	public BaseTable() {
	}

	public BaseTable(String byUser) {
		this.byUser = byUser;
	}

	protected abstract String getTableName();

	/** ORDER BY of the queries, null for none. */
	protected String getOrderBy() {
		return null;
	}

	/** The column that queryOne(String) looks up. */
	protected String getIdName() {
		return ID;
	}

	/**
	 * Version 1 with empty onCreate and onUpgrade: tables come from createTable, whose IF NOT
	 * EXISTS leaves an existing table's columns as they are.
	 */
	private static final class DbOpener extends SQLiteOpenHelper {
		DbOpener(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Opens the database and creates every registered table and this one.
	 */
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db;
		// One lock guards the lazy opener and the created set together, so two threads cannot both
		// open the database or both run a CREATE.
		synchronized (BaseTable.class) {
			if (opener == null) {
				opener = new DbOpener(BaseApplication.getInstance());
			}
			db = opener.getWritableDatabase();
			// Each registered table class is built with its no-argument constructor only to run
			// its CREATE. A class that cannot be built is printed and skipped.
			for (Map.Entry<Class<? extends AbsDBModel>, Class<?>> e : TableRegistry.all().entrySet()) {
				try {
					Constructor<?> c = e.getValue().getDeclaredConstructor();
					c.setAccessible(true);
					BaseTable<?> table = (BaseTable<?>) c.newInstance();
					table.createTable(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			createTable(db);
		}
		return db;
	}

	private void createTable(SQLiteDatabase db) {
		String name = getTableName();
		if (created.contains(name)) {
			return;
		}
		// For table songs with public String title, int plays, double score and ArrayList tags
		// this gives CREATE TABLE IF NOT EXISTS songs (_dbid TEXT PRIMARY KEY, byUser TEXT, title
		// TEXT, plays INTEGER, score REAL, tags BLOB).
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
				.append(" (").append(ID).append(" TEXT PRIMARY KEY, ").append(BY_USER).append(" TEXT");
		for (Field f : getFields()) {
			sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
		}
		sql.append(")");
		db.execSQL(sql.toString());
		created.add(name);
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) return "TEXT";
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
		if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) return "INTEGER";
		return "BLOB";
	}

	@SuppressWarnings("unchecked")
	protected Class<T> getModelClass() {
		// The result is cached. The registry wins; otherwise the class chain is searched for a
		// parameterized superclass whose first argument is an AbsDBModel class, such as Song in
		// SongTable extends AbsDbHelper<Song>.
		if (modelClass == null) {
			Class<?> registered = TableRegistry.modelOf(getClass());
			if (registered != null) {
				modelClass = (Class<T>) registered;
			} else {
				for (Class<?> c = getClass(); c != null && modelClass == null; c = c.getSuperclass()) {
					Type t = c.getGenericSuperclass();
					if (t instanceof ParameterizedType) {
						Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
						if (arg instanceof Class && AbsDBModel.class.isAssignableFrom((Class<?>) arg)) {
							modelClass = (Class<T>) arg;
						}
					}
				}
			}
		}
		return modelClass;
	}

	private List<Field> getFields() {
		if (fields == null) {
			List<Field> list = new ArrayList<>();
			Set<String> names = new HashSet<>();
			for (Field f : getModelClass().getFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || Modifier.isFinal(m)) continue;
				// byUser has its own column. A name equal to an earlier one ignoring case is
				// dropped, since SQLite column names ignore case.
				if (f.getName().equals(BY_USER) || !names.add(f.getName().toLowerCase())) continue;
				Class<?> type = f.getType();
				// The check looks at the declared type, so a field declared as List is skipped
				// even when it holds an ArrayList.
				if (!type.isPrimitive() && type != String.class && !Number.class.isAssignableFrom(type)
						&& type != Boolean.class && !Serializable.class.isAssignableFrom(type)) continue;
				list.add(f);
			}
			fields = list;
		}
		return fields;
	}

	private ContentValues toValues(T model, boolean onlyNotNull) {
		ContentValues values = new ContentValues();
		for (Field f : getFields()) {
			Object v;
			try {
				v = f.get(model);
			} catch (IllegalAccessException e) {
				continue;
			}
			// With onlyNotNull a null field is left out, so an update keeps the stored column;
			// otherwise it is written as NULL. Primitive fields are never null.
			if (v == null) {
				if (!onlyNotNull) values.putNull(f.getName());
			} else {
				put(values, f.getName(), v);
			}
		}
		// The table's owner overrides the model's own byUser; when both are null the column is not
		// set.
		if (byUser != null) {
			values.put(BY_USER, byUser);
		} else if (model.byUser != null) {
			values.put(BY_USER, model.byUser);
		}
		return values;
	}

	private static void put(ContentValues values, String name, Object v) {
		// Booleans go in as 1 or 0, matching arg(). Floats and doubles are stored as double, other
		// numbers as long, a char as a one-character string, and anything else as serialized
		// bytes.
		if (v instanceof String) values.put(name, (String) v);
		else if (v instanceof Boolean) values.put(name, ((Boolean) v) ? 1 : 0);
		else if (v instanceof Float || v instanceof Double) values.put(name, ((Number) v).doubleValue());
		else if (v instanceof Number) values.put(name, ((Number) v).longValue());
		else if (v instanceof Character) values.put(name, String.valueOf(v));
		else values.put(name, serialize(v));
	}

	private static byte[] serialize(Object v) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(v);
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private T newModel() throws Exception {
		Class<T> c = getModelClass();
		try {
			// A model without a no-argument constructor is built through its JSONObject
			// constructor with an empty object; the cursor then fills its fields.
			Constructor<T> ctor = c.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		} catch (NoSuchMethodException e) {
			Constructor<T> ctor = c.getDeclaredConstructor(JSONObject.class);
			ctor.setAccessible(true);
			return ctor.newInstance(new JSONObject());
		}
	}

	private T fromCursor(Cursor cursor) throws Exception {
		T model = newModel();
		for (Field f : getFields()) {
			int i = cursor.getColumnIndex(f.getName());
			// A missing column or a NULL leaves the field as the constructor set it.
			if (i < 0 || cursor.isNull(i)) continue;
			Class<?> t = f.getType();
			Object v;
			if (t == String.class) v = cursor.getString(i);
			else if (t == int.class || t == Integer.class) v = cursor.getInt(i);
			else if (t == long.class || t == Long.class) v = cursor.getLong(i);
			else if (t == short.class || t == Short.class) v = cursor.getShort(i);
			else if (t == byte.class || t == Byte.class) v = (byte) cursor.getInt(i);
			else if (t == float.class || t == Float.class) v = cursor.getFloat(i);
			else if (t == double.class || t == Double.class) v = cursor.getDouble(i);
			else if (t == boolean.class || t == Boolean.class) v = cursor.getInt(i) != 0;
			else if (t == char.class || t == Character.class) {
				String s = cursor.getString(i);
				if (s == null || s.isEmpty()) continue;
				v = s.charAt(0);
			} else {
				// A stored blob that no longer reads as the field's class leaves that field unset;
				// the row is still returned.
				try {
					ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(i)));
					v = in.readObject();
					in.close();
					f.set(model, v);
				} catch (Exception e) {
					e.printStackTrace();
				}
				continue;
			}
			f.set(model, v);
		}
		int u = cursor.getColumnIndex(BY_USER);
		if (u >= 0 && !cursor.isNull(u)) model.byUser = cursor.getString(u);
		int id = cursor.getColumnIndex(ID);
		// The key is copied only when getDbId() still returns null after the fields are set.
		if (id >= 0 && model.getDbId() == null && !cursor.isNull(id)) model.setDbId(cursor.getString(id));
		return model;
	}

	private static String arg(Object v) {
		// Booleans become "1" or "0" so that they compare equal to what put() stored.
		if (v instanceof Boolean) return ((Boolean) v) ? "1" : "0";
		return String.valueOf(v);
	}

	/**
	 * Builds the WHERE clause into sql and its values into args: the owner, the equal/compare
	 * conditions (AND), the or-conditions (OR'ed in one group) and the like-conditions (AND).
	 */
	private String where(Map<String, ?> equals, Map<String, ?> orEquals, Map<String, ?> like, List<String> args) {
		// Example: byUser u1, equals {endDate >: 100, type: null} and like {name: ab} give byUser
		// = ? AND endDate > ? AND type IS NULL AND name LIKE ?, with args u1, 100, %ab%. After the
		// owner, the order follows the maps' iteration.
		StringBuilder sql = new StringBuilder();
		if (byUser != null) {
			sql.append(BY_USER).append(" = ?");
			args.add(byUser);
		}
		if (equals != null) {
			for (Map.Entry<String, ?> e : equals.entrySet()) {
				if (sql.length() > 0) sql.append(" AND ");
				String key = e.getKey().trim();
				if (e.getValue() == null) {
					sql.append(key).append(" IS NULL");
					continue;
				}
				// A trimmed key containing a space carries its own operator, so only ? is
				// appended; a bare column gets = ?.
				sql.append(key).append(key.indexOf(' ') > 0 ? " ?" : " = ?");
				args.add(arg(e.getValue()));
			}
		}
		if (orEquals != null && !orEquals.isEmpty()) {
			if (sql.length() > 0) sql.append(" AND ");
			sql.append('(');
			boolean first = true;
			for (Map.Entry<String, ?> e : orEquals.entrySet()) {
				if (!first) sql.append(" OR ");
				first = false;
				String key = e.getKey().trim();
				sql.append(key).append(key.indexOf(' ') > 0 ? " ?" : " = ?");
				args.add(arg(e.getValue()));
			}
			sql.append(')');
		}
		if (like != null) {
			for (Map.Entry<String, ?> e : like.entrySet()) {
				if (e.getValue() == null) continue;
				if (sql.length() > 0) sql.append(" AND ");
				sql.append(e.getKey().trim()).append(" LIKE ?");
				// The % on both sides matches the value anywhere in the column.
				args.add("%" + e.getValue() + "%");
			}
		}
		return sql.length() > 0 ? sql.toString() : null;
	}

	protected List<T> select(Map<String, ?> equals, Map<String, ?> orEquals, Map<String, ?> like,
			String orderBy, String limit) {
		List<String> args = new ArrayList<>();
		String where = where(equals, orEquals, like, args);
		ArrayList<T> list = new ArrayList<>();
		Cursor cursor = null;
		try {
			// An explicit orderBy replaces getOrderBy(). The limit is SQLite LIMIT text: "20,10"
			// from query(equals, 20, 10) skips 20 rows and returns the next 10.
			cursor = getWritableDatabase().query(getTableName(), null, where,
					args.toArray(new String[0]), null, null, orderBy != null ? orderBy : getOrderBy(), limit);
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} catch (Exception e) {
			// A failure is printed and the rows read so far are returned, so the list is never
			// null.
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}

	public boolean insert(T model) {
		return insert(model, false);
	}

	/** With onlyInsertNotNull, null fields are left out of the row. */
	public boolean insert(T model, boolean onlyInsertNotNull) {
		ContentValues values = toValues(model, onlyInsertNotNull);
		// toValues never writes _dbid, so the key is added here. The insert returns -1, and so
		// false, on a conflicting key or any other insert error.
		values.put(ID, model.getDbId());
		return getWritableDatabase().insert(getTableName(), null, values) != -1;
	}

	/**
	 * Updates the row with the model's id; with onlyUpdateNotNull, null fields keep their stored
	 * values. False when no row has that id.
	 */
	public boolean update(T model, boolean onlyUpdateNotNull) {
		ContentValues values = toValues(model, onlyUpdateNotNull);
		return getWritableDatabase().update(getTableName(), values, ID + " = ?",
				new String[] {model.getDbId()}) > 0;
	}

	/**
	 * Updates the model's row, or inserts it when there is none. Fields the model leaves null keep
	 * their stored values, in the row and in the model.
	 */
	public boolean save(T model, boolean onlyUpdateNotNull) {
		if (model == null) return false;
		// queryOne adds the owner condition, so a row with this id under another owner is not seen
		// as stored.
		T stored = model.getDbId() == null ? null : queryOne(java.util.Collections.singletonMap(ID, model.getDbId()));
		for (Field f : getFields()) {
			try {
				if (stored != null && f.get(model) == null) f.set(model, f.get(stored));
			} catch (IllegalAccessException e) {
			}
		}
		if (model.getDbId() != null && update(model, onlyUpdateNotNull)) return true;
		// Reached with no id or with no row updated; the insert writes all fields, nulls included.
		return insert(model);
	}

	/** Sets column to value in every row of this owner. */
	public boolean update(String column, Object value) {
		return update(column, value, null);
	}

	/** Sets column to value in the rows of this owner where it holds oldValue (every row when null). */
	public boolean update(String column, Object value, Object oldValue) {
		List<String> args = new ArrayList<>();
		java.util.HashMap<String, Object> equals = new java.util.HashMap<>();
		// Example: update("read", true, false) sets read to 1 where byUser = ? AND read = ? with
		// the argument "0". With no owner and no oldValue the WHERE is null and every row changes.
		if (oldValue != null) equals.put(column, oldValue);
		String where = where(equals, null, null, args);
		ContentValues values = new ContentValues();
		if (value == null) values.putNull(column);
		else put(values, column, value);
		return getWritableDatabase().update(getTableName(), values, where, args.toArray(new String[0])) > 0;
	}

	public List<T> query() {
		return select(null, null, null, null, null);
	}

	public List<T> query(Map<String, ?> equals) {
		return select(equals, null, null, null, null);
	}

	public List<T> query(Map<String, ?> equals, String orderBy, String limit) {
		return select(equals, null, null, orderBy, limit);
	}

	public List<T> query(Map<String, ?> equals, int start, int count) {
		return select(equals, null, null, null, start + "," + count);
	}

	public List<T> query(int start, int count) {
		return query((Map<String, ?>) null, start, count);
	}

	public T queryOne(String id) {
		java.util.HashMap<String, Object> equals = new java.util.HashMap<>();
		// Looks the id up under getIdName(), which a subclass may point at another column.
		equals.put(getIdName(), id);
		return queryOne(equals);
	}

	public T queryOne(Map<String, ?> equals) {
		List<T> list = select(equals, null, null, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> search(Map<String, ?> equals, Map<String, ?> like) {
		return select(equals, null, like, null, null);
	}

	public List<T> search(Map<String, ?> equals, Map<String, ?> orEquals, Map<String, ?> like) {
		return select(equals, orEquals, like, null, null);
	}

	public boolean delete(T model) {
		return getWritableDatabase().delete(getTableName(), ID + " = ?", new String[] {model.getDbId()}) > 0;
	}

	public int delete(Map<String, ?> equals) {
		List<String> args = new ArrayList<>();
		// A null or empty map leaves only the owner condition, or none, so all those rows are
		// deleted.
		String where = where(equals, null, null, args);
		return getWritableDatabase().delete(getTableName(), where, args.toArray(new String[0]));
	}

	/** Deletes every row of this owner. */
	public int deleteAll() {
		return delete((Map<String, ?>) null);
	}

	public void beginTransaction() {
		// The opener returns the same open database on each call, so a transaction begun here is
		// the one later calls work in.
		getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getWritableDatabase().endTransaction();
	}

	/**
	 * Ends an open transaction of this thread as successful. The database itself stays open for
	 * the other tables.
	 */
	public void close() {
		SQLiteDatabase db = getWritableDatabase();
		if (db.inTransaction()) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/** Saves the model in the table registered for its class. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static boolean saveDBModel(AbsDBModel model, boolean onlyUpdateNotNull) {
		if (model == null) return false;
		// Gives false when no table class is registered for the model class or when that table
		// cannot be built.
		Class<?> table = TableRegistry.tableOf(model.getClass());
		if (table == null) return false;
		try {
			Constructor<?> c = table.getDeclaredConstructor();
			c.setAccessible(true);
			BaseTable t = (BaseTable) c.newInstance();
			t.byUser = model.byUser;
			return t.save(model, onlyUpdateNotNull);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}

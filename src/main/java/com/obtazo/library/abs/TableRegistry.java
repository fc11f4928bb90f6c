/*
 * Maps model classes to their table classes; every method holds the class lock, so callers on any
 * thread share one map.
 */
package com.obtazo.library.abs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which table class stores which model class. BaseTable creates every registered table when the
 * database opens.
 */
public final class TableRegistry {

	/**
	 * Insertion order makes all() list tables in the order they were registered; registering a
	 * model again replaces its table.
	 */
	private static final Map<Class<? extends AbsDBModel>, Class<?>> tables = new LinkedHashMap<>();

	public static synchronized void register(Class<? extends AbsDBModel> model, Class<?> table) {
		tables.put(model, table);
	}

	static synchronized Class<?> tableOf(Class<?> model) {
		return tables.get(model);
	}

	/**
	 * Reverse lookup by identity; if two models share one table, the one registered first is
	 * returned.
	 */
	static synchronized Class<? extends AbsDBModel> modelOf(Class<?> table) {
		for (Map.Entry<Class<? extends AbsDBModel>, Class<?>> e : tables.entrySet()) {
			if (e.getValue() == table) {
				return e.getKey();
			}
		}
		return null;
	}

	static synchronized Map<Class<? extends AbsDBModel>, Class<?>> all() {
		return new LinkedHashMap<>(tables);
	}
}

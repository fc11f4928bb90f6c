package com.obtazo.library.abs;

/**
 * Saves a model in the table registered for its class.
 */
public final class Store {

	public static boolean save(AbsDBModel model, boolean onlyUpdateNotNull) {
		return BaseTable.saveDBModel(model, onlyUpdateNotNull);
	}
}

/*
 * Static read and write calls that hand each key and value straight to the inherited get and put
 * methods, with no caching, conversion or default handling of their own; reads and writes share
 * the inherited store.
 */
package com.obtazo.library.util;

/**
 * The settings store of PreferenceUtils with read/write names.
 */
public final class PreferencesUtil extends PreferenceUtils {

	public static boolean readBoolean(String key, boolean defValue) {
		return getBoolean(key, defValue);
	}

	public static void writeBoolean(String key, boolean value) {
		putBoolean(key, value);
	}

	public static String readString(String key) {
		return getString(key);
	}

	public static String readString(String key, String defValue) {
		return getString(key, defValue);
	}

	public static void writeString(String key, String value) {
		putString(key, value);
	}

	public static long readLong(String key) {
		return getLong(key);
	}

	public static void writeLong(String key, long value) {
		putLong(key, value);
	}
}

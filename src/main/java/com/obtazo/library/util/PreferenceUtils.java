/*
 * Static read and write helpers over the application's default SharedPreferences. Each write opens
 * its own editor, sets one key and calls apply, which updates the in-memory values at once and
 * writes to disk in the background; reads therefore see a value right after its put. The put
 * overloads and saveInt only forward to the typed put methods, and every getter falls back to a
 * default when the key is missing.
 */
package com.obtazo.library.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obtazo.library.abs.BaseApplication;

/**
 * The app's settings store: the default SharedPreferences of the application. PreferencesUtil
 * and PrefUtil are the same store under the names other code uses.
 */
public class PreferenceUtils {

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
	}

	/**
	 * A new editor is made for each write, so every put commits only its own key; setting several
	 * keys at once needs getPreferences().edit() directly.
	 */
	private static SharedPreferences.Editor edit() {
		return getPreferences().edit();
	}

	/**
	 * The overload is picked by the value's static type: put(key, 5) stores an int and put(key,
	 * 5L) a long. Reading a key with another type's getter throws ClassCastException.
	 */
	public static void put(String key, String value) {
		putString(key, value);
	}

	public static void put(String key, int value) {
		putInt(key, value);
	}

	public static void put(String key, long value) {
		putLong(key, value);
	}

	public static void put(String key, float value) {
		putFloat(key, value);
	}

	public static void put(String key, boolean value) {
		putBoolean(key, value);
	}

	public static void putString(String key, String value) {
		edit().putString(key, value).apply();
	}

	public static void putBoolean(String key, boolean value) {
		edit().putBoolean(key, value).apply();
	}

	public static void putInt(String key, int value) {
		edit().putInt(key, value).apply();
	}

	public static void saveInt(String key, int value) {
		putInt(key, value);
	}

	public static void putLong(String key, long value) {
		edit().putLong(key, value).apply();
	}

	public static void putFloat(String key, float value) {
		edit().putFloat(key, value).apply();
	}

	/**
	 * After remove, every getter returns its default for that key.
	 */
	public static void remove(String key) {
		edit().remove(key).apply();
	}

	/** "" when the key is not set. */
	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	/**
	 * A missing key reads as 0.
	 */
	public static long getLong(String key) {
		return getLong(key, 0L);
	}

	public static long getLong(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}

	public static float getFloat(String key, float defValue) {
		return getPreferences().getFloat(key, defValue);
	}
}

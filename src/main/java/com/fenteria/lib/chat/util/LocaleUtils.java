package com.fenteria.lib.chat.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up an error description in the bundle "chatlib_messages" for a locale; the key itself is
 * returned when no bundle or entry exists.
 */
public class LocaleUtils {

	private static final String BUNDLE_NAME = "chatlib_messages";

	public static String getLocalizedString(String key, Locale locale) {
		if (key == null) {
			return null;
		}
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale != null ? locale : Locale.getDefault());
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}

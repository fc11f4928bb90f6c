package com.obtazo.library.util;

/**
 * The settings store of PreferenceUtils under another name.
 */
public final class PrefUtil extends PreferenceUtils {
}

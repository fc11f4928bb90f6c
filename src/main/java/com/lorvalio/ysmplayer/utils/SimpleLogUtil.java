package com.lorvalio.ysmplayer.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs to logcat under a tag and keeps each entry with its level, so that a test's log can be
 * collected afterwards.
 */
public class SimpleLogUtil {
	public static final int LEVEL_INFO = 0;
	public static final int LEVEL_WARN = 1;
	public static final int LEVEL_ERROR = 2;

	private final String tag;
	private final List<Integer> levels = new ArrayList<Integer>();
	private final List<String> entries = new ArrayList<String>();

	public SimpleLogUtil(String tag) {
		this.tag = tag;
	}

	public void info(String format, Object... args) {
		Log.i(tag, add(LEVEL_INFO, format, args));
	}

	public void warn(String format, Object... args) {
		Log.w(tag, add(LEVEL_WARN, format, args));
	}

	public void error(String format, Object... args) {
		Log.e(tag, add(LEVEL_ERROR, format, args));
	}

	private synchronized String add(int level, String format, Object... args) {
		String text = args.length == 0 ? format : String.format(format, args);
		levels.add(level);
		entries.add(tag + ": " + text);
		return text;
	}

	/**
	 * The entries whose level is at least verboseLevel, oldest first.
	 */
	public synchronized List<String> getLogs(int verboseLevel) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < entries.size(); i++) {
			if (levels.get(i) >= verboseLevel)
				result.add(entries.get(i));
		}
		return result;
	}
}

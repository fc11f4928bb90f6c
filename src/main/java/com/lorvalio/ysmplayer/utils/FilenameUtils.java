package com.lorvalio.ysmplayer.utils;

/**
 * File name helpers: the directory part and the base name of a path.
 */
public final class FilenameUtils {
	private FilenameUtils() {
	}

	/**
	 * The path up to and including its last separator, "" when it has none. "/a/b.wav" gives
	 * "/a/".
	 */
	public static String getFullPath(String filename) {
		if (filename == null)
			return null;
		int sep = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
		return filename.substring(0, sep + 1);
	}

	/**
	 * The name after the last separator, without its extension. "/a/b.c.wav" gives "b.c".
	 */
	public static String getBaseName(String filename) {
		if (filename == null)
			return null;
		int sep = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
		String name = filename.substring(sep + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}
}

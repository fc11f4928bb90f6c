package com.obtazo.library.util;

import java.io.File;

/**
 * FileUtils under the names the app uses: urlToFilename is the local file a url is cached in.
 */
public class FileUtil extends FileUtils {

	public static String urlToFilename(String url) {
		return getLocalPath(url);
	}

	public static String urlToFilename(String url, boolean useCache) {
		return getLocalPath(url, useCache);
	}

	public static boolean renameTo(File from, File to) {
		return moveFile(from, to);
	}
}

/*
 * Static helpers that find and delete the guide page's cached files under the app's custom cache
 * directory.
 */
package com.fenteria.mystyle.ui.guidepager;

import com.fenteria.mystyle.MApplication;

import java.io.File;

public final class GuideFiles {

	/**
	 * html的文件路径
	 */
	public static String getIndexHtmlPath() {
		return getGuideDir() + "/html/index.html";
	}

	/**
	 * 删除文件或文件夹及其所有子文件
	 */
	public static void deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursively(child);

		fileOrDirectory.delete();
	}
	
	/**
	 * 清空.guide和index
	 */
	public static void clearGuideFiles() {
		// The index file lies inside the guide directory, so it is already gone by the next line.
		// getIndexHtmlPath also calls getGuideDir, which creates the directory again, so an empty
		// .guide directory remains.
		deleteRecursively(new File(getGuideDir()));
		deleteRecursively(new File(getIndexHtmlPath()));
	}

	/**
	 * .guide的路径
	 */
	public static String getGuideDir() {
		String guideCacheGir = MApplication.getInstance()
				.getCustomCacheDirPath() + "/.guide";
		File guideCacheGirFile = new File(guideCacheGir);
		// Every lookup creates the directory if it is absent, so callers always get a path that
		// exists.
		if (!guideCacheGirFile.exists())
			guideCacheGirFile.mkdirs();
		return guideCacheGirFile.getPath();
	}
	
}

package com.obtazo.library.util;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;

import com.obtazo.library.abs.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Where downloaded and cached files live: a file for a URL is named from the URL (its MD5 plus
 * the extension) under the application's cache directory ("files" for kept downloads, "cache"
 * otherwise); a download in progress is written next to it with ".tmp".
 */
public class FileUtils {

	private static File dir(String name) {
		File dir = new File(BaseApplication.getInstance().getCustomCacheDir(), name);
		dir.mkdirs();
		return dir;
	}

	/** A file name for a URL: MD5 of the URL plus its extension. */
	public static String urlToKey(String url) {
		if (url == null) return null;
		String ext = "";
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) path = path.substring(0, q);
		int dot = path.lastIndexOf('.');
		if (dot > path.lastIndexOf('/') && path.length() - dot <= 6) ext = path.substring(dot);
		return Md5Utils.md5(url) + ext;
	}

	public static String toCacheKey(String url) {
		return urlToKey(url);
	}

	/**
	 * The name a download into a given folder keeps: the URL's last path segment, query left out;
	 * the gift player looks a downloaded gift up in the html5 folder by that name.
	 */
	public static String getFileName(String url) {
		String path = url.split("\\?")[0];
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * The file kept for url: under "cache" when useCache, else under "files". A local path
	 * (starting with /) is returned as it is.
	 */
	public static String getCachePath(String url, boolean useCache) {
		if (url == null) return null;
		if (url.startsWith("/")) return url;
		return new File(dir(useCache ? "cache" : "files"), urlToKey(url)).getPath();
	}

	public static String getCachePath(String url) {
		return getCachePath(url, true);
	}

	public static String getFilePath(String url, boolean useCache) {
		return getCachePath(url, useCache);
	}

	public static String getAbsolutePath(String url, boolean useCache) {
		return getCachePath(url, useCache);
	}

	public static String getLocalPath(String url, boolean useCache) {
		return getCachePath(url, useCache);
	}

	public static String getLocalPath(String url) {
		return getCachePath(url, true);
	}

	public static String getTempPath(String path) {
		return path + ".tmp";
	}

	public static boolean moveFile(File from, File to) {
		if (to.getParentFile() != null) to.getParentFile().mkdirs();
		if (from.renameTo(to)) return true;
		boolean copied = copyFile(from, to);
		if (copied) from.delete();
		return copied;
	}

	public static boolean copyFile(File from, File to) {
		if (to.getParentFile() != null) to.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			copy(in, out);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buff = new byte[8192];
		int len;
		while ((len = in.read(buff)) != -1) {
			out.write(buff, 0, len);
		}
	}

	/** The EXIF rotation of a picture in degrees (0, 90, 180 or 270). */
	public static int readPictureDegree(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
				case ExifInterface.ORIENTATION_ROTATE_90: return 90;
				case ExifInterface.ORIENTATION_ROTATE_180: return 180;
				case ExifInterface.ORIENTATION_ROTATE_270: return 270;
				default: return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getRotation(String path) {
		return readPictureDegree(path);
	}

	private static File albumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		return dir;
	}

	/** Copies the picture into the photo album; the copy, or null when that fails. */
	public static File saveFileToAlbum(File file) {
		File to = new File(albumDir(), file.getName().contains(".") ? file.getName() : file.getName() + ".jpg");
		return copyFile(file, to) ? to : null;
	}

	public static File saveBitmapToAlbum(Bitmap bitmap, String name) {
		File to = new File(albumDir(), name);
		try (OutputStream out = new FileOutputStream(to)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			return to;
		} catch (Exception e) {
			return null;
		}
	}

	/** Extracts the zip into the directory; entries leaving it are skipped. */
	public static boolean unzip(File zip, String outputDirectory) {
		File out = new File(outputDirectory);
		out.mkdirs();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File f = new File(out, entry.getName());
				if (!f.getCanonicalPath().startsWith(out.getCanonicalPath())) continue;
				if (entry.isDirectory()) {
					f.mkdirs();
				} else {
					f.getParentFile().mkdirs();
					try (OutputStream o = new FileOutputStream(f)) {
						copy(in, o);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}

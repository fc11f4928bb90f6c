/*
 * Computes MD5 with MessageDigest and renders the 16 digest bytes as 32 lower-case hex characters.
 * The file form streams the file in 8 KB chunks, the string form hashes the text's UTF-8 bytes,
 * and both return null on any exception.
 */
package com.obtazo.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a file or a string; null when the file cannot be read.
 */
public final class Md5Utils {

	public static String md5(File file) {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buff = new byte[8192];
			int len;
			while ((len = in.read(buff)) != -1) {
				// Only the len bytes just read are fed in, so a short last chunk adds no stale
				// bytes from the buffer.
				digest.update(buff, 0, len);
			}
			return hex(digest.digest());
		} catch (Exception e) {
			return null;
		}
	}

	public static String getFileMd5(File file) {
		return md5(file);
	}

	public static String getFileMd5(String path) {
		return md5(new File(path));
	}

	public static String md5(String text) {
		try {
			// A null text throws here, so it also returns null.
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff", and %02x pads 10
			// to "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}

package com.obtazo.library.manager;

import com.obtazo.library.image.DownloadListener2;
import com.obtazo.library.image.Downloader;

import java.io.File;

/**
 * The app's name for Downloader: download fetches a URL to the card (the cache path, or the given
 * file or folder) and tells a DownloadObserver how it goes.
 */
public final class FileDownLoadManager {

	/**
	 * DownloadListener2 under the names the app's screens use: onDownloadStart with the length to
	 * fetch, onDownloadInProgress with the percent done, onDownloadFinish with the local file,
	 * onDownloadFail when it fails.
	 */
	public abstract static class DownloadObserver extends DownloadListener2 {

		public DownloadObserver() {
			super();
		}

		/** The tag given to the constructor, under the name the screens read it by. */
		public Object object;

		public DownloadObserver(Object tag) {
			super(tag);
			this.object = tag;
		}

		public abstract void onDownloadFinish(String url, File file);

		public void onDownloadStart(String url, int length) {
		}

		public void onDownloadInProgress(String url, int percent) {
		}

		/**
		 * The download failed. The Downloader reports no code of its own, so errorCode is
		 * always -1; error is its message.
		 */
		public void onDownloadFail(String url, int errorCode, String error) {
		}

		@Override
		public void onFailure(String url, String errorMsg) {
			onDownloadFail(url, -1, errorMsg);
		}

		@Override
		public void onSuccess(String url, File localPath) {
			onDownloadFinish(url, localPath);
		}

		@Override
		public void onProgress(String url, int length) {
			onDownloadStart(url, length);
		}

		@Override
		public void onStatus(String url, int percent) {
			onDownloadInProgress(url, percent);
		}
	}

	private FileDownLoadManager() {
	}

	public static File download(String url) {
		return Downloader.getFile(url);
	}

	public static File download(String url, boolean useCache) {
		return Downloader.getFile(url, useCache);
	}

	public static File download(String url, DownloadObserver observer) {
		return Downloader.getFile(url, observer);
	}

	public static File download(String url, boolean useCache, DownloadObserver observer) {
		return Downloader.getFile(url, useCache, observer);
	}

	public static File download(String url, String filePath, DownloadObserver observer) {
		return Downloader.getFile(url, filePath, observer);
	}

	public static File download(String url, String filePath, String dirPath, DownloadObserver observer) {
		return Downloader.getFile(url, filePath, dirPath, observer);
	}
}

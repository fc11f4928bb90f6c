package com.obtazo.library.image;

import java.io.File;

/**
 * 下载请求监听器
 */
public abstract class DownloadListener2 {
	/**
	 * 可以自己定义的tag
	 */
	public Object tag;

	/**
	 * 空构造
	 */
	public DownloadListener2() {
		super();
	}

	/**
	 * 以Tag为参数的构造
	 */
	public DownloadListener2(Object tag) {
		super();
		this.tag = tag;
	}

	/**
	 * 下载进度回调方法
	 * 
	 * @param url
	 *            请求标识
	 * @param percent
	 *            当前下载进度
	 */
	public void onProgress(String url, int percent) {
	}

	/**
	 * 下载成功
	 * 
	 * @param url
	 *            请求标识
	 * @param localPath
	 *            本地文件
	 */
	public abstract void onSuccess(String url, File localPath);

	/**
	 * 下载失败
	 * 
	 * @param url
	 *            请求标识
	 * @param errorMsg
	 *            错误信息
	 */
	public void onFailure(String url, String errorMsg) {
	}

	/**
	 * 状态改变
	 * 
	 * @param url
	 *            请求标识
	 * @param status
	 *            状态值
	 */
	public void onStatus(String url, int status) {
	}

	/**
	 * 下载完成时触发，默认调用onSuccess
	 * 
	 * @param url
	 *            请求标识
	 * @param localPath
	 *            本地文件
	 */
	public void onComplete(String url, File localPath) {
		// A listener that only implements onSuccess gets the same call on both paths.
		onSuccess(url, localPath);
	}
}

package com.obtazo.library.manager;

import com.obtazo.library.image.HttpClientUtil;
import com.obtazo.library.image.HttpMethod;

/**
 * The HTTP client under the name the AbsTask pipeline uses.
 */
public class HttpManger extends HttpClientUtil {

	/**
	 * The request methods, as HttpClientUtil's HttpMethod values.
	 */
	public static final class MethodType {
		public static final HttpMethod get = HttpMethod.get;
		public static final HttpMethod post = HttpMethod.post;
	}

	public static boolean isNetworkOnWifi() {
		return isWifiConnected();
	}
}

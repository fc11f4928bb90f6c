// Stand-in for the Maa (mato) network proxy SDK (com.mato.sdk.proxy.Proxy): no proxy runs, so
// URLs are used as they are and web views are left alone.
package com.mato.sdk.proxy;

import android.content.Context;

public class Proxy {

    public static boolean isRunning() {
        return false;
    }

    public static String getProxifiedUrl(String url) {
        return url;
    }

    public static void supportWebview(Context context) {
    }
}

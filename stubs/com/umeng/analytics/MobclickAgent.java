// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): sends nothing; keeps
// page visits and reported errors as counts in memory.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final Map<String, Integer> COUNTS = new HashMap<String, Integer>();

    private static synchronized void count(String key) {
        Integer n = COUNTS.get(key);
        COUNTS.put(key, n == null ? 1 : n + 1);
    }

    /** How often the given key was counted ("resume:Name", "pause:Name", "error", ...). */
    public static synchronized int getCount(String key) {
        Integer n = COUNTS.get(key);
        return n == null ? 0 : n;
    }

    public static void onResume(Context context) {
        count("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        count("pause:" + context.getClass().getSimpleName());
    }

    public static void reportError(Context context, Throwable error) {
        count("error");
        Log.w("MobclickAgent", "reported error", error);
    }

    public static void updateOnlineConfig(Context context) {
        count("updateOnlineConfig");
    }

    public static void onKillProcess(Context context) {
        count("killProcess");
    }
}

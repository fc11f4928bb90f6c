// Stand-in for the Umeng share SDK's log helper: writes to android.util.Log while LOG is set.
package com.umeng.socialize.utils;

public class Log {

    public static boolean LOG = false;

    public static void i(String tag, String msg) {
        if (LOG) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (LOG) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (LOG) android.util.Log.e(tag, String.valueOf(msg));
    }
}

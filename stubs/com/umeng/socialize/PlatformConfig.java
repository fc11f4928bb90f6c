// Stand-in for the Umeng share SDK (new API): keeps the keys registered for each platform.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<String, String[]> KEYS = new HashMap<String, String[]>();

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put("weixin", new String[] {appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        KEYS.put("sina", new String[] {appKey, appSecret, redirectUrl});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("qzone", new String[] {appId, appKey});
    }

    /** The keys set for the platform (weixin, sina, qzone), or null. */
    public static String[] getKeys(String platform) {
        return KEYS.get(platform);
    }
}

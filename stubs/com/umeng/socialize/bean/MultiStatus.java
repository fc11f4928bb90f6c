// Stand-in for the Umeng share SDK: per-platform results of a share to several platforms.
package com.umeng.socialize.bean;

import java.util.HashMap;
import java.util.Map;

public class MultiStatus {

    private final int stCode;
    private final Map<SHARE_MEDIA, Integer> platformCodes = new HashMap<SHARE_MEDIA, Integer>();

    public MultiStatus(int stCode) {
        this.stCode = stCode;
    }

    public void setPlatformCode(SHARE_MEDIA media, int code) {
        platformCodes.put(media, code);
    }

    public Map<SHARE_MEDIA, Integer> getPlatformCode() {
        return platformCodes;
    }

    public int getStCode() {
        return stCode;
    }
}

// Stand-in for the Umeng share SDK: authorization state; no platform is ever authorized here.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

    public static boolean isAuthenticated(Context context, SHARE_MEDIA media) {
        return false;
    }
}

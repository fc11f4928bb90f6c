/*
 * Registers the share platform keys with the social SDK: WeChat from AppConfig, and Weibo and QQ
 * from fixed strings. It also turns on the SDK's editor flag and its logging. Only static global
 * settings are written, so calling it again sets the same values again.
 */
package com.fenteria.mystyle.ui.viewmanager;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.common.Constants;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.utils.Log;

public final class InitUM {

    public static void initShare() {
        PlatformConfig.setWeixin(AppConfig.wechatAppId, AppConfig.wechatAppSecret);
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        Config.OpenEditor = true;
        Log.LOG = true;
    }


}

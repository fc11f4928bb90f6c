// Stand-in for the Umeng share SDK (old API, com.umeng.socialize.controller.UMSocialService): it
// keeps what is to be shared but hands it to no platform. Every share ends as a cancelled share
// would, every authorization is cancelled, and no platform data is available. Listeners are
// answered on the main thread, after the call returns.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.MulStatusListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

    /** Status of a share or request that went through. */
    public static final int ST_CODE_SUCCESSED = 200;
    /** Status of a share or request the user (here: the stand-in) cancelled. */
    public static final int ST_CODE_ERROR_CANCEL = 40000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> shareMedia = new HashMap<SHARE_MEDIA, BaseShareContent>();
    private String shareContent;
    private UMImage shareImage;
    private String appWebSite;

    UMSocialService(String descriptor) {
        this.entity = new SocializeEntity(descriptor);
    }

    public SocializeEntity getEntity() {
        return entity;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareImage(UMImage image) {
        this.shareImage = image;
    }

    public UMImage getShareImage() {
        return shareImage;
    }

    /** Keeps the content under the platform it is for. */
    public void setShareMedia(BaseShareContent media) {
        shareMedia.put(media.getTargetPlatform(), media);
    }

    public BaseShareContent getShareMedia(SHARE_MEDIA platform) {
        return shareMedia.get(platform);
    }

    public void setAppWebSite(String url) {
        this.appWebSite = url;
    }

    public String getAppWebSite() {
        return appWebSite;
    }

    public void registerListener(SnsPostListener listener) {
        config.registerListener(listener);
    }

    public void unregisterListener(SnsPostListener listener) {
        config.unregisterListener(listener);
    }

    /**
     * The context is ignored, so no platform client or share screen opens and nothing reaches the
     * platform, unlike the real SDK's postShare; registered listeners other than the one passed
     * also get the cancel status, and the passed one is not called twice.
     */
    public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(platform, ST_CODE_ERROR_CANCEL, entity);
                }
                for (SnsPostListener l : config.getListeners()) {
                    if (l != listener) {
                        l.onComplete(platform, ST_CODE_ERROR_CANCEL, entity);
                    }
                }
            }
        });
    }

    public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        postShare(context, platform, listener);
    }

    public void postShareMulti(Context context, final MulStatusListener listener, final SHARE_MEDIA... platforms) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                MultiStatus status = new MultiStatus(ST_CODE_ERROR_CANCEL);
                for (SHARE_MEDIA platform : platforms) {
                    status.setPlatformCode(platform, ST_CODE_ERROR_CANCEL);
                }
                listener.onComplete(status, ST_CODE_ERROR_CANCEL, entity);
            }
        });
    }

    /**
     * The context is ignored and no authorization page or platform client opens, unlike the real
     * SDK, which starts the platform's login.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(platform);
            }
        });
    }

    /** No authorization is ever kept, so removing one always succeeds. */
    public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeClientListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(ST_CODE_SUCCESSED, entity);
            }
        });
    }

    /** Without an authorization there is no platform data: answers the cancel status and null. */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final UMDataListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(ST_CODE_ERROR_CANCEL, null);
            }
        });
    }

    /** Answers, for each platform (by lower-case name), that it holds no valid token. */
    public void checkTokenExpired(Context context, final SHARE_MEDIA[] platforms, final UMDataListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> valid = new HashMap<String, Object>();
                for (SHARE_MEDIA platform : platforms) {
                    valid.put(platform.toString(), Boolean.FALSE);
                }
                listener.onComplete(ST_CODE_SUCCESSED, valid);
            }
        });
    }
}

// Stand-in for the Umeng share SDK: an image to share, from a URL or path, a bitmap or a resource.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final String url;
    private final Bitmap bitmap;
    private final int resId;
    private String title;
    private String targetUrl;

    public UMImage(Context context, String url) {
        this.url = url;
        this.bitmap = null;
        this.resId = 0;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.url = null;
        this.bitmap = bitmap;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.bitmap = null;
        this.resId = resId;
    }

    public String toUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResId() {
        return resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTargetUrl(String url) {
        this.targetUrl = url;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}

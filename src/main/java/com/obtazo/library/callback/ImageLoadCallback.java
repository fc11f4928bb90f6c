package com.obtazo.library.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载回调接口
 */
public interface ImageLoadCallback {
    /**
     * 开始加载时回调
     */
    void onStart();

    /**
     * 完成加载的回调接口
     *
     * @param view 当前ImageView
     * @param bm   加载得到的Bitmap
     */
    void onLoaded(ImageView view, Bitmap bm);
}

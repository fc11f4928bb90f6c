/*
 * Image viewer that supplies its own placeholder, turns each given path into an absolute URL
 * before loading, and passes decoded QR text to the app's shared QR handler.
 */
package com.fenteria.mystyle.ui;

import android.graphics.drawable.Drawable;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.QrUtils;
import com.obtazo.library.viewer.ImageViewerActivity;

public final class FenteriaImageActivity extends ImageViewerActivity {

    /** The drawable on screen where the viewer was opened from. */
    public static Drawable drawable;

    @Override
    protected int getPlaceholderRes() {
        return R.drawable.iv_placeholder_material;
    }

    @Override
    protected String resolvePath(String path) {
        return ImageUrlUtils.ensureAbsoluteUrl(path);
    }

    @Override
    protected void onQrDecoded(String result) {
        QrUtils.handleQrResult(FenteriaImageActivity.this, result);
    }

}

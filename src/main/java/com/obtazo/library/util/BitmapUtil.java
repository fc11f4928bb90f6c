/*
 * Turns a Drawable into a Bitmap. A BitmapDrawable's own bitmap is returned as is, ignoring width
 * and height; any other drawable is drawn onto a new bitmap.
 */
package com.obtazo.library.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapUtil {
    public static Bitmap toBitmap(Drawable drawable) {
        return toBitmap(drawable, 0, 0);
    }

    public static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Zero or negative sizes fall back to the intrinsic size, which is -1 for drawables
        // without one.
        width = width > 0 ? width : drawable.getIntrinsicWidth();
        height = height > 0 ? height : drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 :
                        Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // setBounds leaves the drawable's own bounds changed after return.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}

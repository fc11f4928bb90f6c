/*
 * Applies a loaded bitmap to its ImageView, either through the callback or by setting it directly,
 * optionally with a fade. It acts at most once per load and only while the view's download tag
 * still names this url.
 */
package com.obtazo.library.image;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.obtazo.library.R;
import com.obtazo.library.callback.ImageLoadCallback;

class ShowBitmapRunnable implements Runnable {

    private final ImageView view;
    private final String url;
    private final ImageLoadCallback callback;
    private final Bitmap bitmap;
    private final boolean fade;

    ShowBitmapRunnable(ImageView imageView, String url, ImageLoadCallback callback, Bitmap bitmap, boolean fade) {
        view = imageView; this.url = url; this.callback = callback; this.bitmap = bitmap; this.fade = fade;
    }

    @Override
    public void run() {
        Object tag = view.getTag(R.id.image_download_tag_id);
        Object finish = view.getTag(R.id.image_download_tag_finish);
        // The finish tag must hold a Boolean; setting it true makes a later runnable for the same
        // load do nothing.
        if(!((Boolean) finish) && tag!=null && tag.equals(url)) {
            view.setTag(R.id.image_download_tag_finish, true);
            if(callback!=null) callback.onLoaded(view, bitmap);
            else {
                if(view.getVisibility() != View.VISIBLE) view.setVisibility(View.VISIBLE);
                // A fade starts only at full opacity; otherwise the bitmap is set directly.
                if(fade && view.getAlpha()==1) {
                    ViewPropertyAnimator animator = view.animate();
                    // If something is already shown, it fades out over 200 ms and FadeListener
                    // swaps in the bitmap. An empty view gets the bitmap at once and fades in over
                    // 400 ms.
                    if (view.getDrawable()!=null || view.getBackground()!=null) {
                        animator.alpha(0);
                        animator.setDuration(200);
                        animator.setListener(new FadeListener(this, view, url, bitmap));
                    } else {
                        view.setImageBitmap(bitmap);
                        view.setAlpha(0);
                        animator.alpha(1);
                        // Clears any FadeListener left on the view's shared animator by an earlier
                        // fade.
                        animator.setListener(null);
                        animator.setDuration(400);
                    }
                    animator.start();
                } else view.setImageBitmap(bitmap);
            }
        }
    }
}

/*
 * Finishes the fade-out started by ShowBitmapRunnable: once the view is transparent it swaps in
 * the bitmap and fades back in.
 */
package com.obtazo.library.image;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.obtazo.library.R;

class FadeListener implements Animator.AnimatorListener {

    private final ImageView view;
    private final String url;
    private final Bitmap bitmap;
    final ShowBitmapRunnable owner;

    FadeListener(ShowBitmapRunnable showRunnable, ImageView imageView, String url, Bitmap bitmap) {
        owner = showRunnable;
        view = imageView; this.url = url; this.bitmap = bitmap;
    }

    @Override public void onAnimationStart(Animator animation) { }
    @Override public void onAnimationCancel(Animator animation) { }
    @Override public void onAnimationRepeat(Animator animation) { }

    @Override
    public void onAnimationEnd(Animator animation) {
        Object tag = view.getTag(R.id.image_download_tag_id);
        // The view may now show another url; the bitmap is set only on a matching tag, but the
        // fade-in below runs either way, so the view returns to full opacity.
        if(tag!=null && tag.equals(url)) view.setImageBitmap(bitmap);
        ViewPropertyAnimator animator = view.animate();
        animator.alpha(1);
        animator.setDuration(200);
        // view.animate() returns the same animator each time, so keeping this listener would fire
        // onAnimationEnd again after the fade-in.
        animator.setListener(null);
        animator.start();
    }
}

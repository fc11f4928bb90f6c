/*
 * Runs once before the guide layout's first draw, when its height is known. It pushes two
 * background images below the bottom edge by amounts derived from that height.
 */
package com.fenteria.mystyle.ui;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenteria.mystyle.R;
import com.obtazo.library.util.DisplayUtil;

class GuideLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    final GuideActivity activity;
    final LinearLayout layout;

    GuideLayoutListener(final GuideActivity guideActivity, final LinearLayout linearLayout) {
        super();
        activity = guideActivity;
        layout = linearLayout;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes this a one-shot adjustment; otherwise it would run before
        // every draw.
        layout.getViewTreeObserver().removeOnPreDrawListener(this);
        // Example: with a 1000 px layout and dpToPxInt(110) returning 220, height is (1000 - 220)
        // / 2 = 390; if dpToPxInt(50) is 100, tour5_bg gets bottomMargin -490.
        int height = (layout.getHeight() - DisplayUtil.dpToPxInt(110.0f)) / 2;
        ImageView imageView = (ImageView) activity.findViewById(R.id.tour5_bg);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.bottomMargin = -(height + DisplayUtil.dpToPxInt(50.0f));
        imageView.requestLayout();
        imageView = (ImageView) activity.findViewById(R.id.tour4_bg);
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.bottomMargin = -(height + DisplayUtil.dpToPxInt(30.0f));
        imageView.requestLayout();
        // Returning false cancels the current draw, so the next pass uses the new margins.
        return false;
    }
}

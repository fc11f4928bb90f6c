/*
 * Callback that passes a laid-out view and four layout coordinates to a listener.
 */
package com.obtazo.library.callback;

import android.view.View;

/**
 * View布局回调
 */
public interface OnViewLayoutListener {

    void onViewLayout(View v, int l, int t, int r, int b);

}

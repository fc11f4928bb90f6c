/*
 * Callback that reports a view's change offsets together with its starting coordinates.
 */
package com.obtazo.library.callback;

import android.view.View;

/**
 * View变化回调
 */
public interface OnViewChangeListener {
    void onViewChange(View v, int changeX, int changeY, int startX, int startY);
}

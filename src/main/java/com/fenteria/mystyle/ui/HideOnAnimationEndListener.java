/*
 * Animator listener that sets the search activity's list view to GONE once an animation ends.
 */
package com.fenteria.mystyle.ui;

import android.animation.Animator;
import android.view.View;

class HideOnAnimationEndListener implements Animator.AnimatorListener {
    final MainSearchActivity activity;

    HideOnAnimationEndListener(final MainSearchActivity searchActivity) {
        super();
        activity = searchActivity;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        activity.listView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public void onAnimationStart(final Animator animator) {
    }
}

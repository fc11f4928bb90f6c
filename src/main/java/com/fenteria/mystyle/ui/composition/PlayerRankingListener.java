/*
 * Keeps CommentsListActivity's ranking prompt in step with a Boolean for whether a ranking exists.
 * Each update stores the value in hasRanking and shows addRankingView only when it is false.
 */
package com.fenteria.mystyle.ui.composition;

import android.view.View;

import com.obtazo.library.callback.DataCallback;

class PlayerRankingListener implements DataCallback<Boolean> {

    private final CommentsListActivity activity;

    PlayerRankingListener(CommentsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean v) {}

    @Override
    public void onUpdate(Boolean v) {
        activity.hasRanking = v;
        if (!activity.hasRanking) {
            activity.addRankingView.setVisibility(View.VISIBLE);
        } else {
            activity.addRankingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onComplete() {
        // Completion and errors both hide the prompt, whatever the last update said.
        activity.addRankingView.setVisibility(View.GONE);
    }

    @Override
    public void notifyError(String msg, int type) {
        activity.addRankingView.setVisibility(View.GONE);
    }

}

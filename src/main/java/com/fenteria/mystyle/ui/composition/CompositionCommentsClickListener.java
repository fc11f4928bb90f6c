/*
 * Opens the comments list for the current composition when a comment view is tapped, after a login
 * check. The tapped view's tag carries the comment uid, which is sent along with the composition,
 * its uid and its hasRanking flag.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.Intent;
import android.view.View;

import com.fenteria.mystyle.utils.DialogUtils;

class CompositionCommentsClickListener implements View.OnClickListener {

    private final CompositionActivity activity;

    CompositionCommentsClickListener(CompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When needLogin returns true, the click ends without opening anything.
        if (DialogUtils.needLogin(activity)) {
            return;
        }
        // The view's tag must be set, since toString is called on it before the null check below.
        String comuid = v.getTag().toString();
        if (null != comuid && !comuid.isEmpty() && null != activity.compositionDetail) {

            Intent intent = new Intent(activity, CommentsListActivity.class);
            intent.putExtra("comuid", activity.compositionDetail.uid);
            intent.putExtra("composition", activity.compositionDetail);
            intent.putExtra("commentUid", comuid);
            intent.putExtra("hasRanking", activity.compositionDetail.hasRanking);
            activity.startActivityForResult(intent, 1);
        }

    }

}

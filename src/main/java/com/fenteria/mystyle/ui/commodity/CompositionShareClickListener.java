/*
 * Asks for confirmation before flipping a composition between private and public. The dialog text
 * depends on the current isShare, and only the positive button goes on to ShareConfirmListener,
 * which sends the request.
 */
package com.fenteria.mystyle.ui.commodity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.fenteria.mystyle.model.CompositionList;

class CompositionShareClickListener implements View.OnClickListener {
    final ListItemViews itemViews;
    final CompositionList composition;
    final ImageView alterView;

    CompositionShareClickListener(ListItemViews listitemviews, CompositionList composition, ImageView imageview) {
        super();
        itemViews = listitemviews;
        this.composition = composition;
        alterView = imageview;

    }

    @Override
    public void onClick(final View view) {
        String message = "";
        if (composition.isShare == 0) {
            message = "公开后,您的作品对其他用户可见，是否公开?";
        } else {
            message = "私密后，您的作品将仅个人可见，且会退出排榜，是否私密?";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(alterView.getContext());
        builder.setMessage(message);
        builder.setPositiveButton("确定", new ShareConfirmListener(this, view));
        // A null listener makes the negative button just dismiss the dialog, so no request is sent
        // and isShare stays as it was.
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}

/*
 * Undoes one pick when its strip thumbnail is tapped, using the grid position and path captured at
 * creation.
 */
package com.fenteria.mystyle.utils.choisepictures;

import android.view.View;
import android.widget.CheckBox;

class RemoveClickListener implements View.OnClickListener {
    final ImgsActivity activity;
    String path;
    int position;

    @SuppressWarnings("unused")
    public RemoveClickListener(ImgsActivity activity, int position, String path, CheckBox cb) {
        this.activity = activity;
        this.path = path;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Clears the flag and reloads the adapter so the grid cell's checkbox shows as unchecked.
        activity.pictures.get(position).isChecked = false;
        activity.adapter.replaceAll(activity.pictures);
        activity.selectedContainer.removeView(v);
        // The label counts the remaining strip thumbnails.
        activity.doneButton.setText("完成(" + activity.selectedContainer.getChildCount() + "/" + 9 + ")");
        activity.selectedPaths.remove(path);

    }
}

/*
 * Toggles a grid picture between picked and unpicked, keeping its Picture flag, the cell checkbox,
 * the strip thumbnail, selectedPaths and the done label in step. Picks stop at nine, counted by
 * the strip's children.
 */
package com.fenteria.mystyle.utils.choisepictures;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;

class SelectionHandler implements SelectionListener {

    final ImgsActivity activity;

    SelectionHandler(ImgsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View view, int position, CheckBox checkBox) {
        Picture pic = activity.pictures.get(position);
        if (pic.isChecked) {
            checkBox.setChecked(false);
            pic.isChecked = false;
            // The view is looked up by grid position in selectedViews, where the pick stored it.
            activity.selectedContainer.removeView(activity.selectedViews.get(position));
            activity.selectedPaths.remove(pic.picPath);
            activity.doneButton.setText("完成(" + activity.selectedContainer.getChildCount() + "/" + 9 + ")");
        } else {
            try {
                // never taken; keeps the checked catch below valid
                if (false) {
                    throw new FileNotFoundException();
                }
                // With nine thumbnails already shown, a toast appears and the method returns
                // before the adapter refresh at its end.
                if (activity.selectedContainer.getChildCount() >= 9) {
                    Toast.makeText(activity, "您最多可以选择9张图片", Toast.LENGTH_LONG).show();
                    return;
                }

                checkBox.setChecked(true);
                pic.isChecked = true;

                ImageView thumbnail = activity.createThumbnail(pic.picPath, position, checkBox);
                if (thumbnail != null) {
                    activity.selectedViews.put(position, thumbnail);
                    activity.selectedPaths.add(pic.picPath);
                    activity.selectedContainer.addView(thumbnail);
                    // E.g. after the third pick the label reads 完成(3/9).
                    activity.doneButton.setText("完成(" + activity.selectedContainer.getChildCount() + "/" + 9 + ")");
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                MobclickAgent.reportError(MApplication.getInstance(), e);
            }
        }
        // Hands the updated Picture list back to the adapter after either branch.
        activity.adapter.setItems(activity.pictures, false);
    }
}

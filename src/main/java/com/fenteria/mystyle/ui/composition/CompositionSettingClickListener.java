/*
 * Handles the two buttons of the network tip. Both hide the tip and stop playback. Confirm then
 * plays the video path, while cancel plays the audio path and first loads photos when its tag is
 * true. With the box checked, the choice is saved as setting_video 2 or 1.
 */
package com.fenteria.mystyle.ui.composition;

import android.view.View;

import com.obtazo.library.util.PreferenceUtils;

class CompositionSettingClickListener implements View.OnClickListener {

    private final CompositionActivity activity;

    CompositionSettingClickListener(CompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.networkTipView.setVisibility(View.GONE);
        // Without detail nothing plays, though the tip is already hidden.
        if (activity.compositionDetail == null) {
            return;
        }
        activity.stopPlayback();

        boolean checked = activity.checkBox.isChecked();

        if (v == activity.networkTipConfirm) {
            if (checked) {
                PreferenceUtils.saveInt("setting_video", 2);
            }
            activity.playVideoUrl(activity.compositionDetail.path);
        } else if (v == activity.networkTipCancel) {
            // The cancel button's tag must hold a Boolean, or the unboxing throws.
            boolean localAudio = (Boolean) v.getTag();
            if (checked) {
                PreferenceUtils.saveInt("setting_video", 1);
            }
            if (localAudio) {
                activity.loadPhotos();
            }
            activity.playMediaUrl(activity.compositionDetail.audioPath);
        }

    }

}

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
        activity.settingsPanel.setVisibility(View.GONE);
        if (activity.compositionDetail == null) {
            return;
        }
        activity.stopPlayback();

        boolean checked = activity.rememberCheck.isChecked();

        if (v == activity.videoItem) {
            if (checked) {
                PreferenceUtils.saveInt("setting_video", 2);
            }
            activity.playVideo(activity.compositionDetail.path);
        } else if (v == activity.audioItem) {
            boolean localAudio = (Boolean) v.getTag();
            if (checked) {
                PreferenceUtils.saveInt("setting_video", 1);
            }
            if (localAudio) {
                activity.loadPhotos();
            }
            activity.playAudioUrl(activity.compositionDetail.audioPath);
        }

    }

}

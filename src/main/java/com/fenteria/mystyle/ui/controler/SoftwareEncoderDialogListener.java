/*
 * Handles the software-encoder prompt: only the positive button forces software audio encoding on
 * the mixer. It also saves true under "AudioUsingSoftware", so the choice is stored in
 * preferences; other buttons change nothing.
 */
package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;

import com.obtazo.library.util.PreferenceUtils;

class SoftwareEncoderDialogListener implements DialogInterface.OnClickListener {
    final AudioMixerController controller;
    SoftwareEncoderDialogListener(AudioMixerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
        case DialogInterface.BUTTON_POSITIVE:
            controller.mixer.setForceUsingSoftwareAudioEncoder(true);
            PreferenceUtils.putBoolean("AudioUsingSoftware", true);
            break;
        default:
            break;
        }
    }
}

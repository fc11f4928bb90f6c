package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;

import com.obtazo.library.util.PreferenceUtils;

class SoftwareEncoderDialogListener implements DialogInterface.OnClickListener {
    final AudioMixerController controller;
    SoftwareEncoderDialogListener(AudioMixerController mixrecordcontroller) {
        controller = mixrecordcontroller;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        switch(i) {
        case DialogInterface.BUTTON_POSITIVE:
            controller.mixer.setForceUsingSoftwareAudioEncoder(true);
            PreferenceUtils.putBoolean("AudioUsingSoftware", true);
            break;
        default:
            break;
        }
    }
}

package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class RecordSaveDialogListener implements DialogInterface.OnClickListener {
    final AudioMixerController controller;
    final EditText input;
    RecordSaveDialogListener(AudioMixerController mixrecordcontroller, EditText edittext) {
        controller = mixrecordcontroller;
        input = edittext;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        String s = input.getText().toString().trim();
        if(!s.isEmpty())
            controller.song.songName = s;
        controller.showDuration(controller.recordWavPath);
        controller.updateProgress(0L);
        controller.mixer.saveToFile(controller.recordWavPath, controller.bgmOutputName, controller.mixedM4aPath);
        controller.lyricView.setVisibility(View.GONE);
    }
}

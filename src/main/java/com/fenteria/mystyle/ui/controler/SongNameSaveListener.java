package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class SongNameSaveListener implements DialogInterface.OnClickListener {
	
	final EditText input;
    final MixRecordController controller;

    SongNameSaveListener(MixRecordController mixrecordcontroller, EditText edittext) {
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
        controller.fileSaver.saveToFile(controller.recordWavPath, controller.bgmOutputName, controller.mixedM4aPath);
        controller.saveDialogView.setVisibility(View.GONE);
    }
}

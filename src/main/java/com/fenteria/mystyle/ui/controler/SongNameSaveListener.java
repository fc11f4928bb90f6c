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
        controller.loadDuration(controller.recordPath);
        controller.updateProgress(0L);
        controller.mixer.saveToFile(controller.recordPath, controller.bgmPath, controller.outputPath);
        controller.lyricView.setVisibility(View.GONE);
    }
}

/*
 * Save dialog handler for MixRecordController: it applies a non-blank typed name, then loads the
 * recording's duration, resets progress, mixes the recording with the background track into
 * outputPath and hides the lyrics.
 */
package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class SongNameSaveListener implements DialogInterface.OnClickListener {
	
	final EditText input;
    final MixRecordController controller;

    SongNameSaveListener(MixRecordController controller, EditText input) {
        this.controller = controller;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only a non-empty trimmed name replaces songName.
        String name = input.getText().toString().trim();
        if(!name.isEmpty())
            controller.song.songName = name;
        controller.loadDuration(controller.recordPath);
        controller.updateProgress(0L);
        // The order is recording, background track, then output.
        controller.mixer.saveToFile(controller.recordPath, controller.bgmPath, controller.outputPath);
        controller.lyricView.setVisibility(View.GONE);
    }
}

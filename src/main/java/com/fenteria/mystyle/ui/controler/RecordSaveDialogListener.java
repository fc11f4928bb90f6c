/*
 * Save dialog handler that renames the song if a name was typed, then saves the mix. It shows the
 * recorded WAV's duration, resets progress to 0, mixes the recorded WAV with the background track
 * into the M4A path, and hides the lyrics.
 */
package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class RecordSaveDialogListener implements DialogInterface.OnClickListener {
    final AudioMixerController controller;
    final EditText input;
    RecordSaveDialogListener(AudioMixerController controller, EditText input) {
        this.controller = controller;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A blank or whitespace-only name keeps the current songName.
        String name = input.getText().toString().trim();
        if(!name.isEmpty())
            controller.song.songName = name;
        controller.showDuration(controller.recordWavPath);
        controller.updateProgress(0L);
        // Argument order matters: recorded voice, background track, then the output file.
        controller.mixer.saveToFile(controller.recordWavPath, controller.bgmOutputName, controller.mixedM4aPath);
        controller.lyricView.setVisibility(View.GONE);
    }
}

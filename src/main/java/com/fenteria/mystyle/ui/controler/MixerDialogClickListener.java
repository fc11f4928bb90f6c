/*
 * Handles the buttons of a confirm dialog. Confirming stops the recorder and opens
 * AudioMixerActivity with the current song as the "song" extra. Declining only closes this
 * activity.
 */
package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;
import android.content.Intent;

import com.fenteria.mystyle.ui.song.AudioMixerActivity;

class MixerDialogClickListener implements DialogInterface.OnClickListener {
	final MixRecordController owner;
	
	MixerDialogClickListener(MixRecordController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
		// 确定
		case DialogInterface.BUTTON_POSITIVE:
			owner.currentTab = null;
			owner.recorder.stop();
			owner.currentTab = null;
			Intent i_mix = new Intent(owner.activity, AudioMixerActivity.class);
			i_mix.putExtra("song", owner.song);
			owner.activity.startActivity(i_mix);
			// Finishing after startActivity leaves the mixer screen in place of this one.
			owner.activity.finish();
			break;
		// 否定
		case DialogInterface.BUTTON_NEGATIVE:
			owner.activity.finish();
			break;
		// Any other button, such as a neutral one, does nothing.
		default:
			break;
		}
	}
}

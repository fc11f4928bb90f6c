/*
 * Logs each MediaPlayer info event and returns false, which reports the event as not handled.
 */
package com.fenteria.mystyle.ui.composition;

import android.media.MediaPlayer;
import android.util.Log;

final class InfoListener implements MediaPlayer.OnInfoListener {

	final CompositionActivity activity;

	InfoListener(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onInfo(MediaPlayer player, int what, int extra) {
		Log.i("orvin", "onInfo:" + what + ":" + extra);
		return false;
	}

}

/*
 * Reads downloaded songs and choruses from the local stores into ClickedSongsListAcitivity's
 * fields, then uses runOnUiThread to refresh the buttons once both lists are set.
 */
package com.fenteria.mystyle.ui.song;

import com.fenteria.mystyle.ui.store.ChorusDao;
import com.fenteria.mystyle.ui.store.SongDao;

class LoadUserDataRunnable implements Runnable {
	final ClickedSongsListAcitivity activity;
	LoadUserDataRunnable(ClickedSongsListAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SongDao dao = new SongDao();
		activity.songs = dao.getDownloadedSongs();
		dao.close();
		ChorusDao dao2 = new ChorusDao();
		activity.chorusEntities = dao2.getDownloadedChoruses();
		dao2.close();
		activity.runOnUiThread(new RefreshSongsRunnable(this));
	}
}

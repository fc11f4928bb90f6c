/*
 * Removes the item at activity.selectedPosition from ClickedSongsListAcitivity once the user
 * confirms. The song or chorus is read from the adapter of the selected tab, saved with its
 * download flag cleared, and its local file is deleted. It is then dropped from the backing list
 * before the buttons are refreshed.
 */
package com.fenteria.mystyle.ui.song;

import android.content.DialogInterface;

import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.ui.store.ChorusDao;
import com.fenteria.mystyle.ui.store.SongDao;
import com.obtazo.library.util.FileUtils;

import java.io.File;

class DeleteItemListener implements DialogInterface.OnClickListener {
	final ClickedSongsListAcitivity activity;
	DeleteItemListener(ClickedSongsListAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			if (activity.originalTab.isSelected()) {
				SongsEntity song = activity.songAdapter.getItemAt(activity.selectedPosition);
				if (song != null) {
					// The record stays in the store and is only marked as not downloaded;
					// SongsEntity holds this flag as the string "0", while ChorusEntity holds the
					// int 0.
					song.isDown = "0";
					SongDao dao = new SongDao();
					dao.save(song,false);
					dao.close();
					String path = FileUtils.getAbsolutePath(song.getFilePath(), false);
					File lyricFile = new File(path);
					if (lyricFile.exists()) {
						lyricFile.delete();
					}
					activity.changed = true;
					// Removes by the same index used to read the adapter, so the adapter item and
					// the list entry at selectedPosition are expected to match.
					activity.songs.remove(activity.selectedPosition);
					activity.refreshButtons();
				}
			} else {
				ChorusEntity song = activity.chorusAdapter.getItemAt(activity.selectedPosition);
				if (song != null) {
					song.isDown = 0;
					ChorusDao dao = new ChorusDao();
					dao.save(song, false);
					dao.close();
					String path = FileUtils.getAbsolutePath(song.originalPath, false);
					File lyricFile = new File(path);
					if (lyricFile.exists()) {
						lyricFile.delete();
					}
					activity.changed = true;
					activity.chorusEntities.remove(activity.selectedPosition);
					activity.refreshButtons();
				}
			}

			break;
		}
	}
}

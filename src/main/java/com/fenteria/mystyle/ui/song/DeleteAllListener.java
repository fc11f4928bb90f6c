/*
 * Clears the list shown in the selected tab of ClickedSongsListAcitivity once the user confirms.
 * It deletes every existing local file of that list, empties the matching store through SongDao or
 * ChorusDao, marks the activity as changed and reloads its data.
 */
package com.fenteria.mystyle.ui.song;

import android.content.DialogInterface;

import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.ui.store.ChorusDao;
import com.fenteria.mystyle.ui.store.SongDao;
import com.obtazo.library.util.FileUtils;

import java.io.File;

class DeleteAllListener implements android.content.DialogInterface.OnClickListener {
	final ClickedSongsListAcitivity activity;
	DeleteAllListener(ClickedSongsListAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			if (activity.originalTab.isSelected()) {
				// A null or empty list skips the file loop and leaves the store untouched.
				if (activity.songs != null && activity.songs.size() > 0) {
					for (int i = 0; i < activity.songs.size(); i++) {
						String path = FileUtils.getAbsolutePath(activity.songs.get(i).getFilePath(), false);
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
					}
					SongDao dao = new SongDao();
					dao.deleteAll();
					dao.close();
					activity.changed = true;
					// loadData runs only while the activity is not finishing, so a closing screen
					// does not reload.
					if (!activity.isFinishing()) {
						activity.loadData();
					}
				}
			} else {
				if (activity.chorusEntities != null && activity.chorusEntities.size() > 0) {
					for (ChorusEntity song : activity.chorusEntities) {
						String path = FileUtils.getAbsolutePath(song.originalPath, false);
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
					}
					ChorusDao dao = new ChorusDao();
					dao.deleteAll();
					dao.close();
					activity.changed = true;
					if (!activity.isFinishing()) {
						activity.loadData();
					}
				}
			}
			break;
		}
	}
}

/*
 * Builds a SongsEntity for each file in the activity's file list, on whatever thread runs it.
 * Artist and size come from the MediaStore audio table when a row matches the file path, or from
 * the file itself otherwise. The first lyric file with the same base name found in the audio
 * directory is attached. Entities not already in the activity's songs list are added. Finally the
 * activity itself is posted as a Runnable to the UI thread so it can show the result.
 */
package com.fenteria.mystyle.ui.song;

import android.database.Cursor;
import android.provider.MediaStore;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.model.SongsEntity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class LocalSongsScanner implements Runnable {

	private final LocalSongsListAcitivity activity;
	
	LocalSongsScanner(LocalSongsListAcitivity songsListAcitivity) {
		super();
		this.activity = songsListAcitivity;
	}

	@SuppressWarnings("deprecation")
	public void run() {
		
		// Column order matters: index 0 is read as the artist and index 4 as the size below.
		String[] cols = new String[] {
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.SIZE };
		
		File audioDirFile = MApplication.getInstance().getAudioDir();
		Cursor cursor = null;
		for (File file : activity.files) {
			SongsEntity songsEntity = new SongsEntity(
					"fffffffffffffffffffffff", "local");
			songsEntity.setUid("fffffffffffffffffffffff");
			songsEntity.setIsDown("1");
			songsEntity.setType("local");
			songsEntity.setFilePath(file.getPath());
			
			// Single quotes in the path are doubled so the path fits inside the quoted SQL
			// literal, for example a'b.mp3 becomes 'a''b.mp3'. Query exceptions are swallowed and
			// the file then takes the fallback branch.
			try {
				cursor = activity.getContentResolver()
						.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								cols,
								MediaStore.Audio.Media.DATA + "=\'"
										+ file.getPath().replace("'", "''")
										+ "\'", null, null);
			} catch (Exception e) {
			}
			if (cursor != null && cursor.moveToNext()) {
				// Both a null artist and MediaStore.UNKNOWN_STRING keep this default label.
				String artist = "未知";
				if (cursor.getString(0) != null
						&& !cursor.getString(0).equals(
								MediaStore.UNKNOWN_STRING)) {
					artist = cursor.getString(0);
				}
				songsEntity.setSingerName(artist);
				songsEntity.setFileSize("" + cursor.getLong(4));
			} else {
				songsEntity.setSingerName("未知");
				// Without a media row, the size is the stream's available() count. It stays 0 if
				// opening the file fails.
				long fileSize = 0;
				FileInputStream fileInputStream = null;
				try {
					fileInputStream = new FileInputStream(file);
					fileSize = fileInputStream.available();
				} catch (Exception e) {
					e.printStackTrace();
					MobclickAgent.reportError(MApplication.getInstance(), e);
				} finally {
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				songsEntity.setFileSize("" + fileSize);
			}
			if (cursor != null) {
				cursor.close();
			}

			// The song name is the file name up to its last dot, for example song.live.mp3 gives
			// song.live.
			String name = file.getName().substring(0,
					file.getName().lastIndexOf("."));
			songsEntity.setSongName(name);
			
			// Lyric lookup order is .lrcx, .lrc, .ksc, .txt, .trc and the first one that exists
			// wins. If none exists, the lyric path is set to an empty string.
			File file1 = new File(MApplication.getInstance().getAudioDir(), name + ".lrcx");
			if (file1.exists()) {
				songsEntity.setLyricPath(file1.getPath());
			} else {

				file1 = new File(audioDirFile, name + ".lrc");
				if (file1.exists()) {
					songsEntity.setLyricPath(file1.getPath());
				} else {
					file1 = new File(audioDirFile, name + ".ksc");
					if (file1.exists()) {
						songsEntity.setLyricPath(file1.getPath());
					} else {

						file1 = new File(audioDirFile, name + ".txt");
						if (file1.exists()) {
							songsEntity.setLyricPath(file1.getPath());
						}else {
							
							file1 = new File(audioDirFile, name + ".trc");
							if (file1.exists()) {
								songsEntity.setLyricPath(file1.getPath());
							} else {
								// if file is not exists, set the
								// property of song'lyricpath to empty
								songsEntity.setLyricPath("");
							}
						}
					}
				}

			}
			// contains uses SongsEntity equality, so a song equal to one already listed is skipped
			// on a rescan.
			if(!activity.songs.contains(songsEntity))
				activity.songs.add(songsEntity);
		}
		activity.runOnUiThread(activity);

	
	}
}

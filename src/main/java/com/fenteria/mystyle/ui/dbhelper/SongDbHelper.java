/*
 * Table helper for songs in table_song, newest first by currentTime. queryIsDown checks the rows
 * marked downloaded against the files on disk. It renames a file found under the old name to the
 * current name, marks a row not downloaded when neither file exists, and starts a lyric download
 * when the lyric file is missing. saveOrUpdateSong stamps currentTime before saving.
 */
package com.fenteria.mystyle.ui.dbhelper;

import com.fenteria.mystyle.abs.FenteriaDbHelper;
import com.fenteria.mystyle.model.SongsEntity;
import com.obtazo.library.manager.FileDownLoadManager;
import com.obtazo.library.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 歌曲本地数据库,表名：table_song
 *
 */
public final class SongDbHelper extends FenteriaDbHelper<SongsEntity> {

	public SongDbHelper() {
	}

	public SongDbHelper(String byUser) {
		super(byUser);
	}

	@Override
	protected String getTabName() {
		return "table_song";
	}

	/**
	 * 返回查询的默认排序顺序
	 */
	@Override
	protected String getDefaultOrderBy() {
		return "currentTime desc";
	}

	/**
	 * @param saveChildren 如果是关联表，在保存的时候是否一同保存其关联数据到其对应表中
	 */
	public boolean saveOrUpdateSong(SongsEntity t, boolean saveChildren) {
		t.currentTime =  System.currentTimeMillis();
		return super.saveOrUpdate(t, saveChildren);
	}

	/**
	 * 查询选择了的歌曲
	 */
	public List<SongsEntity> querySelectedSong() {
		Map<String, Object> equals = new HashMap<String, Object>();
		equals.put("isSelected", true);
		// Returns at most the first 100 selected songs in the default order.
		List<SongsEntity> list_song = query(equals, 0, 100);
		return list_song;
	}


	/**
	 * 查询已下载的歌曲
	 */
	public ArrayList<SongsEntity> queryIsDown() {
		Map<String, Object> equals = new HashMap<String, Object>();
		// isDown is matched here as the string "1", whereas ChorusDbHelper matches the integer 1.
		equals.put("isDown", "1");
		List<SongsEntity> list_song = search(equals, null, null);
		ArrayList<SongsEntity> list = new ArrayList<SongsEntity>();
		if (list_song != null && !list_song.isEmpty()) {
			for (SongsEntity song : list_song) {
				String mp3File = FileUtil.urlToFilename(song.getFilePath(), false);
				File file = new File(mp3File);
				if (!file.exists()) {
					// The one-argument urlToFilename gives the old file name; renaming it to the
					// current name keeps the song in the result.
					File file_old = new File(FileUtil.urlToFilename(song.getFilePath()));//旧文件名
					if (file_old.exists()) {
						FileUtil.renameTo(file_old, file);
						list.add(song);
					} else {//文件都不存在,将改为 未下载
						// Neither file exists, so the row is saved back with isDown "0" and left
						// out of the returned list.
						song.isDown = "0";
						super.saveOrUpdate(song,false);
					}
				} else {
					list.add(song);
				}
				// This check runs for every row found, including one just marked not downloaded; a
				// lyric path of 10 characters or fewer is skipped, and getLyricPath must not be
				// null.
				if (song.getLyricPath().length() > 10) {
					File filelrc = new File(FileUtil.urlToFilename(song.getLyricPath(), false));
					if (!filelrc.exists()) {
						FileDownLoadManager.download(song.getLyricPath(), false);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 将所有下载记录改为未下载
	 */
	public boolean updateAllIsDown() {
		// Changes isDown from "1" to "0" and returns the base update's result.
		return update("isDown", "1", "0");
	}
}

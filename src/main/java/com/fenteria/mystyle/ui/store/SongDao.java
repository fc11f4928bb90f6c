/*
 * Persists songs in table_song, newest save first, because save stamps currentTime.
 * getDownloadedSongs checks the rows flagged isDown "1" against the disk, repairs or unflags them,
 * and fetches missing lyric files.
 */
package com.fenteria.mystyle.ui.store;

import com.fenteria.mystyle.abs.AbsDBModelList;
import com.fenteria.mystyle.model.SongsEntity;
import com.obtazo.library.image.Downloader;
import com.obtazo.library.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SongDao extends AbsDBModelList<SongsEntity> {

	@Override
	protected String getOrderBy() {
		return "currentTime desc";
	}

	@Override
	public boolean save(SongsEntity entity,boolean onlyUpdateNotNull) {
		entity.currentTime = System.currentTimeMillis();
		return super.save(entity, onlyUpdateNotNull);
	}

	@Override
	protected String getTableName() {

		return "table_song";
	}

	public ArrayList<SongsEntity> getDownloadedSongs() {

		Map<String, Object> where = new HashMap<String, Object>();
		where.put("isDown", "1");

		List<SongsEntity> list = super.query(where, null, null);

		ArrayList<SongsEntity> temp = new ArrayList<SongsEntity>();
		if (list == null || list.isEmpty()) {
			return temp;
		}
		File downloadedFile;
		File tempFile;

		for (SongsEntity entity : list) {
			downloadedFile = new File(
					FileUtils
							.getFilePath(entity.getFilePath(), false));// 下载后的文件
			// A missing final file is restored from its temp copy when one exists; otherwise the
			// row is flagged "0" and left out of the result.
			if (!downloadedFile.exists()) {
				tempFile = new File(
						FileUtils.getTempPath(entity.getFilePath()));
				if (tempFile.exists()) {
					FileUtils.copyFile(tempFile, downloadedFile);
					temp.add(entity);
				} else {
					entity.isDown = "0";
					// Calling super.save skips this class's override, so unflagging does not
					// restamp currentTime and move the song to the top.
					super.save(entity, false);
				}

			} else {
				temp.add(entity);
			}

			// Only lyric paths longer than 10 characters are checked, and a missing lyric file is
			// fetched whether or not the song itself is kept.
			if (entity.getLyricPath().length() > 10) {
				downloadedFile = new File(
						FileUtils.getFilePath(entity.getLyricPath(), false));// 下载后的文件
				if (!downloadedFile.exists()) {
					Downloader.getFile(entity.getLyricPath(), false);
				}
			}
		}

		return temp;
	}

}

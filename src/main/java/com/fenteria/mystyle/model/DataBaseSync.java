package com.fenteria.mystyle.model;

import com.fenteria.mystyle.ui.store.LocalRecordDao;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The recordings list a car's player answers with, and the exchange it leads to: files is what
 * the phone must fetch from the car, localFiles what it must send there (downloadFiles and
 * uploadFiles are the same two lists).
 */
public final class DataBaseSync implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The recordings the car holds. */
	public ArrayList<SongsAudioEntity> records = new ArrayList<SongsAudioEntity>();
	public List<String> files = new ArrayList<String>();
	public List<String> localFiles = new ArrayList<String>();
	public transient List<String> downloadFiles = files;
	public transient List<String> uploadFiles = localFiles;

	/**
	 * Compares the car's recordings with the phone's: a car file the phone lacks goes into files,
	 * a phone recording the car lacks into localFiles.
	 */
	public DataBaseSync refresh() {
		Set<String> carNames = new HashSet<String>();
		files = new ArrayList<String>();
		localFiles = new ArrayList<String>();
		LocalRecordDao dao = new LocalRecordDao();
		List<SongsAudioEntity> local = dao.getExistingRecords();
		dao.close();
		Set<String> localNames = new HashSet<String>();
		for (SongsAudioEntity entity : local) {
			localNames.add(new File(entity.getFilePath()).getName());
		}
		if (records != null) {
			for (SongsAudioEntity record : records) {
				String name = new File(record.getFilePath()).getName();
				carNames.add(name);
				if (!localNames.contains(name)) {
					files.add(record.getFilePath());
				}
			}
		}
		for (SongsAudioEntity entity : local) {
			if (!carNames.contains(new File(entity.getFilePath()).getName())) {
				localFiles.add(entity.getFilePath());
			}
		}
		downloadFiles = files;
		uploadFiles = localFiles;
		return this;
	}

	/**
	 * Puts both sides' recordings into the list sent back to the car, and stores the car's in the
	 * phone's records.
	 */
	public void syncToDatabase() {
		LocalRecordDao dao = new LocalRecordDao();
		List<SongsAudioEntity> local = dao.getExistingRecords();
		Set<String> names = new HashSet<String>();
		if (records == null) {
			records = new ArrayList<SongsAudioEntity>();
		}
		for (SongsAudioEntity record : records) {
			names.add(new File(record.getFilePath()).getName());
			dao.save(record, true);
		}
		for (SongsAudioEntity entity : local) {
			if (names.add(new File(entity.getFilePath()).getName())) {
				records.add(entity);
			}
		}
		dao.close();
	}

	/** Ends the exchange: the file lists are dropped. */
	public void close() {
		records = new ArrayList<SongsAudioEntity>();
		files = new ArrayList<String>();
		localFiles = new ArrayList<String>();
		downloadFiles = files;
		uploadFiles = localFiles;
	}
}

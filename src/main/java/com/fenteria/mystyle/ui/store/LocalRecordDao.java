/*
 * Persists recorded songs in table_localrecord, newest recordtime first. getExistingRecords and
 * getAllRecords also prune the table as they read: a row whose file no longer exists on disk is
 * deleted and left out. The other methods are thin wrappers over the base class's lookup, save,
 * delete and update.
 */
package com.fenteria.mystyle.ui.store;

import java.util.Set;
import android.util.Log;

import com.fenteria.mystyle.abs.AbsDBModelList;
import com.fenteria.mystyle.model.SongsAudioEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalRecordDao extends AbsDBModelList<SongsAudioEntity> {

	/**
	 * 根据shareuid查询
	 * 
	 * @param shareUid
	 */
	public SongsAudioEntity findByShareUid(String shareUid) {
		Map<String, Object> whereContidion = new HashMap<String, Object>();
		whereContidion.put("shareUid", shareUid);
		
		// When several rows share the shareUid, the first returned one wins; no rows gives null.
		List<SongsAudioEntity> list = super.query(whereContidion, null, null);
		if(list ==null || list.size() == 0){
			return null;
		}
		
		return list.get(0);
	}
	
	@Override
	protected String getOrderBy() {
		return "recordtime desc";
	}

	@Override
	protected String getTableName() {
		return "table_localrecord";
	}

	public List<SongsAudioEntity> getExistingRecords() {
		List<SongsAudioEntity> list = super.findAll();
		List<SongsAudioEntity> temp = new ArrayList<SongsAudioEntity>();
		if (list!=null) {
			for (SongsAudioEntity entity : list) {
				File file = new File(entity.getFilePath());
				Log.i("LocalRecordDao", file.getPath()+":"+file.exists());
				// Reading has a side effect: rows with missing files are deleted during the loop,
				// so a later findByShareUid no longer finds them.
				if (!file.exists()) {
					delete(entity);
				}else
				{
					temp.add(entity);
				}
			}
		}
		return temp;
	}

	public List<SongsAudioEntity> getAllRecords() {
		return getExistingRecords();
	}

	public SongsAudioEntity findByUid(String uid) {
		return queryOne(uid);
	}

	public SongsAudioEntity getRecord(String shareUid) {
		return findByShareUid(shareUid);
	}

	public boolean insertRecord(SongsAudioEntity record, boolean onlyUpdateNotNull) {
		return save(record, onlyUpdateNotNull);
	}

	public boolean saveRecord(SongsAudioEntity record, boolean onlyUpdateNotNull) {
		return save(record, onlyUpdateNotNull);
	}

	public boolean deleteRecord(SongsAudioEntity record) {
		return delete(record);
	}

	/** Sets the given columns in the records whose column holds one of the values. */
	public int updateIn(String column, Set<Object> in, HashMap<String, Object> fields) {
		return updateWhereIn(column, in, fields);
	}
}

/*
 * Database model for one download's progress, keyed by uid, which doubles as the record id through
 * getDbId and setDbId so the base model can store and find it.
 */
package com.obtazo.library.model;

import com.obtazo.library.abs.AbsDBModel;

public final class DownloadInfo extends AbsDBModel {

	private static final long serialVersionUID = 5585857799654406846L;

	public String uid;

	public long start;

	public int end, percent;

	public float newPercent;

	public int read = 0;

	public DownloadInfo() {
	}

	public DownloadInfo(String uid) {
		this.uid = uid;
	}

	@Override
	public void setDbId(String uid) {
		this.uid = uid;
	}

	@Override
	public String getDbId() {
		return uid;
	}

}

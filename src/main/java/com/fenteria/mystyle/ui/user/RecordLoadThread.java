/*
 * Background thread that reads one page of 10 records from the composition DAO and closes the DAO.
 * It then posts the records to the UI through RecordListUpdater.
 */
package com.fenteria.mystyle.ui.user;

import android.os.Process;

import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.ui.store.CompositionListDao;

import java.util.List;

class RecordLoadThread extends Thread {
	final PlayRecordAcitivity activity;
	final int page;

	RecordLoadThread(PlayRecordAcitivity act, int page) {
		super();
		this.activity = act;
		this.page = page;
	}

	@Override
	public void run() {
		// Background priority keeps the query from competing with the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		CompositionListDao dao = new CompositionListDao();
		int pageSize = 10;
		List<CompositionList> records = dao.queryPage(this.page, pageSize);
		dao.close();
		// 更新UI
		activity.runOnUiThread(new RecordListUpdater(RecordLoadThread.this, records));
	}
}

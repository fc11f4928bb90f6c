/*
 * Applies one loaded page of records on the UI thread. Page 0 replaces the list and ends the
 * refresh; later pages are appended.
 */
package com.fenteria.mystyle.ui.user;

import java.util.List;

class RecordListUpdater implements Runnable {
	final RecordLoadThread loader;
	final List records;

	RecordListUpdater(RecordLoadThread loader, List listObj) {
		super();
		this.loader = loader;
		this.records = listObj;
	}

	@Override
	public void run() {
		if (!this.loader.activity.isFinishing()) {
			// A full page of 10 means more may follow. For example, 7 records turns load-more off.
			int pageSize = 10;
			this.loader.activity.listView
					.setHasMore(this.records.size() >= pageSize);
			if (this.loader.page == 0) {
				this.loader.activity.adapter.setItems(this.records, true);
				this.loader.activity.listView.refreshComplete();
				this.loader.activity.listView.showLoadMore();
			} else {
				this.loader.activity.adapter.addAll(this.records);
				this.loader.activity.listView.loadMoreComplete();
			}
		}
	}
}

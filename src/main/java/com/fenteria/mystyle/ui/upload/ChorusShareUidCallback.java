/*
 * Only onUpdate acts. It gathers the uids, writes isUpload "0" in one updateIn call, closes the
 * DAO, reloads the entities and clicks the current tab again.
 */
package com.fenteria.mystyle.ui.upload;

import android.view.View;

import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.obtazo.library.callback.DataCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Same handling as ShareUidCallback. Server-listed share uids (comma-separated, duplicates merged
 * by the set) reset local records to isUpload "0", then the open tab is reloaded.
 */
class ChorusShareUidCallback implements DataCallback<String> {
	final NativeRecordNewActivity activity;

	ChorusShareUidCallback(NativeRecordNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdate(String t) {
		// An empty answer changes nothing.
		if (!t.isEmpty()) {
			String[] shareUids = t.split(",");
			Set<Object> set = new HashSet<Object>();
			for (String uid : shareUids) {
				set.add(uid);
			}
			// A string of only commas splits into no uids, so the set stays empty and nothing is
			// updated.
			if (!set.isEmpty()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("isUpload", "0");
				LocalRecordDao dao = new LocalRecordDao();
				dao.updateIn("shareUid", set, map);
				dao.close();
				activity.loadEntities();
				View view = activity.localTab;
				// The chorus tab is used when it is selected, and otherwise the local tab. The tab
				// is deselected before the click is sent.
				if (activity.chorusTab.isSelected()) {
					view = activity.chorusTab;
				}
				view.setSelected(false);
				activity.onClick(view);
			}
		}
	}

	@Override
	public void onSuccess(String t) {

	}

	@Override
	public void notifyError(String errorMsg, int code) {

	}

	@Override
	public void onComplete() {

	}
}

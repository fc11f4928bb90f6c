/*
 * Takes a comma-separated list of share uids, marks every stored record whose shareUid is one of
 * them as not uploaded, reloads the entities, and then replays a click on whichever tab is
 * selected, local or chorus.
 */
package com.fenteria.mystyle.ui.upload;

import android.view.View;

import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.obtazo.library.callback.DataCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

class ShareUidCallback implements DataCallback<String> {
	final NativeRecordNewActivity activity;

	ShareUidCallback(NativeRecordNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdate(String t) {
		if (!t.isEmpty()) {
			String[] shareUids = t.split(",");
			// The set drops repeats, so "a,a,b" gives {a, b}. A string of only commas, such as
			// ",", splits to no items, so the set stays empty and nothing is changed.
			Set<Object> set = new HashSet<Object>();
			for (String uid : shareUids) {
				set.add(uid);
			}
			if (!set.isEmpty()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("isUpload", "0");
				LocalRecordDao dao = new LocalRecordDao();
				dao.updateIn("shareUid", set, map);
				dao.close();
				activity.loadEntities();
				View view = activity.localTab;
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

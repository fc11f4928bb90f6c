package com.fenteria.mystyle.ui.upload;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;

/**
 * Confirms deletion of a local record identified by path.
 */
class RecordDeleteClickListener implements DialogInterface.OnClickListener {
	final NativeRecordNewActivity activity;
	final String path;
	final int position;

	RecordDeleteClickListener(NativeRecordNewActivity activity, String path, int position) {
		this.activity = activity;
		this.path = path;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A registered request callback means an upload is running. It is released and its share
		// session dropped before deleting.
		if (AppConfig.requestCallbacks.get(path) != null) {
			// 正在上传
			activity.releaseUpload(path);
			if (activity.shareSessions != null)
				activity.shareSessions.remove(path);
			activity.showProgress(path, position);
		} else {
			LocalRecordDao dao = new LocalRecordDao();
			SongsAudioEntity ent = dao.findByUid(path);
			if (ent != null) {
				// isUpload "1" blocks deletion. "0" and "2" delete, and any other value leaves the
				// record.
				if (ent.getIsUpload().equals("1")) { // 1为已上传
					Toast.makeText(activity, "已上传完成,无法取消", Toast.LENGTH_LONG).show();
				} else if (ent.getIsUpload().equals("2") || ent.getIsUpload().equals("0")) {
					activity.showProgress(path, position);
				}
			} else {
				// With no stored entity, the list row is deleted anyway.
				activity.showProgress(path, position);
			}
		}
		dialog.dismiss();
	}
}

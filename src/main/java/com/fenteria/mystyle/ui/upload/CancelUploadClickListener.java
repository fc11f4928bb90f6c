package com.fenteria.mystyle.ui.upload;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;

/**
 * Confirms cancelling the upload of a local record identified by uid.
 */
class CancelUploadClickListener implements DialogInterface.OnClickListener {
	final NativeRecordNewActivity activity;
	final String uid;
	final int position;

	CancelUploadClickListener(NativeRecordNewActivity activity, String uid, int position) {
		this.activity = activity;
		this.uid = uid;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A registered request callback means an upload is running. It is released and its share
		// session dropped before the row is reset.
		if (AppConfig.requestCallbacks.get(uid) != null) {
			// 正在上传
			activity.releaseUpload(uid);
			if (activity.shareSessions != null)
				activity.shareSessions.remove(uid);
			activity.resetUpload(uid, position);
		} else {
			LocalRecordDao dao = new LocalRecordDao();
			SongsAudioEntity ent = dao.findByUid(uid);
			if (ent != null) {
				// isUpload "1" blocks cancelling. "0" and "2" reset the row, and any other value leaves
				// the record.
				if (ent.getIsUpload().equals("1")) { // 1为已上传
					Toast.makeText(activity, "已上传完成,无法取消", Toast.LENGTH_LONG).show();
				} else if (ent.getIsUpload().equals("2") || ent.getIsUpload().equals("0")) {
					activity.resetUpload(uid, position);
				}
			} else {
				// With no stored entity, the list row is reset anyway.
				activity.resetUpload(uid, position);
			}
		}
		dialog.dismiss();
	}
}

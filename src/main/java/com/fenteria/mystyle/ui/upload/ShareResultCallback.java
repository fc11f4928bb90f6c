/*
 * Handles the string answer to a share request for the activity's currentEntity. "1" shows a done
 * toast. "0" marks the stored record as not uploaded with an empty share uid, resets that row's
 * progress and tells the user to upload again before sharing. Other values and the other callbacks
 * do nothing.
 */
package com.fenteria.mystyle.ui.upload;

import android.widget.Toast;

import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class ShareResultCallback implements DataCallback<String> {
	final NativeRecordNewActivity activity;

	ShareResultCallback(NativeRecordNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdate(String t) {
		if (t.equals("1")) {
			Toast.makeText(this.activity, "分享完成", Toast.LENGTH_SHORT).show();
		} else if (t.equals("0")) {
			LocalRecordDao dao = new LocalRecordDao();
			SongsAudioEntity ent = dao.findByUid(activity.currentEntity.uid);
			ent.isUpload = "0";
			ent.shareUid = "";
			dao.update(ent, false);
			dao.close();
			activity.resetProgress(activity.currentEntity.uid);
			ToastUtils.show2("作品已经删除，请上传作品后再分享！");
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

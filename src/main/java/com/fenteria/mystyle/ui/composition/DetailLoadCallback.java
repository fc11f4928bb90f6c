/*
 * Receives the loaded composition detail for the playing activity. onUpdate installs the detail
 * and a Player built from its playerMessages, then picks the photo or the video path, binds the
 * views, and saves the current list item locally with a fresh timestamp. Last, it builds the share
 * URL and asks for its short form. notifyError goes through onComplete, so an error and a
 * completion both end with setActive(true) and finishing the activity; onSuccess does nothing.
 */
package com.fenteria.mystyle.ui.composition;

import android.util.Log;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.ui.store.CompositionListDao;
import com.obtazo.library.callback.DataCallback;

final class DetailLoadCallback implements DataCallback<CompositionDetailEntity> {

	final CompositionActivity activity;

	DetailLoadCallback(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(CompositionDetailEntity data) {

	}

	@Override
	public void notifyError(String message, int status) {
		onComplete();
	}

	@Override
	public void onComplete() {
		activity.setActive(true);
		activity.finish();
	}

	@Override
	public void onUpdate(CompositionDetailEntity data) {
		activity.disablePrevNextFor(4000);
		activity.compositionDetail = data;
		activity.chatPlayer = new Player(activity.compositionDetail.playerMessages);
		Log.e("path:audioPath", activity.compositionDetail.path + ":"
				+ activity.compositionDetail.audioPath);
		// A mediaType sent by the server replaces the list item's own. Exactly "0" takes the photo
		// path, and any other value or null takes the video path.
		if (data != null && data.mediaType != null) {
			activity.currentComposition.mediaType = data.mediaType;
		}
		if (activity.currentComposition.mediaType != null
				&& "0".equals(activity.currentComposition.mediaType)) {
			activity.loadPhotos();
		} else {
			// Removing before adding keeps the activity registered only once as a surface callback
			// when details load again.
			activity.videoSurfaceView.getHolder().removeCallback(
					activity);
			activity.videoSurfaceView.getHolder().addCallback(
					activity);
		}
		activity.bindComposition();
		activity.shareUrl = AppConfig.playUrlTemplate + activity.compositionDetail.uid;
		CompositionListDao dao = new CompositionListDao();
		// Stored in whole seconds, e.g. 12345678 ms becomes 12345.
		activity.currentComposition.uploadDate = System
				.currentTimeMillis() / 1000;
		activity.currentComposition.songPath = activity.chatPlayer.headImgPath;
		activity.currentComposition.nickName = activity.chatPlayer.nickName;
		activity.currentComposition.songName = data.songName;
		dao.save(activity.currentComposition, false);
		dao.close();
		activity.requestShortUrl(activity.shareUrl);
	}

}

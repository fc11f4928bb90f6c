/*
 * Takes a recording and the options chosen on the screen, then waits as an
 * UploadTokenResultListener for the upload tokens. When they arrive, onTokenReceived checks the
 * file and the tokens, pairs each token with its file and fills either a chorus request or a work
 * request with the user, song, region and device details. Once the task starts, the record is
 * marked as uploading and the task is stored. Progress relays percentages, and the two Result
 * callbacks on each task report the answer and clear the shared maps.
 */
package com.fenteria.mystyle.ui.commodity;

import android.content.Context;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.Token;
import com.fenteria.mystyle.model.TokenModel;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.tokenHandler.CreateChorusTask;
import com.fenteria.mystyle.task.tokenHandler.CreateCompositionTask;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.RegionUtils;
import com.obtazo.library.abs.DataLoader;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.upload.UploadProgressListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads one local recording with the tokens UploadTokenLauncher fetched: token 0 carries the
 * recording and token 1 the cover picture, if there is one. A record with isChorus null or true
 * goes up as a chorus, any other as a work. The running task is kept in requestCallbacks under the
 * record's uid, so the screen can cancel or resume it.
 */
public final class SongUploadManager implements UploadTokenResultListener {
	/**
	 * The options are fixed at construction. requestCallbacks and shareSessions are maps that the
	 * caller passes in, and this class changes them as the upload starts and ends.
	 */
	final SongsAudioEntity entity;
	final String fileMd5;
	final String remark;
	final boolean isShare;
	final String tag;
	final String frontCoverPath;
	final String place;
	final Context context;
	final Map<String, DataLoader> requestCallbacks;
	final Map<String, ?> shareSessions;
	final UploadStateCallback callback;

	public SongUploadManager(SongsAudioEntity entity, String fileMd5, String remark, boolean isShare, String tag,
			String frontCoverPath, String place, Context context, Map<String, DataLoader> requestCallbacks,
			Map<String, ?> shareSessions, UploadStateCallback callback) {
		this.entity = entity;
		this.fileMd5 = fileMd5;
		this.remark = remark;
		this.isShare = isShare;
		this.tag = tag;
		this.frontCoverPath = frontCoverPath;
		this.place = place;
		this.context = context;
		this.requestCallbacks = requestCallbacks;
		this.shareSessions = shareSessions;
		this.callback = callback;
	}

	@Override
	public void onTokenReceived(TokenModel tokenModel) {
		final String uid = entity.uid;
		File file = new File(entity.getFilePath());
		// The file check comes before the token check, so a missing recording reports only
		// onFileMissing even when the token answer is also empty.
		if (!file.exists()) {
			callback.onFileMissing(uid);
			return;
		}
		// A null or empty token list is handled like a failed token request: the share session is
		// dropped and status "0" is reported.
		if (tokenModel == null || tokenModel.token_list == null || tokenModel.token_list.isEmpty()) {
			onTokenFailed();
			return;
		}
		List<Token> tokens = tokenModel.token_list;
		// The map is keyed by token string so each file goes up with its own token, and fileNames
		// lists the token file names in the same order; tokens named A and B give "A#B".
		HashMap<String, File> files = new HashMap<String, File>();
		files.put(tokens.get(0).token, file);
		String fileNames = tokens.get(0).fileName;
		// The cover is added only when a path is given, the server sent a second token and the
		// cover file exists; in every other case the recording goes up alone.
		if (frontCoverPath != null && frontCoverPath.length() > 0 && tokens.size() > 1) {
			File cover = new File(frontCoverPath);
			if (cover.exists()) {
				files.put(tokens.get(1).token, cover);
				fileNames += "#" + tokens.get(1).fileName;
			}
		}

		UserInfo userInfo = AppConfig.getUserInfo();
		String songName = entity.songName;
		// Same cut as the direct upload: names over 20 characters keep their first 19.
		if (songName != null && songName.length() > 20) {
			songName = songName.substring(0, 19);
		}
		String[] region = RegionUtils.getCurrentRegion();
		DataLoader<String> task;
		// Testing for null first keeps a null Boolean from being unboxed in the second test.
		if (entity.isChorus == null || entity.isChorus) {
			CreateChorusTask.CreateChorusRequet request = new CreateChorusTask.CreateChorusRequet();
			request.requestId = tokenModel.requestId;
			request.fileNames = fileNames;
			request.map = files;
			request.fileMD5 = fileMd5;
			request.playerId = userInfo.uid;
			request.songId = entity.songId;
			request.comment = remark;
			// An empty parent id leaves the request's parentId unset, the same as a null one.
			if (entity.parentId != null && !entity.parentId.isEmpty()) {
				request.parentId = entity.parentId;
			}
			request.songName = songName;
			request.name = userInfo.nickName;
			request.playedTimes = entity.getPlayedTimes();
			request.opened = isShare ? "1" : "0";
			request.isCar = entity.getIsCar();
			request.deviceDetail = DialogUtils.getDeviceDetail(context);
			if (entity.lyricPath != null) {
				// Every occurrence of AppConfig.mediaBaseUrl is removed from the lyric path before
				// it is sent.
				request.lyricPath = entity.lyricPath.replace(AppConfig.mediaBaseUrl, "");
			}
			// region[0] goes into province and, joined with region[1] by ':', into city; a null
			// region[0] leaves both fields unset.
			if (region[0] != null) {
				request.province = region[0];
				request.city = region[0] + ":" + region[1];
			}
			request.listener = new Progress(uid);
			// The Result passed to the constructor answers the screen, and the one added with
			// addGlobalListener is the global one. Both carry the chorus flag, so each picks the
			// matching callback.
			task = new CreateChorusTask(context, request, new Result(uid, true, false));
			task.addGlobalListener(new Result(uid, true, true));
		} else {
			CreateCompositionTask.CreateCompositionRequet request = new CreateCompositionTask.CreateCompositionRequet();
			request.requestId = tokenModel.requestId;
			request.fileNames = fileNames;
			request.map = files;
			request.fileMD5 = fileMd5;
			request.roomId = entity.ktvRoomId;
			request.playerId = userInfo.uid;
			request.songId = entity.songId;
			request.remark = remark;
			request.songName = songName;
			if (entity.parentId != null && !entity.parentId.isEmpty()) {
				request.chorusId = entity.parentId;
				// Two singers plus the earlier ones: parentsCount 1 gives "(3人合唱)".
				int size = 2;
				// A null, zero or negative parentsCount keeps size at 2, which gives the plain
				// "(合唱)" suffix.
				if (entity.parentsCount != null && entity.parentsCount > 0) {
					size = entity.parentsCount + 2;
				}
				request.songName = songName + (size == 2 ? "(合唱)" : "(" + size + "人合唱)");
			}
			request.playedTimes = entity.getPlayedTimes();
			request.mediaType = entity.getMediaType();
			request.activityTag = place;
			request.tags = tag;
			request.isShare = isShare ? "1" : "0";
			request.isCar = entity.getIsCar();
			request.deviceDetail = DialogUtils.getDeviceDetail(context);
			if (region[0] != null) {
				request.province = region[0];
				request.city = region[0] + ":" + region[1];
			}
			request.listener = new Progress(uid);
			task = new CreateCompositionTask(context, request, new Result(uid, false, false));
			task.addGlobalListener(new Result(uid, false, true));
		}
		task.refresh();
		// Status "2" (uploading) is stored before the task is registered, as the direct upload does.
		callback.onUploadFinished(uid, "2", "", "", "");
		entity.setIsUpload("2");
		// Keyed by the record's uid, this entry lets the screen reach the running task until a
		// Result callback removes it.
		requestCallbacks.put(uid, task);
		callback.onUploadStart(uid);
	}

	@Override
	public void onTokenFailed() {
		// Only the share session is cleared here, because the task was never created or
		// registered.
		shareSessions.remove(entity.uid);
		callback.onUploadStatus(entity.uid, "0");
	}

	final class Progress implements UploadProgressListener {
		final String uid;

		Progress(String uid) {
			this.uid = uid;
		}

		@Override
		public void onProgress(long current, long total, int percent) {
			// Only the percent is forwarded; current and total are dropped.
			callback.onUploadProgress(uid, percent);
		}
	}

	/**
	 * The screen's answer (onCompositionResult or onChorusSuccess, or the reset on failure); the global one
	 * stores the result even when the screen has gone (onChorusResult or onCompositionSuccess).
	 */
	final class Result implements DataCallback<String> {
		final String uid;
		final boolean chorus;
		final boolean global;

		Result(String uid, boolean chorus, boolean global) {
			this.uid = uid;
			this.chorus = chorus;
			this.global = global;
		}

		@Override
		public void onUpdate(String content) {
			// Both Result callbacks remove the same uid, so whichever runs second finds nothing
			// left to remove.
			requestCallbacks.remove(uid);
			if (global && chorus) {
				callback.onChorusResult(content, uid);
			} else if (global) {
				callback.onCompositionSuccess(content, uid);
			} else if (chorus) {
				callback.onChorusSuccess(content, uid);
			} else {
				callback.onCompositionResult(content, uid);
			}
		}

		@Override
		public void notifyError(String message, int code) {
			// An error is handled exactly like completion.
			onComplete();
		}

		@Override
		public void onComplete() {
			requestCallbacks.remove(uid);
			shareSessions.remove(uid);
			// Only the screen callback resets the record's status, to the empty string; the global
			// one just clears the two maps.
			if (!global) {
				callback.onUploadStatus(uid, "");
			}
		}

		@Override
		public void onSuccess(String content) {
		}
	}
}

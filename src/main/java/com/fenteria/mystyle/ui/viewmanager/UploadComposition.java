/*
 * Uploads one recorded song and an optional cover picture, then creates the composition record on
 * the server. start requests upload tokens, and the token callback calls upFile on the UI thread.
 * upFile attaches the recording to the first token and the picture to the second, starts
 * UploadPhoto_WS, registers this object in Constants.uploadManager under flag and marks the song
 * as uploading. When the file upload completes, startTask sends a create request through a
 * CreateCompositionTask stored in map_task under the song uid. Success, failure and cancellation
 * each remove the entry from uploadManager (and on some paths from the shared maps) and report
 * through uploadLisenter.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.app.Activity;
import android.content.Context;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.Token;
import com.fenteria.mystyle.model.TokenModel;
import com.fenteria.mystyle.model.UploadSongEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.tokenHandler.CreateCompositionTask;
import com.fenteria.mystyle.task.tokenHandler.GetUploadTokenTask;
import com.fenteria.mystyle.utils.LocationUtil;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.abs.DataLoader;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.HttpManger;
import com.obtazo.library.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class UploadComposition implements UploadPhoto_WS.UploadFileWSManager, UploadFileManager.OnGetToken {
	public SongsAudioEntity songsAudio;
	public String remark;
	public boolean isPublic;
	public String tag;
	public String picPath;
	public String activityTag;

	public UploadFileManager.uploadInterface uploadLisenter;
	/**
	 * Highest percent reported so far; progress is forwarded only when it rises.
	 */
	public int persent = 0;
	/**
	 * Shared with the caller and holds running create tasks keyed by song uid. startTask puts into
	 * it directly, so it must be non-null by then.
	 */
	public HashMap<String, DataLoader<String>> map_task;
	/** 待上传列表 */
	public HashMap<String, UploadSongEntity> map_uploadsong;
	/** 获取上传token的请求 */
	public GetUploadTokenTask.GetUploadTokenRequest request;
	/** token的实体类 */
	public TokenModel tokenModel;
	/**
	 * Key in Constants.uploadManager, copied from songsAudio.uid, so songsAudio must be non-null
	 * at construction.
	 */
	public String flag;
	public Activity mContext;

	public UploadComposition(SongsAudioEntity songsAudio, String remark, boolean isPublic, String tag, String picPath,
			String activityTag, UploadFileManager.uploadInterface uploadLisenter, HashMap<String, DataLoader<String>> map_task,
			HashMap<String, UploadSongEntity> map_uploadsong, GetUploadTokenTask.GetUploadTokenRequest request, Activity context) {
		this.songsAudio = songsAudio;
		this.remark = remark;
		this.isPublic = isPublic;
		this.tag = tag;
		this.picPath = picPath;
		this.activityTag = activityTag;
		this.uploadLisenter = uploadLisenter;
		this.map_task = map_task;
		this.map_uploadsong = map_uploadsong;
		this.flag = songsAudio.uid;
		this.request = request;
		this.mContext = context;

	}

	public void setTokenList(TokenModel tokenModel) {
		this.tokenModel = tokenModel;
	}

	/**
	 * Does nothing without a song; the result arrives later through getToken or GetTokenFailed.
	 */
	public void start() {
		if (songsAudio != null) {
			UploadFileManager.GetUploadCompositionToken(this, request);
		}

	}

	/**
	 * 文件上传完成后创建作品。
	 */
	public void startTask(String requestId, String names, String statuses) {
		// With no song or no network, this upload is dropped from uploadManager so it does not
		// stay registered.
		if (songsAudio == null) {
			Constants.uploadManager.remove(flag);
			return;
		}
		final String song_uid = songsAudio.uid;
		if (!HttpManger.isNetworkAvailable()) {
			ToastUtil.showErrorToast("没有网络,上传失败");
			Constants.uploadManager.remove(flag);
			return;
		}
		// 上传作品
		UserInfo userinfo = Constants.getUser();
		CreateCompositionTask.CreateCompositionRequet request = new CreateCompositionTask.CreateCompositionRequet();

		request.playerId = userinfo.uid;
		request.songId = songsAudio.songId;
		request.remark = this.remark;
		String songname = songsAudio.songName;
		request.songName = songname;
		request.playedTimes = songsAudio.getPlayedTimes();
		request.mediaType = songsAudio.getMediaType();
		request.activityTag = this.activityTag;
		request.isShare = isPublic ? "1" : "0";
		request.isCar = songsAudio.getIsCar();
		request.deviceDetail = Util.getDeviceInfo(MApplication.getInstance());
		// 如果是合唱，添加合唱上传相关参数
		if (songsAudio.parentId != null && !songsAudio.parentId.isEmpty()) {
			request.chorusId = songsAudio.parentId;
			int count = 2;
			if (songsAudio.parentsCount != null && songsAudio.parentsCount > 0) {
				count = songsAudio.parentsCount + 2;
			}
			if (count == 2) {
				request.songName = songname + "(合唱)";
			} else {
				request.songName = songname + "(" + count + "人合唱)";
			}
		}
		request.statuses = statuses;
		request.fileNames = names;
		request.requestId = requestId;

		// Location is sent only when a province is known. Inside China, city is the province plus
		// the city and the city code is added; elsewhere, province is a fixed international label
		// and city joins country, province and city with spaces.
		String[] strs = LocationUtil.getProvinceAndCity();
		if (strs[0] != null) {
			String city = "";
			if (LocationUtil.isChina()) {
				city = strs[0] + " " + strs[1];// 国内显示省 + 市
				request.province = strs[0];
				request.cityCode = LocationUtil.getCityCode();
			} else {
				request.province = "国际";
				city = LocationUtil.getCountry() + " " + strs[0] + " " + strs[1];
			}
			request.city = city;
		}
		// Falls back to the application context when the activity is missing or finishing.
		Context task_Context = MApplication.getInstance();
		if (mContext != null && !mContext.isFinishing()) {
			task_Context = mContext;
		}
		// On success this listener clears uploadManager and map_task and reports uploadComplete.
		// Failure runs onTaskCancel, which also removes the song from map_uploadsong.
		CreateCompositionTask task = new CreateCompositionTask(task_Context, request, new OnTaskCompleteListener<String>() {

			@Override
			public void onTaskLoadMoreComplete(String result) {
			}

			@Override
			public void onTaskFailed(String msg, int statusCode) {
				onTaskCancel();
			}

			@Override
			public void onTaskComplete(String resultstr) {
				// 数据的删除
				Constants.uploadManager.remove(flag);
				if (map_task != null) {
					map_task.remove(song_uid);
				}
				if (uploadLisenter != null) {
					uploadLisenter.uploadComplete(resultstr, song_uid);
				}

			}

			@Override
			public void onTaskCancel() {
				Constants.uploadManager.remove(flag);
				if (map_task != null) {
					map_task.remove(song_uid);
				}
				if (map_uploadsong != null) {
					map_uploadsong.remove(song_uid);
				}
			}
		});

		// The global listener runs alongside the task listener: on success it passes the result to
		// changeDb, and on failure it does the same cleanup.
		task.addGlobalListener(new OnTaskCompleteListener<String>() {

			@Override
			public void onTaskLoadMoreComplete(String result) {
			}

			@Override
			public void onTaskFailed(String msg, int statusCode) {
				onTaskCancel();
			}

			@Override
			public void onTaskComplete(String result) {
				if (uploadLisenter != null) {
					uploadLisenter.changeDb(result, song_uid);
				}
				Constants.uploadManager.remove(flag);
			}

			@Override
			public void onTaskCancel() {
				Constants.uploadManager.remove(flag);
				if (map_task != null) {
					map_task.remove(song_uid);
				}
				if (map_uploadsong != null) {
					map_uploadsong.remove(song_uid);
				}
			}
		});
		task.start();
		// Stored under the same uid that the listeners remove, so callers can find the running
		// task.
		map_task.put(songsAudio.uid, task);
	}

	/**
	 * 上传多媒体文件（录音和截图）<br>
	 * 更改本地isUpload状态为上传中，并显示进度条<br>
	 * 
	 * @param tokenModel
	 *            上传用的token列表
	 */
	public void upFile(TokenModel tokenModel) {

		// No song means nothing happens, and a missing recording makes the caller delete the
		// record instead. Token 0 always gets the recording, token 1 gets the picture only if that
		// file exists, and any further tokens get no file.
		if (songsAudio == null) {
		} else if (!HttpManger.isNetworkAvailable()) {
			ToastUtil.showErrorToast("没有网络,上传失败");
			return;
		} else {
			String songpath = songsAudio.getFilePath();
			File file2 = new File(songpath);// 要上传的录音文件
			if (!file2.exists()) {// 如果文件不存在。直接删除记录
				if (uploadLisenter != null) {
					uploadLisenter.deleteRecord(songsAudio.uid);
				}
				return;
			}
			File file_pic = null;
			if (picPath != null && picPath.length() > 0) {
				file_pic = new File(picPath);
			}
			List<Token> list = tokenModel.token_list;
			// Each name gets a leading '#' and the first character is stripped afterwards, so
			// names a and b become a#b.
			String namesList = "";
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					list.get(i).file = file2;
					namesList += "#" + list.get(i).fileName;
				} else if (i == 1 && file_pic != null && file_pic.exists()) {
					list.get(i).file = file_pic;
					namesList += "#" + list.get(i).fileName;
				}
			}
			if (namesList.length() > 1) {
				namesList = namesList.substring(1);
			}
			UploadPhoto_WS up = new UploadPhoto_WS(list, tokenModel.requestId, namesList, this);
			up.startUpload();
			// Registered under flag before the status changes to 2, so startTask's cleanup can
			// remove it by the same key.
			Constants.uploadManager.put(flag, this);
			if (uploadLisenter != null) {
				uploadLisenter.updateDb(songsAudio.uid, "2", "",
						"", "");
			}
			songsAudio.setIsUpload("2");
			if (uploadLisenter != null) {
				uploadLisenter.showProgressBar(songsAudio.uid);
			}
		}
	}

	@Override
	public void onUploadFileComplete(String requestId, String names, String statuses) {
		startTask(requestId, names, statuses);
	}

	@Override
	public void transferred(long totalSize, long currentSize, int percent, String leftMessage) {
		// Only rises are forwarded, scaled by 0.95 and truncated: 100 percent shows as 95 and 50
		// as 47.
		if (percent > persent) {
			persent = percent;
			if (uploadLisenter != null) {
				uploadLisenter.updateProgress(songsAudio.uid, (int) (percent * 0.95));
			}
		}
	}

	@Override
	public void GetTokenFailed() {
		ToastUtil.showErrorToast("获取token失败！");

	}

	@Override
	public void getToken(final TokenModel tokenModel, String flag) {
		// upFile calls the listener and may toast, so it is posted to the UI thread; mContext must
		// be non-null here.
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UploadComposition.this.upFile(tokenModel);
			}
		});

	}
}

/*
 * Requests upload tokens from the server and, once tokens arrive, uploads a recorded song and an
 * optional cover picture as either a composition or a chorus. GetUploadToken passes the TokenModel
 * to an UploadClass on the UI thread, while the photo and composition token methods hand it to an
 * OnGetToken callback instead. UploadClass builds the create request from the song entity and the
 * tokens, and starts the task. It then registers the task in the shared map_task under the song
 * uid and reports progress, completion and state changes through uploadInterface. Task listeners
 * remove the uid from map_task when the task ends; on cancel or failure they also remove it from
 * map_uploadsong.
 */
package com.fenteria.mystyle.ui.viewmanager;

import com.fenteria.mystyle.config.AppConfig;
import android.app.Activity;
import android.content.Context;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.Token;
import com.fenteria.mystyle.model.TokenModel;
import com.fenteria.mystyle.model.UploadSongEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.tokenHandler.CreateChorusTask;
import com.fenteria.mystyle.task.tokenHandler.CreateCompositionTask;
import com.fenteria.mystyle.task.tokenHandler.GetUploadPhotosTokenTask;
import com.fenteria.mystyle.task.tokenHandler.GetUploadTokenTask;
import com.fenteria.mystyle.utils.LocationUtil;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.abs.DataLoader;
import com.obtazo.library.listener.OnFileUploadProgressListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.HttpManger;
import com.obtazo.library.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class UploadFileManager {
	
	
/**
 * Receives the token model together with the caller's flag string, or a failure notice; in the
 * methods below, both a failed and a cancelled token request end in GetTokenFailed.
 */
public static interface OnGetToken 
{
	void getToken(TokenModel tokenModel, String flag );
	void GetTokenFailed();
}



	/**
	 * Runs GetUploadTokenTask with the given file details. The context must be an Activity, since
	 * both outcomes are posted to its UI thread. The type goes into the request and also picks the
	 * upload path once tokens arrive: 1 calls startTask, 2 calls startTaskChorus, and any other
	 * value leaves the tokens unused.
	 */
	public static void GetUploadToken(final UploadClass uploadclass,final Context context, String fileName, String ext,
			final int type, int isCover, int mediaType, int videoWidth,int videoHeight, String fileSize)
	{
		
		GetUploadTokenTask task = new GetUploadTokenTask(context, new GetUploadTokenTask.GetUploadTokenRequest(fileName,
		ext, type, isCover, mediaType, videoWidth, videoHeight,
		fileSize), new OnTaskCompleteListener<TokenModel>()
		{
			@Override
			public void onTaskFailed(final String resultMessage, int chid)
			{
				// A failed token request starts no upload; the message is shown and the song's
				// upload state is reset to "0".
				onTaskCancel();
				((Activity) context).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						ToastUtil.showErrorToast(resultMessage);
						// Cleanup needs the song entity, because its uid is the key for both the
						// map entry and the state change.
						if (uploadclass.songsAudio != null)
						{
							if (uploadclass.map_uploadsong != null)
							{
								uploadclass.map_uploadsong.remove(uploadclass.songsAudio.uid);
							}
							if (uploadclass.uploadLisenter != null)
							{
								uploadclass.uploadLisenter.changeUploadState(uploadclass.songsAudio.uid, "0");
							}
						}
					}
				});
			}
			
			@Override
			public void onTaskComplete(final TokenModel result)
			{
				 
				((Activity) context).runOnUiThread(new Runnable()
				{
					
					
										 
											@Override
											public void run()
											{
												if (type == 1)
												{
													uploadclass.startTask(result);
												} else if (type == 2)
												{
													uploadclass.startTaskChorus(result);
												}
												
											}
										});
				
			}
			
			// Cancelling does nothing here, so the reset to state "0" is reached only through
			// onTaskFailed.
			@Override
			public void onTaskCancel()
			{
				
			}


			@Override
			public void onTaskLoadMoreComplete(TokenModel result) {
				
			}
			
		});
		task.start();
	
	}

	/**
	 * Requests a photo upload token and delivers the result to the context itself when it
	 * implements OnGetToken; otherwise the result is dropped. The h value is set as the task's
	 * dialogY before start. Failure is routed through onTaskCancel, so the receiver gets
	 * GetTokenFailed for both failure and cancel.
	 */
	public static void GetUploadPhotosToken(final Context context, String fileName, String ext, int type , int h,final String flag)
	{
		
		GetUploadPhotosTokenTask task = new GetUploadPhotosTokenTask(context, new GetUploadPhotosTokenTask.GetUploadPhotosTokenRequest(fileName, ext, type), new OnTaskCompleteListener<TokenModel>()
		{

			@Override
			public void onTaskComplete(TokenModel result)
			{
				if(context!=null && (Activity) context instanceof OnGetToken)
				{
					((OnGetToken) context).getToken(result, flag);
				}
				
			
			}

			@Override
			public void onTaskCancel()
			{
				if (context != null && (Activity) context instanceof OnGetToken)
				{
					((OnGetToken) context).GetTokenFailed();
				}

			}

			@Override
			public void onTaskFailed(String resultMessage, int chid)
			{
				onTaskCancel();

			}

			@Override
			public void onTaskLoadMoreComplete(TokenModel result) {
				
			}
		});
		task.dialogY=h;
		task.start();
	}
	/**
	 * Same request as the overload above, but an explicit onGetToken receiver takes priority for
	 * success and failure alike. The context is only the fallback receiver when onGetToken is
	 * null.
	 */
	public static void GetUploadPhotosToken(final Context context, String fileName, String ext, int type , int h,final OnGetToken onGetToken,final String flag)
	{
		
		GetUploadPhotosTokenTask task = new GetUploadPhotosTokenTask(context, new GetUploadPhotosTokenTask.GetUploadPhotosTokenRequest(fileName, ext, type), new OnTaskCompleteListener<TokenModel>()
		{

			@Override
			public void onTaskComplete(TokenModel result)
			{
				if(onGetToken!=null)
				{
					onGetToken.getToken(result, flag);
				}else
				{
				if(context!=null && (Activity) context instanceof OnGetToken)
				{
					((OnGetToken) context).getToken(result, flag);
				}
				}
				
			
			}

			@Override
			public void onTaskCancel()
			{
				if (onGetToken != null)
				{
					onGetToken.GetTokenFailed();
				}
				else
				{
					if (context != null && (Activity) context instanceof OnGetToken)
					{
						((OnGetToken) context).GetTokenFailed();
					}
				}

			}

			@Override
			public void onTaskFailed(String resultMessage, int chid)
			{
				onTaskCancel();

			}

			@Override
			public void onTaskLoadMoreComplete(TokenModel result) {
				
			}
		});
		task.dialogY=h;
		task.start();
	}

	/**
	 * Runs GetUploadTokenTask on the application instance with a request the caller has already
	 * built, so no Activity is needed. Success reaches getToken with an empty flag, failure and
	 * cancel reach GetTokenFailed, and a null getToken means the result is ignored.
	 */
	public static void GetUploadCompositionToken(final OnGetToken getToken, GetUploadTokenTask.GetUploadTokenRequest uploadRequest)
	{
		
		GetUploadTokenTask task = new GetUploadTokenTask(MApplication.getInstance(), uploadRequest, new OnTaskCompleteListener<TokenModel>()
		{

			@Override
			public void onTaskComplete(TokenModel result)
			{
				if(getToken!=null)
				{
					getToken.getToken(result,"");
				}
				
			
			}

			@Override
			public void onTaskCancel()
			{
				if (getToken != null)
				{
					getToken.GetTokenFailed();
				}

			}

			@Override
			public void onTaskFailed(String resultMessage, int chid)
			{
				onTaskCancel();

			}

			@Override
			public void onTaskLoadMoreComplete(TokenModel result) {
				
			}
		});
		task.start();
	}



	/**
	 * Receives everything an UploadClass reports about one song, always keyed by the song's uid.
	 */
	public static interface uploadInterface
	{
		/**
		 * 刷新上传的进度
		 * 
		 * @param uid
		 *            歌曲的uid
		 * @param progress
		 *            上传的进度
		 */
		void updateProgress(String uid, int progress);
		
		
		/**
		 * 上传成功后,保存返回的结果
		 * @param fileName
		 * @param uid
		 */
		void changeDb(String fileName, String uid);
		
		/**
		 * 改变数据库中的状态
		 * @param uid
		 * @param isupload
		 * "2" 表示上传中
		 */
		void updateDb(String uid,  String isupload, String location,
				String ktvName, String ktvid);
		/**
		 * 作品上传结束后,修改
		 * @param fileName
		 * @param uid
		 */
		void uploadComplete(String fileName, String uid);
		
		/**
		 * Called from the chorus task's own listener on success with the server result; it is the
		 * chorus counterpart of uploadComplete.
		 */
		void uploadChorusComplete(String fileName, String uid);

		/**
		 * Called with "0" when a token request or an upload task fails or is cancelled.
		 */
		void changeUploadState(String uid,String state);
		
		/**
		 * Called by startTask when the song file is no longer on disk; in that case no upload is
		 * started.
		 */
		void deleteRecord(String uid);
		
		/**
		 * Called right after the upload task has started and been stored in map_task.
		 */
		void showProgressBar(String uid);
		
		/**
		 * Called from the chorus task's global listener on success; it is the chorus counterpart
		 * of changeDb.
		 */
		void saveChorusDb(String filename,String uid);
		
		
	}

	/**
	 * Holds one song's upload settings plus the maps and listener it shares with the caller. After
	 * a token arrives, startTask or startTaskChorus builds and starts the actual upload.
	 */
	public static final class UploadClass
	{

		public SongsAudioEntity songsAudio = null;
		public String remark = "";
		public boolean isPublic = false;
		public String tag;
		public String picPath = "";// 上传的图片路径
		public String activityTag;
		public Context mContext;
		public uploadInterface uploadLisenter;
		public String fileNames = "";// 上传的文件编号,用#号隔开
		public String statuses= "";// 上传的状态,用#号隔开
		public String requestId = "";// 上传的requestId
		public String fileMD5 = "";// 作品文件的md5
		/**
		 * Map shared with the caller, from song uid to upload entry; this class only removes
		 * entries from it, on cancel or failure.
		 */
		public HashMap<String, UploadSongEntity> map_uploadsong;
		/**
		 * Map shared with the caller, from song uid to running task. Entries are put after a task
		 * starts and removed by that task's listeners when it ends.
		 */
		public HashMap<String, DataLoader<String>> map_task;

		public UploadClass(SongsAudioEntity songsAudio, String fileMD5, String remark, boolean isPublic, String tag, String picPath, String activityTag,
				uploadInterface uploadLisenter, HashMap<String, DataLoader<String>> map_task, HashMap<String, UploadSongEntity> map_uploadsong,
				Context mContext)
		{
			this.songsAudio = songsAudio;
			this.remark = remark;
			this.isPublic = isPublic;
			this.tag = tag;
			this.picPath = picPath;
			this.activityTag = activityTag;
			this.uploadLisenter = uploadLisenter;
			this.map_task = map_task;
			this.map_uploadsong = map_uploadsong;
			this.mContext = mContext;
			this.fileMD5 = fileMD5;
		}

		/**
		 * Builds a CreateCompositionRequet from songsAudio and the tokens, then starts it. It
		 * returns with nothing started when songsAudio is null, when there is no network, or when
		 * the song file is missing, in which case deleteRecord is called. It expects token 0 for
		 * the song file and, if picPath names an existing file, token 1 for the picture.
		 */
		public void startTask(final TokenModel tokenModel)
		{
			if (songsAudio != null)
			{
				final String song_uid = songsAudio.uid;

				// The network check comes before anything is built, so a no-network failure leaves
				// the maps and the song's state untouched.
				if (!HttpManger.isNetworkAvailable())
				{
					ToastUtil.showErrorToast("没有网络,上传失败");
					return;
				}

				String songpath = songsAudio.getFilePath();
				// 文件不存在时,直接删除记录
				File file = new File(songpath);
				if (!file.exists())
				{
					if (uploadLisenter != null)
					{
						uploadLisenter.deleteRecord(songsAudio.uid);
					}
					return;
				}
				UserInfo userInfo = Constants.getUser();

				CreateCompositionTask.CreateCompositionRequet uploadRequest = new CreateCompositionTask.CreateCompositionRequet();

				uploadRequest.roomId = songsAudio.ktvRoomId;
				uploadRequest.playerId = userInfo.uid;
				uploadRequest.songId = songsAudio.songId;
				uploadRequest.remark = remark;

				// 作品名称
				String songname = songsAudio.songName;
				// 作品md5
				uploadRequest.fileMD5 = fileMD5;

				uploadRequest.songName = songname;
				uploadRequest.playedTimes = songsAudio.getPlayedTimes();

				uploadRequest.mediaType = songsAudio.getMediaType();
				uploadRequest.activityTag = activityTag;
				uploadRequest.isShare = isPublic ? "1" : "0";
				uploadRequest.isCar = songsAudio.getIsCar();// 是否是车载音乐

				uploadRequest.uploadType = songsAudio.uploadType;
				uploadRequest.deviceDetail = Util.getDeviceInfo(MApplication.getInstance());
				// For a chorus, the singer count goes into the name. Example: parentsCount 3 gives
				// singers 5 and the name "song(5人合唱)". A null or zero count keeps singers at 2,
				// and only "(合唱)" is appended.
				if (songsAudio.parentId != null && !songsAudio.parentId.isEmpty())
				{
					uploadRequest.chorusId = songsAudio.parentId;

					int singers = 2;
					if (songsAudio.parentsCount != null && songsAudio.parentsCount.intValue() > 0)
					{
						singers += songsAudio.parentsCount.intValue();
					}
					if (singers == 2)
					{
						uploadRequest.songName = songname + "(合唱)";
					} else
					{
						uploadRequest.songName = songname + "(" + singers + "人合唱)";
						
					}
				}

				// Each token maps its upload key to a file, and each token's fileName gets a "#"
				// in front so the names end up joined by #.
				List<Token> list_token = tokenModel.token_list;
				HashMap<String, File> map = new HashMap<String, File>();
				map.put(list_token.get(0).token, file);
				fileNames += "#" + list_token.get(0).fileName;
				if (picPath != null && picPath.length() > 0)
				{
					File pic = new File(picPath);
					if (pic.exists())
					{
						map.put(list_token.get(1).token, pic);
						fileNames += "#" + list_token.get(1).fileName;
					}
				}
				uploadRequest.map = map;

				// Example: tokens named a and b build "#a#b", and dropping the first character
				// leaves "a#b" for the request.
				if (fileNames != null && fileNames.length() > 1)
				{
					fileNames = fileNames.substring(1);

					uploadRequest.fileNames = fileNames;
				}
				uploadRequest.requestId = tokenModel.requestId;

				// Location is sent only when a province is known. Inside China, the request gets
				// the province, "province city" and the city code. Elsewhere, province is "国际" and
				// city is prefixed with the country.
				String[] city = LocationUtil.getProvinceAndCity();

				if (city[0] != null)
				{
					if (LocationUtil.isChina())
					{
						uploadRequest.province = city[0];
						uploadRequest.city = city[0] + " " + city[1];
						uploadRequest.cityCode = LocationUtil.getCityCode();
					} else
					{
						uploadRequest.province = "国际";
						uploadRequest.city = LocationUtil.getCountry() + " " + city[0] + " " + city[1];
					}
				}

				// Forwards the upload percent under this song's uid, so the listener can update
				// the matching entry.
				uploadRequest.listener = new OnFileUploadProgressListener()
				{

					@Override
					public void transferred(long allFileSize, long transferredFileSize, int percent)
					{
						if (uploadLisenter != null)
						{
							uploadLisenter.updateProgress(song_uid, percent);
						}

					}
				};
				// On success, this listener removes the uid from map_task and calls
				// uploadComplete. On cancel or failure, it removes the uid from both maps and
				// resets the state to "0"; failure also shows the server message.
				CreateCompositionTask task = new CreateCompositionTask(mContext, uploadRequest, new OnTaskCompleteListener<String>()
				{

					@Override
					public void onTaskComplete(String filename)
					{
						if (map_task != null)
						{
							map_task.remove(song_uid);
						}

						if (uploadLisenter != null)
						{
							uploadLisenter.uploadComplete(filename, song_uid);
						}
					}

					@Override
					public void onTaskCancel()
					{
						if (map_task != null)
						{
							map_task.remove(song_uid);
						}
						if (map_uploadsong != null)
						{
							map_uploadsong.remove(song_uid);
						}
						uploadLisenter.changeUploadState(song_uid, "0");
					}

					@Override
					public void onTaskFailed(String resultMessage, int chid)
					{
						onTaskCancel();

						ToastUtil.showErrorToast(resultMessage);
					}

					@Override
					public void onTaskLoadMoreComplete(String result) {
						
					}
				});
				// A second listener is attached through addGlobalListener. On success it passes
				// the result to changeDb; on cancel or failure it removes the uid from both maps.
				task.addGlobalListener(new OnTaskCompleteListener<String>()
				{

					@Override
					public void onTaskComplete(String result)
					{
		
						if (uploadLisenter != null)
						{
							uploadLisenter.changeDb(result, song_uid);
						}

					}

					@Override
					public void onTaskCancel()
					{
						if (map_task != null)
						{
							map_task.remove(song_uid);
						}
						if (map_uploadsong != null)
						{
							map_uploadsong.remove(song_uid);
						}

					}

					@Override
					public void onTaskFailed(String resultMessage, int chid)
					{
						onTaskCancel();

					}

					@Override
					public void onTaskLoadMoreComplete(String result) {
						
					}
				});
				// Once the task has started, the song is marked "2" (uploading) in the database
				// and on the entity. The task is then stored in map_task under the uid, and the
				// progress bar is shown.
				task.start();
				if (uploadLisenter != null)
				{
					uploadLisenter.updateDb(songsAudio.uid, "2", "", "", "");
				}
				songsAudio.setIsUpload("2");
				map_task.put(songsAudio.uid, task);
				if (uploadLisenter != null)
				{
					uploadLisenter.showProgressBar(songsAudio.uid);
				}

			}
		}

		/**
		 * Follows the same steps as startTask but builds a CreateChorusRequet. Here the remark
		 * goes into comment, the user's nickname into name, isPublic into opened, and the lyric
		 * path is included. Its listener calls are not null-checked, so uploadLisenter must be
		 * set.
		 */
		public void startTaskChorus(final TokenModel tokenModel)
		{
			if (songsAudio != null)
			{
				final String song_uid = songsAudio.uid;
				if (!HttpManger.isNetworkAvailable())
				{
					ToastUtil.showErrorToast("没有网络,上传失败");
					return;
				}

				String songpath = songsAudio.getFilePath();
				File file = new File(songpath);
				UserInfo userInfo = Constants.getUser();

				CreateChorusTask.CreateChorusRequet uploadRequest = new CreateChorusTask.CreateChorusRequet();
				uploadRequest.fileMD5 = fileMD5;
				uploadRequest.playerId = userInfo.uid;
				uploadRequest.songId = songsAudio.songId;
				uploadRequest.comment = remark;
				// The parent id is sent only when it is non-empty, and unlike startTask the song
				// name gets no singer-count suffix.
				if (songsAudio.parentId != null && !songsAudio.parentId.isEmpty())
				{
					uploadRequest.parentId = songsAudio.parentId;
				}
				// 作品名称
				String songname = songsAudio.songName;

				uploadRequest.songName = songname;
				uploadRequest.name = userInfo.nickName;
				uploadRequest.playedTimes = songsAudio.getPlayedTimes();
				uploadRequest.opened = isPublic ? "1" : "0";

				uploadRequest.isCar = songsAudio.getIsCar();
				uploadRequest.deviceDetail = Util.getDeviceInfo(MApplication.getInstance());
				// Every occurrence of AppConfig.mediaBaseUrl is removed from the lyric path before it is
				// sent.
				uploadRequest.lyricPath = songsAudio.lyricPath.replace(AppConfig.mediaBaseUrl, "");
				List<Token> list_token = tokenModel.token_list;
				HashMap<String, File> map = new HashMap<String, File>();

				map.put(list_token.get(0).token, file);
				fileNames += "#" + list_token.get(0).fileName;
				if (picPath != null && picPath.length() > 0)
				{
					File pic = new File(picPath);
					if (pic.exists())
					{
						map.put(list_token.get(1).token, pic);
						fileNames += "#" + list_token.get(1).fileName;
					}
				}
				uploadRequest.map = map;
				if (fileNames != null && fileNames.length() > 1)
				{
					fileNames = fileNames.substring(1);
					uploadRequest.fileNames = fileNames;
				}

				uploadRequest.requestId = tokenModel.requestId;

				String[] city = LocationUtil.getProvinceAndCity();

				if (city[0] != null)
				{
					if (LocationUtil.isChina())
					{
						uploadRequest.province = city[0];
						uploadRequest.city = city[0] + " " + city[1];
						uploadRequest.cityCode = LocationUtil.getCityCode();
					} else
					{
						uploadRequest.province = "国际";
						uploadRequest.city = LocationUtil.getCountry() + " " + city[0] + " " + city[1];
					}
				}
				uploadRequest.listener = new OnFileUploadProgressListener()
				{

					@Override
					public void transferred(long allFileSize, long transferredFileSize, int percent)
					{
						if (uploadLisenter != null)
						{
							uploadLisenter.updateProgress(song_uid, percent);
						}
					}
				};
				
				
				// On success, this listener removes the uid from map_task and reports through
				// uploadChorusComplete. On cancel or failure, it clears both maps and resets the
				// state to "0".
				CreateChorusTask task = new CreateChorusTask(mContext, uploadRequest, new OnTaskCompleteListener<String>()
				{

					@Override
					public void onTaskComplete(String result)
					{
						if (map_task != null)
						{
							map_task.remove(song_uid);
						}
						
						uploadLisenter.uploadChorusComplete(result, song_uid);
					}

					@Override
					public void onTaskCancel()
					{
						if (map_task != null)
						{
							map_task.remove(song_uid);
						}
						if (map_uploadsong != null)
						{
							map_uploadsong.remove(song_uid);
						}
						uploadLisenter.changeUploadState(song_uid, "0");
					}

					@Override
					public void onTaskFailed(String resultMessage, int chid)
					{
						onTaskCancel();

						ToastUtil.showErrorToast(resultMessage);
					}

					@Override
					public void onTaskLoadMoreComplete(String result) {
						
					}
				});
				// On success, the global listener removes the uid from map_task again and calls
				// saveChorusDb. On cancel or failure, it clears both maps.
				task.addGlobalListener(new OnTaskCompleteListener<String>(){

					@Override
					public void onTaskComplete(String result)
					{
						if (map_task != null)
						{
							map_task.remove(song_uid);
						}

						uploadLisenter.saveChorusDb(result, song_uid);
					}

					@Override
					public void onTaskCancel()
					{
						if (map_task != null)
						{
							map_task.remove(song_uid);
						}
						if (map_uploadsong != null)
						{
							map_uploadsong.remove(song_uid);
						}
					}

					@Override
					public void onTaskFailed(String resultMessage, int chid)
					{
						onTaskCancel();

					}

					@Override
					public void onTaskLoadMoreComplete(String result) {
						
					}
					
				});
				
				// Mirrors startTask: after start, the song is marked "2", the task is stored in
				// map_task, and the progress bar is shown.
				task.start();

				uploadLisenter.updateDb(songsAudio.uid, "2", "", "", "");
				songsAudio.setIsUpload("2");
				map_task.put(songsAudio.uid, task);

				uploadLisenter.showProgressBar(songsAudio.uid);

			}

		}

	}
	
	
}

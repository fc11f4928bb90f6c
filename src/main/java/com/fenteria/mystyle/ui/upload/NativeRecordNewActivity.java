/*
 * Lists the user's local recordings and handles their upload, sharing and chorus invitations.
 * `loadEntities` reads the records from `LocalRecordDao` into `audioEntities`, and `filterList`
 * copies the solo or chorus subset into `visibleEntities` for the adapter. Tapping upload checks
 * the recording length and opens `UploadCompositionActivity`. Its result starts either a
 * token-based upload through `SongUploadManager` or a direct multipart task, both tracked in the
 * shared `AppConfig.requestCallbacks` map by entity uid. Upload callbacks write the status to the
 * in-memory list, the DAO and the record file, then trigger the share settings saved per uid in
 * `shareSessions` before the upload began. A 100 ms timer, a media player shared with the list
 * adapter, and a share broadcast receiver live for the activity and are torn down in
 * `stopPlayback`.
 */
package com.fenteria.mystyle.ui.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.broadcastReceiver.ImIntentFilters;
import com.fenteria.im.message.MessageSender;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.SharePayload;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.chorus_handler.CreateChorusTask;
import com.fenteria.mystyle.task.chorus_handler.GetNotExistChorusesTask;
import com.fenteria.mystyle.task.composition_handler.CheckCompositionIsDeleteTask;
import com.fenteria.mystyle.task.composition_handler.ShareCompositionTask;
import com.fenteria.mystyle.task.upload_file_handler.UploadFileCompositionTask;
import com.fenteria.mystyle.ui.adapter.NativeRecordAdapter;
import com.fenteria.mystyle.ui.adapter.SongsAudioAdapter;
import com.fenteria.mystyle.ui.adapter.SongsAudioHolder;
import com.fenteria.mystyle.ui.adapter.SongsAudioListener;
import com.fenteria.mystyle.ui.commodity.SocialShareConfigurator;
import com.fenteria.mystyle.ui.commodity.SongUploadManager;
import com.fenteria.mystyle.ui.commodity.UploadStateCallback;
import com.fenteria.mystyle.ui.commodity.UploadTokenLauncher;
import com.fenteria.mystyle.ui.song.WhoSangAcitivity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.RegionUtils;
import com.fenteria.mystyle.widget.SharePopupWindow;
import com.obtazo.library.abs.DataLoader;
import com.obtazo.library.abs.BaseRequest;
import com.obtazo.library.image.ConfigRegistry;
import com.obtazo.library.image.HttpClientUtil;
import com.obtazo.library.image.LocationHelper;
import com.obtazo.library.upload.ProgressMultipartEntity;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.Md5Utils;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.OverScrollListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeRecordNewActivity extends AbsBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, SongsAudioListener, UploadStateCallback, NativeRecordAdapter.NativeRecordLisenter {
  /**
   * Uses the platform list id, so the layout must declare `android.R.id.list` as an
   * `OverScrollListView`.
   */
  private OverScrollListView songList = null;
  /**
   * Every stored record, both solo and chorus. `findEntity` searches this list, and `filterList`
   * derives `visibleEntities` from it. `loadEntities` replaces the instance rather than refilling
   * it.
   */
  public List<SongsAudioEntity> audioEntities = new ArrayList<>();
  /**
   * Rows shown under the selected tab. The list is cleared and refilled in place on each
   * `filterList` call and handed to the adapter.
   */
  private List<SongsAudioEntity> visibleEntities = new ArrayList<>();
  boolean hasPendingUpload = false;

  /**
   * One player is shared with the adapter for row playback. It is released in `stopPlayback` and
   * in `onBackPressed(View)`, so nothing may play after either runs.
   */
  final MediaPlayer player = new MediaPlayer();
  final SongsAudioAdapter listAdapter = new SongsAudioAdapter(this, player);


  TextView localTab;
  TextView chorusTab;
  /**
   * Read from the `isSendChorus` intent extra. When true, `initData` opens the chorus tab instead
   * of the local tab.
   */
  private boolean sendChorusMode;
  /**
   * True while the chorus tab is selected. `filterList` keeps only records whose `isChorus` equals
   * this flag.
   */
  private boolean showingChorus;

  private View popupView;
  private View popupAnchor;
  /**
   * Popup holding the share targets. It is built once in `bindPopupViews` and shown by
   * `showShareDialog`.
   */
  SharePopupWindow sharePopup;

  private TextView shareOption1;
  private TextView shareOption2;
  private TextView shareOption3;
  private TextView shareOption4;
  private TextView shareOption5;
  private TextView shareOption6;
  private TextView shareOption7;
  private TextView shareOption8;
  private TextView shareOption9;
  private TextView shareOption10;
  /**
   * Registered in `onCreate` with the IM share filter. It is unregistered only in `stopPlayback`.
   */
  private ShareSuccessReceiver uploadReceiver;

  private void initViews() {
    // Must run before `initData`, which reads `sendChorusMode` to pick the starting tab.
    sendChorusMode = getIntent().getBooleanExtra("isSendChorus", false);
    songList = (OverScrollListView) findViewById(android.R.id.list);
    ((TextView) findViewById(R.id.title_text)).setText("本地录音");
    localTab = (TextView) findViewById(R.id.show_all_button);
    chorusTab = (TextView) findViewById(R.id.show_friend_button);
    // The popup must exist before any share click, because `showShareDialog` calls
    // `sharePopup.showAtLocation` without a null check.
    bindPopupViews();
  }

  /**
   * Record the user last acted on: set by the upload check, a share click or a long press. It is
   * saved across recreation so the result for request code 15 still finds it, and
   * `shareComposition` and `buildCompositionDetail` read it without a null check.
   */
  SongsAudioEntity currentEntity = null;

  //上传独唱作品
  private void uploadSolo(SongsAudioEntity currentEntity, String remark, boolean isShare, String tag, String frontCoverPath, String place) {
    // A null entity is ignored. A missing network shows a toast and returns before any state
    // changes, so the record keeps its previous upload status.
    if (currentEntity != null) {
      final String entityId = currentEntity.uid;
      if (!HttpClientUtil.isNetworkAvailable()) {
        //提示无网络
        ToastUtils.show2("没有网络,上传失败");
        return;
      }
      String audioPath = currentEntity.getFilePath();
      File audioFile = new File(audioPath);
      // A recording file that no longer exists goes to `onFileMissing` instead of starting any
      // request.
      if (audioFile.exists()) {
        UserInfo userInfo = AppConfig.getUserInfo();
        // Two upload paths: a token request handled by `SongUploadManager`, or a direct multipart
        // `UploadFileCompositionTask` built below.
        if (AppConfig.tokenUpload) {
          String extname = "";
          int hasCover = 0;
          // The cover counts only if the file exists. Its extension is the text after the last
          // dot, so for "/x/cover.jpg" `extname` becomes "jpg" and `hasCover` becomes 1.
          if (frontCoverPath != null && frontCoverPath.length() > 0) {
            File coverFile = new File(frontCoverPath);
            if (coverFile.exists()) {
              hasCover = 1;
              int index = frontCoverPath.lastIndexOf(".");
              extname = frontCoverPath.substring(index + 1);
            }
          }
          int mediaType = 0;
          // A media type that is missing or not numeric falls back to 0, and the exception is
          // swallowed.
          try {
            mediaType = Integer.parseInt(currentEntity.getMediaType());
          } catch (Exception ex) {
          }
          int width = 0;
          int height = 0;
          // For media type 1 the thumbnail from `createVideoThumbnail` supplies the width and
          // height. If it returns null, the exception is swallowed and both stay 0.
          if (mediaType == 1) {
            try {
              Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(audioFile.getPath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
              width = bitmap.getWidth();
              height = bitmap.getHeight();
            } catch (Exception ex) {
            }
          }
          // The argument 1 marks a solo upload; `uploadChorus` passes 2 here. The manager gets
          // this activity as both context and callback, plus the shared request and share-session
          // maps, so its progress and results arrive through the `UploadStateCallback` methods
          // below.
          UploadTokenLauncher.requestUploadToken(new SongUploadManager(currentEntity, Md5Utils.getFileMd5(audioFile), remark, isShare, tag, frontCoverPath, place, this, AppConfig.requestCallbacks, this.shareSessions, this), this, userInfo.uid, extname, 1, hasCover == 1, mediaType, width, height, currentEntity.ktvId);
        } else {
          //上传到服务器
          UploadFileCompositionTask.UploadFileCompositionRequet request = new UploadFileCompositionTask.UploadFileCompositionRequet();
          request.playerId = userInfo.uid;
          request.songId = currentEntity.songId;
          request.remark = remark;
          String songName = currentEntity.songName;
          // Names longer than 20 characters are cut to their first 19. A 25-character name is sent
          // as 19 characters.
          if (songName != null && songName.length() > 20) {
            songName = songName.substring(0, 19);
          }
          request.songName = songName;
          request.playedTimes = currentEntity.getPlayedTimes();
          request.mediaType = currentEntity.getMediaType();
          request.activityTag = place;
          request.isShare = (isShare ? "1" : "0");
          request.isCar = currentEntity.getIsCar();
          request.deviceDetail = DialogUtils.getDeviceDetail(this);
          // A non-empty `parentId` marks a chorus recording. It sets `chorusId` and appends a
          // participant count to the song name.
          if (currentEntity.parentId != null && !currentEntity.parentId.isEmpty()) {
            //是合唱
            request.chorusId = currentEntity.parentId;
            int size = 2;
            // The count is `parentsCount` + 2, or 2 when it is null or not positive. With
            // `parentsCount` 3 the name gets a "5" count suffix, and with null it gets the plain
            // chorus suffix.
            if (currentEntity.parentsCount != null && currentEntity.parentsCount > 0) {
              size = currentEntity.parentsCount + 2;
            }
            if (size == 2) {
              request.songName = songName + "(合唱)";
            } else {
              request.songName = songName + "(" + size + "人合唱)";
            }
          }
          request.file = audioFile;
          //判断是否存在自定义封面
          if (frontCoverPath != null && frontCoverPath.length() > 0) {
            File coverFile = new File(frontCoverPath);
            if (coverFile.exists()) {
              request.frontCover = coverFile;
            }
          }
          //添加定位相关信息
          String[] region = RegionUtils.getCurrentRegion();
          if (region[0] != null) {
            request.province = region[0];
            request.city = region[0] + ":" + region[1];
          }
          // Progress and the final result are delivered for this `entityId` through relay
          // listeners. The global listener runs cleanup however the request ends.
          request.listener = new ProgressRelay(this, entityId);
          UploadFileCompositionTask task = new UploadFileCompositionTask(this, request, new UploadResultListener(this, entityId));
          task.addGlobalListener(new CleanupListener(this, entityId));
          task.refresh();
          // After the task starts, status "2" is written to the DAO record with empty cover and
          // `shareUid`, and to the in-memory entity. The task is registered under the uid so
          // `resumeUpload` and `releaseUpload` can find it, and then the row switches to its
          // progress view.
          onUploadFinished(currentEntity.uid, "2", "", "", "");
          currentEntity.setIsUpload("2");
          AppConfig.requestCallbacks.put(currentEntity.uid, task);
          onUploadStart(currentEntity.uid);
        }
      } else {
        onFileMissing(currentEntity.uid);
      }
    }
  }

  /**
   * One listener serves all ten share options in the popup.
   */
  private View.OnClickListener itemClickListener = new ShareClickListener(this);

  /**
   * Replaced with a freshly configured instance each time `showShareDialog` runs.
   * `onActivityResult` reads its SSO config.
   */
  UMSocialService shareService = UMServiceFactory.getUMSocialService("com.fenteria.mystyle.share.upload");
  /**
   * Share choices made on the upload form, keyed by entity uid. An entry is added just before the
   * upload starts and removed in the `finally` blocks of `onCompositionResult` and
   * `onChorusSuccess`.
   */
  HashMap<String, SharePayload> shareSessions = new HashMap<>();
  /**
   * Remark typed on the upload form. It is reused as the share text prefix when auto-sharing after
   * a solo upload.
   */
  private String shareComment ="";

  private void shareToPlatforms(SharePayload payload, String shareUid) {
    try {
      // Runs only if the user picked platforms. With none selected, nothing is posted.
      if (payload.shareMedia == null || payload.shareMedia.size() == 0) {
        return;
      }
      // The share link is the play URL template plus the server `shareUid` returned by the upload,
      // not the local uid.
      String url = AppConfig.playUrlTemplate + shareUid;
      UMImage image = null;
      // The image comes from the uploaded cover if set. Otherwise the user's head image is used
      // when its path is longer than 6 characters, and otherwise the bundled default avatar.
      if (!TextUtils.isEmpty(payload.songsAudio.frontCover)) {
        image = new UMImage(this, ImageUrlUtils.ensureAbsoluteUrl(payload.songsAudio.frontCover));
      } else if (AppConfig.getUserInfo() != null && AppConfig.getUserInfo().headImgPath.length() > 6) {
        image = new UMImage(this, ImageUrlUtils.ensureAbsoluteUrl(AppConfig.getUserInfo().headImgPath));
      } else {
        image = new UMImage(this, R.drawable.touxiang);
      }
      image.setTargetUrl(url);
      shareService.setShareImage(image);
      shareService.setShareContent(shareComment + ">>>" + url);
      // Posts to every selected platform in one call. `ShareCompositionListener` receives the
      // outcome with the `shareUid` and payload.
      shareService.postShareMulti(this, new ShareCompositionListener(this, shareUid, payload), payload.shareMedia.toArray(new SHARE_MEDIA[payload.shareMedia.size()]));
    } catch (Exception e) {
      e.printStackTrace();
      // Share failures are only printed and reported to analytics; the upload result is
      // unaffected.
      MobclickAgent.reportError(MApplication.getInstance(), e);
    }
  }

  void shareToPlatform(SHARE_MEDIA media) {
    try {
      // Posts to one platform using the content already set on `shareService`, normally by
      // `showShareDialog`.
      shareService.postShare(this, media, new ShareCompleteListener(this));
    } catch (Exception e) {
      e.printStackTrace();
      MobclickAgent.reportError(MApplication.getInstance(), e);
    }
  }

  /**
   * Looks up the stored record for `currentEntity` to get its server `shareUid`. If the DAO has no
   * record, nothing is sent.
   */
  private void shareComposition(String comment, String location, String isShare) {
    String userId = AppConfig.getUserInfo().uid;
    LocalRecordDao dao = new LocalRecordDao();
    SongsAudioEntity item = dao.findByUid(currentEntity.uid);
    dao.close();
    if (item != null) {
      ShareCompositionTask.ShareCompositionRequet request = new ShareCompositionTask.ShareCompositionRequet(item.getShareUid(), userId, comment, isShare, location);
      ShareCompositionTask task = new ShareCompositionTask(this, request, new ShareResultCallback(this));
      // Offsets the task's progress dialog 50 dp vertically.
      task.dialogY = DisplayUtil.dpToPxInt(50.0F);
      task.refresh();
    }
  }

  private void bindPopupViews() {
    popupView = getLayoutInflater().inflate(R.layout.mystyle_show_choice, null);
    shareOption1 = (TextView) popupView.findViewById(R.id.share_mystyle);
    shareOption2 = (TextView) popupView.findViewById(R.id.share_sina);
    shareOption3 = (TextView) popupView.findViewById(R.id.share_txweibo);
    shareOption4 = (TextView) popupView.findViewById(R.id.share_qq);
    shareOption5 = (TextView) popupView.findViewById(R.id.share_wxpy);
    shareOption6 = (TextView) popupView.findViewById(R.id.share_weixin);
    shareOption7 = (TextView) popupView.findViewById(R.id.share_renren);
    shareOption8 = (TextView) popupView.findViewById(R.id.share_douban);
    shareOption9 = (TextView) popupView.findViewById(R.id.share_hall);
    shareOption10 = (TextView) popupView.findViewById(R.id.share_group);

    // The last two options are made visible here explicitly.
    shareOption9.setVisibility(View.VISIBLE);
    shareOption10.setVisibility(View.VISIBLE);

    shareOption1.setOnClickListener(itemClickListener);
    shareOption2.setOnClickListener(itemClickListener);
    shareOption3.setOnClickListener(itemClickListener);
    shareOption4.setOnClickListener(itemClickListener);
    shareOption5.setOnClickListener(itemClickListener);
    shareOption6.setOnClickListener(itemClickListener);
    shareOption7.setOnClickListener(itemClickListener);
    shareOption8.setOnClickListener(itemClickListener);
    shareOption9.setOnClickListener(itemClickListener);
    shareOption10.setOnClickListener(itemClickListener);

    popupAnchor = popupView.findViewById(R.id.popup_root_view);
    // The popup keeps a reference to `popupAnchor`, the popup's root view inside the inflated
    // layout.
    sharePopup = new SharePopupWindow(this, popupView, popupAnchor);
  }

  /**
   * The confirm button runs `CancelUploadClickListener` for this uid and row position. The
   * negative button only closes the dialog.
   */
  private void confirmCancelUpload(final SongsAudioEntity entity, final int position) {
    final String entityId = entity.uid;
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("提示");
    builder.setMessage("取消上传?");
    builder.setPositiveButton("确定", new CancelUploadClickListener(this, entityId, position));
    builder.setNegativeButton("取消", null);
    builder.show();
  }

  /**
   * Reattaches a running upload to this activity, for example after the screen was recreated, so
   * its progress and results reach the new instance.
   */
  private void resumeUpload(SongsAudioEntity entity, TextView button) {
    final String entityId = entity.uid;
    DataLoader task = null;
    // Token uploads are looked up in `AppConfig.requestCallbacks`. If none is found, the record is
    // reset to status "0" and its button to the upload label.
    if (AppConfig.tokenUpload) {
      DataLoader loader = AppConfig.requestCallbacks.get(entityId);
      if (loader != null) {
        loader.setContext(this);
        AppConfig.requestCallbacks.put(entity.uid, loader);
        onUploadStart(entity.uid);
        ((BaseRequest) loader.helper).listener = new ProgressRelayThree(this, entityId);
        loader.addGlobalListener(new CleanupListenerThree(this, entityId));
        loader.addListener(new ResumedUploadResultListener(this, entityId));
      } else {
        onUploadFinished(entityId, "0", "", "", "");
        button.setText("上传");
        entity.isUpload = "0";
      }
    } else {
      // Direct uploads are found through their multipart entity, keyed by the recording's file
      // path. The entity's current percent is pushed at once, so the bar does not start from zero.
      ProgressMultipartEntity progressMultipartEntity = ConfigRegistry.getConfig(entity.getFilePath());
      if (progressMultipartEntity == null) {
        onUploadFinished(entityId, "0", "", "", "");
        button.setText("上传");
        entity.isUpload = "0";
      } else {
        task = progressMultipartEntity.getRequest();
        task.setContext(this);
        AppConfig.requestCallbacks.put(entity.uid, task);
        onUploadStart(entity.uid);
        onUploadProgress(entity.uid, progressMultipartEntity.percent);
        progressMultipartEntity.addListener(new ProgressRelayFour(this, entityId));
        task.addGlobalListener(new CleanupListenerFour(this, entityId));
        task.addListener(new ResumedUploadResultListenerTwo(this, entityId));
      }
    }
  }

  //上传合唱作品
  private void uploadChorus(SongsAudioEntity currentEntity, String remark, boolean isShare, String tag, String frontCoverPath, String place) {
    // Same flow as `uploadSolo`, but for a chorus: the direct path sends a `CreateChorusTask`, and
    // the token path passes upload type 2.
    if (currentEntity != null) {
      if (!HttpClientUtil.isNetworkAvailable()) {
        //提示无网络
        ToastUtils.show2("没有网络,上传失败");
        return;
      }
      String audioPath = currentEntity.getFilePath();
      File audioFile = new File(audioPath);
      if (audioFile.exists()) {
        UserInfo userInfo = AppConfig.getUserInfo();
        if (AppConfig.tokenUpload) {
          String extname = "";
          int hasCover = 0;
          if (frontCoverPath != null && frontCoverPath.length() > 0) {
            File coverFile = new File(frontCoverPath);
            if (coverFile.exists()) {
              hasCover = 1;
              int index = frontCoverPath.lastIndexOf(".");
              extname = frontCoverPath.substring(index + 1);
            }
          }
          int mediaType = 0;
          try {
            mediaType = Integer.parseInt(currentEntity.getMediaType());
          } catch (Exception ex) {
          }
          int width = 0;
          int height = 0;
          if (mediaType == 1) {
            try {
              Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(audioFile.getPath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
              width = bitmap.getWidth();
              height = bitmap.getHeight();
            } catch (Exception ex) {
            }
          }
          UploadTokenLauncher.requestUploadToken(new SongUploadManager(currentEntity, Md5Utils.getFileMd5(audioFile), remark, isShare, tag, frontCoverPath, place, this, AppConfig.requestCallbacks, shareSessions, this), this, userInfo.uid, extname, 2, hasCover == 1, mediaType, width, height, currentEntity.ktvId);
        } else {
          final String entityId = currentEntity.uid;
          CreateChorusTask.CreateChorusRequet request = new CreateChorusTask.CreateChorusRequet();
          request.playerId = userInfo.uid;
          request.songId = currentEntity.songId;
          request.comment = remark;
          // Only a non-empty `parentId` is forwarded, which joins an existing chorus. Without it
          // the request starts a new chorus.
          if (currentEntity.parentId != null && !currentEntity.parentId.isEmpty()) {
            //是合唱
            request.parentId = currentEntity.parentId;
          }
          String songName = currentEntity.songName;
          if (songName != null && songName.length() > 20) {
            songName = songName.substring(0, 19);
          }
          request.songName = songName;
          request.name = userInfo.nickName;
          request.playedTimes = currentEntity.getPlayedTimes();
          request.opened = (isShare ? "1" : "0");
          request.isCar = currentEntity.getIsCar();
          request.deviceDetail = DialogUtils.getDeviceDetail(this);
          request.file = audioFile;

          //判断是否存在自定义封面
          if (frontCoverPath != null && frontCoverPath.length() > 0) {
            File coverFile = new File(frontCoverPath);
            if (coverFile.exists()) {
              request.cover = coverFile;
            }
          }
          // Sends the lyric path relative to `AppConfig.mediaBaseUrl`. If the stored path is
          // "base/x.lrc", only "/x.lrc" or "x.lrc" remains, depending on the base.
          request.lyricPath = currentEntity.lyricPath.replace(AppConfig.mediaBaseUrl, "");

          //添加定位相关信息
          String[] region = RegionUtils.getCurrentRegion();
          if (region[0] != null) {
            request.province = region[0];
            request.city = region[0] + ":" + region[1];
          }
          request.listener = new ProgressRelayTwo(this, entityId);
          CreateChorusTask task = new CreateChorusTask(this, request, new UploadResultListenerTwo(this, entityId));
          task.addGlobalListener(new CleanupListenerTwo(this, entityId));
          task.refresh();
          // As in the solo path, the record is marked "2", the task registered and the progress
          // view shown after the request is started.
          onUploadFinished(currentEntity.uid, "2", "", "", "");
          currentEntity.setIsUpload("2");
          AppConfig.requestCallbacks.put(currentEntity.uid, task);
          onUploadStart(currentEntity.uid);
        }
      } else {
        onFileMissing(currentEntity.uid);
      }
    }
  }

  /**
   * Row reset may be requested off the main thread, so it is posted to the UI thread. Nothing
   * happens once the activity is finishing.
   */
  void resetUpload(final String uid, final int position) {
    if (isFinishing())
      return;
    runOnUiThread(new ResetUploadRunnable(this, uid, position));
  }

  /**
   * Builds a detail model from `currentEntity` for sharing. The cover, or the user's head image if
   * there is no cover, goes into `songPath`, and `currentEntity` must be non-null.
   */
  final CompositionDetailEntity buildCompositionDetail() {
    CompositionDetailEntity songItem = new CompositionDetailEntity();
    songItem.uid = currentEntity.shareUid;
    songItem.songName = currentEntity.songName;
    songItem.playerMessages = AppConfig.getUserInfo();
    if (!TextUtils.isEmpty(currentEntity.frontCover)) {
      songItem.songPath = currentEntity.frontCover;
    } else {
      songItem.songPath = AppConfig.getUserInfo().headImgPath;
    }
    return songItem;
  }

  private void showShareDialog(SongsAudioEntity entity) {
    // A chorus record with stored JSON opens the chorus detail screen instead of the share popup.
    // Invalid JSON is printed and ignored.
    if (entity.isChorus != null && entity.isChorus && entity.chorusJson != null && entity.chorusJson.trim().length() > 0) {
      // Playback in the list is stopped before leaving for the chorus screen.
      listAdapter.stopPlayback();
      // 跳转到合唱列表页
      JSONObject obj = null;
      try {
        obj = new JSONObject(entity.chorusJson);
      } catch (JSONException e) {
        e.printStackTrace();
        return;
      }
      ChorusEntity chorusEntity = new ChorusEntity(obj);
      Intent intent = new Intent(this, WhoSangAcitivity.class);
      intent.putExtra("chorus", chorusEntity);
      startActivity(intent);
    } else {
      String shareName = entity.nickName;
      UserInfo userInfo = AppConfig.getUserInfo();
      // The credited name is the record's stored nickname, falling back to the logged-in user's
      // nickname when the record has none.
      if ((shareName == null || shareName.length() == 0) && userInfo != null) {
        shareName = userInfo.nickName;
      }
      currentEntity = entity;
      //在分享的时候，初始化分享组件
      shareService = UMServiceFactory.getUMSocialService("com.fenteria.mystyle.share.upload");
      new SocialShareConfigurator(this).configure(shareService);
      shareService.setAppWebSite(AppConfig.websiteUrl);
      String url = AppConfig.playUrlTemplate + entity.getShareUid();
      String message = null;
      if (shareName != null && shareName.length() > 0) {
        message = "我分享了" + shareName + "的最新力作《" + entity.getSongName() + "》#演唱汇app#，史上最好玩K歌交友神器，指尖上的演唱会，有歌有乐有滋味！";
      } else {
        message = "我分享了最新力作《" + entity.getSongName() + "》#演唱汇app# ，史上最好玩K歌交友神器，指尖上的演唱会，有歌有乐有滋味！";
      }
      // The generic content is the promotional message followed directly by the play URL. Each
      // platform below then gets its own content.
      shareService.setShareContent(message + url);

      UMImage image = null;
      if (!TextUtils.isEmpty(currentEntity.frontCover)) {
        image = new UMImage(this, ImageUrlUtils.ensureAbsoluteUrl(currentEntity.frontCover));
      } else if (AppConfig.getUserInfo() != null && AppConfig.getUserInfo().headImgPath.length() > 6) {
        image = new UMImage(this, ImageUrlUtils.ensureAbsoluteUrl(AppConfig.getUserInfo().headImgPath));
      } else {
        image = new UMImage(this, R.drawable.touxiang);
      }
      image.setTargetUrl(url);
      image.setTitle(entity.getSongName());
      shareService.setShareImage(image);
      // The popup is shown before the per-platform content is set. This works because the rest of
      // the method finishes on the main thread before any tap can reach the popup.
      sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

      //新浪
      SinaShareContent sina = new SinaShareContent();
      sina.setTargetUrl(url);
      sina.setTitle(entity.getSongName());
      sina.setShareImage(image);
      // For Weibo the text adds ">>>" before the URL and a mention of the app's official account.
      sina.setShareContent(message + ">>>" + url + " @演唱汇官博");
      shareService.setShareMedia(sina);

      //QQ
      QQShareContent qqShareContent = new QQShareContent(image);
      qqShareContent.setTitle(entity.getSongName());
      // QQ shows the song name as the title and only the credited name as the text.
      qqShareContent.setShareContent(shareName);
      qqShareContent.setTargetUrl(url);
      shareService.setShareMedia(qqShareContent);

      // WeChat and Moments show the song name and the credited name on two lines.
      String shareDetail = entity.getSongName() + "\n" + shareName;

      //微信
      WeiXinShareContent weixinContent = new WeiXinShareContent();
      weixinContent.setShareContent(shareDetail);
      weixinContent.setTargetUrl(url);
      weixinContent.setShareImage(image);
      shareService.setShareMedia(weixinContent);

      //朋友圈
      CircleShareContent circleMedia = new CircleShareContent();
      circleMedia.setShareContent(shareDetail);
      circleMedia.setTitle(shareDetail);
      circleMedia.setTargetUrl(url);
      circleMedia.setShareImage(image);
      shareService.setShareMedia(circleMedia);
    }
  }

  /**
   * Holds the last posted progress update so the next call can cancel it.
   */
  private Runnable pendingProgressRunnable;

  /**
   * Debounces progress: each call cancels the pending runnable and posts a new one 100 ms later.
   * With calls at 10, 20 and 30 percent inside 100 ms, only the 30 percent update runs.
   */
  private void scheduleProgressUpdate(String shareUid, int progress) {
    if (pendingProgressRunnable != null) {
      getWindow().getDecorView().removeCallbacks(pendingProgressRunnable);
    }
    getWindow().getDecorView().postDelayed(pendingProgressRunnable = new ProgressUpdater(this, shareUid, progress), 100);
  }

  /**
   * Posts `ShareCompositionRunnable` to the UI thread unless the activity is finishing.
   */
  final void reportShare() {
    if (isFinishing()) {
      return;
    }
    runOnUiThread(new ShareCompositionRunnable(this));
  }

  /**
   * Request 15 is the upload form and request 8 is a share form. SSO results are passed to the
   * share service whatever the result code, because the platform login flows return through this
   * method.
   */
  @Override
  protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
      String tag, remark, filepath;
      boolean isShare;
      String place = null;
      switch (requestCode) {
        case 15:
          Bundle extras = data.getExtras();
          remark = extras.getString("remark");
          tag = extras.getString("tag");
          isShare = extras.getBoolean("isPublic");
          filepath = extras.getString("filePath");
          place = extras.getString("activityTag");
          SharePayload payload = new SharePayload();
          //在上传之前，处理分享相关逻辑
          if (isShare && extras.containsKey("shareList")) {
            payload.shareMedia = (ArrayList<SHARE_MEDIA>) extras.getSerializable("shareList");
          }
          if (isShare && extras.containsKey("checkPlayers")) {
            payload.players = (HashSet<Player>) extras.getSerializable("checkPlayers");
          }
          payload.shareEnabled = isShare;
          payload.songsAudio = currentEntity;
          UserInfo account = AppConfig.getUserInfo();
          if (account != null) {
            payload.user = account;
          }
          if (currentEntity != null) {
            // The payload is stored before the upload starts so the success callbacks can find it
            // by the same uid.
            shareSessions.put(currentEntity.uid, payload);
            shareComment = remark;
            // A null `isChorus` goes down the chorus path. Records coming from the list usually
            // have it set, because `filterList` turns null into false.
            if (currentEntity.isChorus == null || currentEntity.isChorus) {
              //上传合唱
              uploadChorus(currentEntity, remark, isShare, tag, filepath, place);
            } else {
              //上传独唱
              uploadSolo(currentEntity, remark, isShare, tag, filepath, place);
            }
          }
          break;
        case 8:
          // Shares an already-uploaded work with the "remark" and "tags" extras, with the public
          // flag "1".
          shareComposition(data.getExtras().getString("remark"), data.getExtras().getString("tags"), "1");
          break;
      }
    }
    UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
    if (ssoHandler != null) {
      ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
  }

  /**
   * Imports recordings found in the personal directory that the database does not yet know. It
   * returns true only if at least one record was loaded and saved.
   */
  private boolean importLocalRecordings() {
    boolean hasAudioNow = false;
    File musicDir = MApplication.getInstance().getPersonalDir();
    if (musicDir == null) {
      return hasAudioNow;
    }
    // `FileNameFilter` chooses which files count as recordings. A null directory or an empty
    // result means nothing is imported.
    File[] allFiles = musicDir.listFiles(new FileNameFilter(this));
    if (allFiles == null || allFiles.length <= 0) {
      return hasAudioNow;
    }
    LocalRecordDao dao = new LocalRecordDao();
    for (File recordFile : allFiles) {
      String name = recordFile.getName();
      // The file name up to its last dot is used as the record uid, so "abc.mp3" looks up uid
      // "abc".
      String realName = name.substring(0, name.lastIndexOf("."));
      String exsitIds = "";
      if (audioEntities != null && audioEntities.size() > 0) {
        for (int j = 0; j < audioEntities.size(); j++) {
          exsitIds += audioEntities.get(j).uid + ",";
        }
      }
      // A file is skipped when its base name equals one of the uids in the comma-joined list.
      if (("," + exsitIds).contains("," + realName + ",")) {
        continue;
      }
      // `loadRecord` rebuilds the entity from this uid. Files it cannot load are skipped without
      // marking the import as successful.
      SongsAudioEntity item = SongsAudioEntity.loadRecord(realName);
      if (item != null) {
        dao.saveRecord(item, false);
        hasAudioNow = true;
      }
    }
    dao.close();
    return hasAudioNow;
  }

  /**
   * Rereads all records from the DAO, replacing `audioEntities`. It does not refresh the adapter;
   * `filterList` must run afterwards.
   */
  final void loadEntities() {
    if (isFinishing()) {
      return;
    }
    if (audioEntities == null) {
      audioEntities = new ArrayList<>();
    }
    LocalRecordDao dao = new LocalRecordDao();
    audioEntities = dao.getExistingRecords();
    dao.close();
    //首次加载且录音少于两个时，从文件目录扫描是否有现存的录音文件
    if (loadCount == 0 && audioEntities.size() < 2 && importLocalRecordings()) {
      dao = new LocalRecordDao();
      audioEntities = dao.getExistingRecords();
      dao.close();
    }
    loadCount++;
  }

  /**
   * Rebuilds the visible rows for the current tab. Records with an empty `songId` are never shown,
   * and `isChorus` null is stored as false on the entity itself.
   */
  private void filterList() {
    visibleEntities.clear();
    if (audioEntities != null && audioEntities.size() > 0) {
      for (SongsAudioEntity record : audioEntities) {
        if (record.isChorus == null) {
          record.isChorus = false;
        }
        if (record.isChorus == showingChorus && record.songId != null && record.songId.length() > 0) {
          visibleEntities.add(record);
        }
      }
    }
    // Clears the adapter state before handing it the refilled list.
    listAdapter.reset();
    listAdapter.setItems(visibleEntities, true);
  }

  @Override
  public void finish() {
    // The share popup is dismissed before finishing so its window is not left attached to a
    // finishing activity.
    if (sharePopup != null && sharePopup.isShowing())
      sharePopup.dismiss();
    super.finish();
  }

  /**
   * Cancels and forgets the upload registered for this uid. The uid must be present in
   * `requestCallbacks`, since `get` is dereferenced directly.
   */
  public void releaseUpload(String uid) {
    AppConfig.requestCallbacks.get(uid).cancel();
    AppConfig.requestCallbacks.remove(uid);
  }

  /**
   * Upload is allowed only when the stored played time exceeds 30,000. "30000" shows the length
   * toast, "30001" proceeds, and an empty, null or non-numeric value shows the toast or is
   * ignored.
   */
  private void checkAndUpload(SongsAudioEntity entity) {
    String playedTime = entity.getPlayedTimes();
    if (playedTime != null && !playedTime.equals("")) {
      try {
        long played = Long.parseLong(playedTime);
        if (played > 30 * 1000) {
          // The upload form opens only when `checkLogin` returns false. Its result arrives in
          // `onActivityResult` with request code 15.
          if (!DialogUtils.checkLogin(this)) {
            currentEntity = entity;

            Intent intent = new Intent(this, UploadCompositionActivity.class);
            String songName = entity.getSongName();
            intent.putExtra("tag", entity.uid);
            intent.putExtra("songName", songName);
            // The chorus flag is passed so the form can adjust to chorus uploads; the record uid
            // travels as "tag".
            intent.putExtra("isChorus", entity.isChorus); //增加合唱判断
            startActivityForResult(intent, 15);
          }
        } else {
          Toast.makeText(this, "录制长度大于30秒才能上传！", Toast.LENGTH_SHORT).show();
        }
      } catch (Exception ex) {

      }
    } else {
      Toast.makeText(this, "录制长度大于30秒才能上传！", Toast.LENGTH_SHORT).show();
    }
  }

  private Timer refreshTimer;
  private TimerTask refreshTask;
  /**
   * `PlaybackSeekRunnable` for this activity, kept in a package-visible field.
   */
  Runnable refreshRunnable = new PlaybackSeekRunnable(this);

  private void bindListeners() {
    localTab.setOnClickListener(this);
    chorusTab.setOnClickListener(this);
    // The adapter is set before `initData`, whose tab click calls `filterList` and fills it.
    songList.setAdapter(listAdapter);
    songList.setOnScrollListener(this);
  }

  private void initData() {
    //获取本地录音列表
    loadEntities();
    // Neither tab is selected yet, so this click always passes the `isSelected` guard in `onClick`
    // and performs the first filter.
    if (sendChorusMode) {
      onClick(chorusTab);
    } else {
      onClick(localTab);
    }
    {
      //检查已上传的作品是否已被删除
      String solos = "";
      String chorus = "";
      UserInfo info = AppConfig.getUserInfo();
      if (audioEntities != null && audioEntities.size() > 0) {
        for (SongsAudioEntity item : audioEntities) {
          // Only records marked uploaded ("1") with a non-empty `shareUid` are checked on the
          // server.
          if (!item.isUpload.equals("1") || item.shareUid.length() <= 0) {
            continue;
          }
          //上传作品的用户ID与当前登录的用户ID不同时，重置上传状态
          if (info != null && (item.userId != null && item.userId.length() > 0) && !info.uid.equals(item.userId)) {
            item.setShareUid("");
            item.setIsUpload("0");
            continue;
          }
          if (item.isChorus != null && item.isChorus) {
            // Ids are joined with a leading comma, and `substring(1)` removes the first one, so
            // ",a,b" is sent as "a,b".
            chorus += "," + item.shareUid;
          } else {
            solos += "," + item.shareUid;
          }
        }
        if (solos.length() > 0) {
          String ids = solos.substring(1);
          // Solo and chorus works are checked by separate requests, and each callback handles the
          // server's answer for its type.
          new CheckCompositionIsDeleteTask(this, new CheckCompositionIsDeleteTask.CheckCompositionIsDeleteRequet(ids), new ShareUidCallback(this)).refresh();
        }
        if (chorus.length() > 0) {
          String ids = chorus.substring(1);
          new GetNotExistChorusesTask(this, new GetNotExistChorusesTask.GetNotExistChoruseRequest(ids), new ChorusShareUidCallback(this)).refresh();
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mystyle_record_list);
    // Location is requested early so `RegionUtils` may have a region by the time an upload reads
    // it.
    LocationHelper.requestLocation();
    initViews();
    bindListeners();
    initData();
    startRefreshTimer();
    // The receiver is registered last. `stopPlayback` unregisters it, so each registration is
    // matched by one teardown.
    uploadReceiver = new ShareSuccessReceiver(this);
    registerReceiver(uploadReceiver, ImIntentFilters.shareFilter());
  }

  private void startRefreshTimer() {
    refreshTimer = new Timer();
    // `PlaybackProgressTask` runs on the timer's own thread, so anything it changes in the UI must
    // go through the main thread.
    refreshTask = new PlaybackProgressTask(this);
    // Runs the playback task every 100 ms from the start. It is cancelled in the back-press
    // handlers and in onDestroy.
    refreshTimer.schedule(refreshTask, 0, 100);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Restores the record the user was acting on, so a result delivered after recreation still has
    // a target.
    currentEntity = (SongsAudioEntity) savedInstanceState.getSerializable("currentaudio");
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // `SongsAudioEntity` must be serializable for this to work.
    outState.putSerializable("currentaudio", currentEntity);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy() {
    // `stopPlayback` also runs on back press, so the receiver may already be unregistered by now.
    // The try block in `stopPlayback` absorbs the second unregister.
    stopPlayback();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    stopPlayback();
    super.onBackPressed();
  }

  /** Shared by onBackPressed and onDestroy. */
  private void stopPlayback() {
    // Stops the progress timer, releases the shared player and unregisters the share receiver, in
    // that order. Each step is guarded by a null check.
    if (refreshTask != null) {
      refreshTask.cancel();
    }
    if (refreshTimer != null) {
      refreshTimer.cancel();
    }
    if (player != null) {
      player.release();
    }
    if (uploadReceiver != null) {
      // Unregistering a receiver that is already unregistered throws, which happens when back
      // press is followed by destroy, so the exception is caught and printed.
      try {
        unregisterReceiver(uploadReceiver);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (isFinishing() == true) {
      return;
    }
    // Clicking the tab that is already selected does nothing. A switch flips both selection
    // states, stops list playback and refilters.
    if (v == localTab && !localTab.isSelected()) {
      localTab.setSelected(true);
      chorusTab.setSelected(false);
      showingChorus = false;
      listAdapter.stopPlayback();
      filterList();
    } else if (v == chorusTab && !chorusTab.isSelected()) {
      localTab.setSelected(false);
      chorusTab.setSelected(true);
      showingChorus = true;
      listAdapter.stopPlayback();
      filterList();
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }

  private int loadCount = 0;

  /**
   * Posts `ResetProgressRunnable` to the UI thread unless the activity is finishing.
   */
  final void resetProgress(final String uid) {
    if (isFinishing()) {
      return;
    }
    runOnUiThread(new ResetProgressRunnable(this, uid));
  }

  @Override
  public void onProgressClick(SongsAudioEntity currentAudio, int position) {
    confirmCancelUpload(currentAudio, position);
  }

  @Override
  public void onUploadStatus(SongsAudioEntity entity, Button button) {
    resumeUpload(entity, button);
  }

  @Override
  public void clickUpload(SongsAudioEntity record) {
    onUploadClick(record);
  }

  @Override
  public void clickShare(SongsAudioEntity record) {
    onShareClick(record);
  }

  @Override
  public void isUploading(SongsAudioEntity record, TextView btnLoading) {
    resumeUpload(record, btnLoading);
  }

  @Override
  public void longClickSong(SongsAudioEntity song) {
    // A long press only records the target. `onSaveInstanceState` keeps it, and `shareComposition`
    // and `buildCompositionDetail` read it.
    currentEntity = song;
  }

  @Override
  public void clickProgress(SongsAudioEntity record, int posi) {
    onProgressClick(record, posi);
  }

  @Override
  public void onUploadStart(final String uid) {
    if (isFinishing()) {
      return;
    }
    // May be called from upload threads, so the row change is posted to the UI thread.
    runOnUiThread(new ProgressUpdateRunnable(this, uid));
  }

  @Override
  public void onUploadProgress(String uid, int percent) {
    if (isFinishing() == true) {
      return;
    }
    if (listAdapter != null) {
      SongsAudioHolder holder = listAdapter.findHolder(uid);
      // The bar only moves forward, so a late callback with a lower percent does not move it back.
      // The debounced update is scheduled either way.
      if (holder != null && holder.uploadProgress.getProgress() < percent) {
        holder.uploadProgress.setProgress(percent);
      }
      scheduleProgressUpdate(uid, percent);
    }
  }

  @Override
  public void onUploadStatus(String uid, String status) {
    // The new status is written to three places in turn: the in-memory entity, the DAO row, and
    // the record's own file through `saveRecord`.
    SongsAudioEntity entity = findEntity(uid);
    if (entity != null) {
      entity.setIsUpload(status);
    }
    LocalRecordDao dao = new LocalRecordDao();
    SongsAudioEntity record = dao.findByUid(uid);
    if (record != null) {
      record.isUpload = status;
      dao.saveRecord(record, false);
      record.saveRecord(record);
    }
    // Storage is updated even while finishing; only the row reset is skipped.
    if (isFinishing() == true) {
      return;
    }
    if (listAdapter != null) {
      SongsAudioHolder holder = listAdapter.findHolder(uid);
      // Whatever the status, the row goes back to showing the upload button with its label, and
      // the share button and progress bar are hidden.
      if (holder != null) {
        holder.shareButton.setVisibility(View.GONE);
        holder.uploadButton.setVisibility(View.VISIBLE);
        holder.uploadProgress.setVisibility(View.GONE);
        holder.uploadButton.setText("上传");
      }
    }
  }

  @Override
  public void onShareClick(SongsAudioEntity entity) {
    showShareDialog(entity);
  }

  @Override
  public void onUploadFinished(String uid, String status, String frontCover, String shareUid, String chorusJson) {
    LocalRecordDao dao = new LocalRecordDao();
    SongsAudioEntity entity = dao.findByUid(uid);
    if (entity != null) {
      entity.isUpload = status;
      entity.shareUid = shareUid;
      // An empty `chorusJson` keeps the stored JSON. The cover and `shareUid` are always
      // overwritten, even with empty strings, as in the "2" write when an upload starts.
      if (chorusJson != null && chorusJson.length() > 0) {
        entity.chorusJson = chorusJson;
      }
      entity.frontCover = frontCover;
      // Only a successful status "1" stamps the current account's id and nickname on the record.
      // `initData` compares that id later to reset uploads made by another account.
      if (status.equals("1") && AppConfig.getUserInfo() != null) {
        //上传成功时绑定当前登录用户
        entity.userId = AppConfig.getUserInfo().uid;
        entity.nickName = AppConfig.getUserInfo().nickName;
      }
      dao.saveRecord(entity, false);
      entity.saveRecord(entity);
    }
  }

  @Override
  public void onUploadClick(SongsAudioEntity entity) {
    checkAndUpload(entity);
  }

  @Override
  public void onFileMissing(final String entityId) {
    // Posts `MissingFileHandler` to the UI thread for this id.
    runOnUiThread(new MissingFileHandler(this, entityId));
  }

  @Override
  public void onChorusResult(String content, String uid) {
    try {
      JSONObject contentObject = new JSONObject(content);
      String contentResponse = contentObject.optString("result");
      if (contentResponse.equals("success")) {
        //上传成功
        contentObject = contentObject.getJSONObject("items");
        String frontCoverString = contentObject.optString("frontCover");
        String userId = contentObject.optString("uid");
        onUploadFinished(uid, "1", frontCoverString, userId, contentObject.toString());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the "items" object when "result" is "success", and null for any other result or for
   * invalid JSON.
   */
  private JSONObject parseItems(String chorusData) {
    Log.e("quinn", chorusData);
    try {
      JSONObject contentObject = new JSONObject(chorusData);
      String contentResponse = contentObject.optString("result");
      if (contentResponse.equals("success")) {
        //上传成功
        contentObject = contentObject.getJSONObject("items");
        return contentObject;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public void onCompositionSuccess(String content, String uid) {
    Log.e("quinn", content);
    // The finished request is removed from the shared map first, so `resumeUpload` no longer finds
    // it.
    if (AppConfig.requestCallbacks != null) {
      AppConfig.requestCallbacks.remove(uid);
    }
    JSONObject contentObject = null;
    String userId = "";
    String frontCoverString = "";
    String resultResponse = "";
    try {
      contentObject = new JSONObject(content);
      resultResponse = contentObject.optString("result");
      if (resultResponse.equals("success")) {
        // Here "items" is read as a string and parsed again. Its "uid" becomes the record's
        // `shareUid`, stored with status "1".
        contentObject = new JSONObject(contentObject.optString("items"));
        userId = contentObject.optString("uid");
        frontCoverString = contentObject.optString("frontCover");
        onUploadFinished(uid, "1", frontCoverString, userId, "");
      }
    } catch (JSONException e) {
      e.printStackTrace();
      MobclickAgent.reportError(MApplication.getInstance(), e);
    }
  }

  /**
   * Linear search by uid over all records, not only the visible ones. Returns null when there is
   * no match.
   */
  public SongsAudioEntity findEntity(String uid) {
    if (audioEntities != null && audioEntities.size() > 0) {
      int i = 0;
      for (; i < audioEntities.size(); i++) {
        SongsAudioEntity audioEntity = audioEntities.get(i);
        if (audioEntity.uid.equals(uid)) {
          return audioEntity;
        }
      }
    }
    return null;
  }

  @Override
  public void onCompositionResult(String content, String uid) {
    String resultResponse = "";
    String contentResponse = "";
    JSONObject contentObject = null;
    String userId = "";
    String frontCoverString = "";
    SharePayload shareModel = null;
    try {
      if (AppConfig.requestCallbacks != null) {
        AppConfig.requestCallbacks.remove(uid);
      }
      contentObject = new JSONObject(content);
      resultResponse = contentObject.optString("result");
      if (resultResponse.equals("success")) {
        contentObject = new JSONObject(contentObject.optString("items"));
        userId = contentObject.optString("uid");
        frontCoverString = contentObject.optString("frontCover");
        if (listAdapter != null) {
          SongsAudioEntity container = findEntity(uid);
          if (container != null) {
            // The in-memory entity gets the server id, status "1" and cover here, mirroring what
            // `onCompositionSuccess` stores in the database.
            container.setShareUid(userId);
            container.setIsUpload("1");
            container.setFrontCover(frontCoverString);
            UserInfo info = AppConfig.getUserInfo();
            if (info != null) {
              container.nickName = info.nickName;
            }
          }
          SongsAudioHolder holder = listAdapter.findHolder(uid);
          if (holder != null) {
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.shareButton.setText("分享");
            holder.shareButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_kt_icon), null, null, null);
            holder.uploadProgress.setVisibility(View.GONE);
            if (!isFinishing()) {
              if (shareSessions != null) {
                shareModel = shareSessions.get(uid);
              }
              // If platforms were chosen, the work is posted to them directly. Otherwise, when
              // there is no saved payload or sharing was enabled, the share button is clicked so
              // the share popup opens.
              if (shareModel != null && shareModel.shareMedia != null && shareModel.shareMedia.size() > 0) {
                shareToPlatforms(shareModel, userId);
              } else if (shareModel == null || shareModel != null && shareModel.shareEnabled) {
                holder.shareButton.callOnClick();
                Toast.makeText(this, "上传成功，可以分享给小伙伴啦", Toast.LENGTH_LONG).show();
              }
            }
          }
        }
      } else if (!isFinishing() && listAdapter != null) {
        SongsAudioHolder holder = listAdapter.findHolder(uid);
        if (holder != null) {
          holder.uploadProgress.setVisibility(View.INVISIBLE);
        }

        contentResponse = contentObject.optString("errMsg");
        Toast.makeText(this, contentResponse, Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
      MobclickAgent.reportError(MApplication.getInstance(), e);
    } finally {
      // The saved share payload is dropped in every outcome, including exceptions, so an upload
      // later retried with the same uid can store a new one.
      if (shareSessions != null) {
        shareSessions.remove(uid);
      }
    }
  }

  @Override
  public void onChorusSuccess(String content, String uid) {
    JSONObject contentObject;
    SharePayload shareModel = null;
    try {
      try {
        if (AppConfig.requestCallbacks != null) {
          AppConfig.requestCallbacks.remove(uid);
        }
        contentObject = parseItems(content);
        if (contentObject != null) {
          final String userId = contentObject.optString("uid");
          final String frontCoverString = contentObject.optString("frontCover");
          // An "items" object with an empty "uid" changes nothing and skips the error toast,
          // because the method returns right after this block.
          if (listAdapter != null && !userId.isEmpty()) {
            SongsAudioEntity container = findEntity(uid);
            if (container != null) {
              container.setShareUid(userId);
              container.setIsUpload("1");
              container.frontCover = frontCoverString;
              // The whole items object is kept as the chorus JSON. `showShareDialog` later uses it
              // to open the chorus screen instead of the share popup.
              container.chorusJson = contentObject.toString();
              UserInfo info = AppConfig.getUserInfo();
              if (info != null) {
                container.nickName = info.nickName;
              }
            }
            SongsAudioHolder holder = listAdapter.findHolder(uid);
            if (holder != null) {
              holder.shareButton.setVisibility(View.VISIBLE);
              holder.shareButton.setText("查看");
              holder.shareButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.chorus_mylist), null, null, null);
              holder.uploadProgress.setVisibility(View.GONE);
            }
            if (!isFinishing()) {
              if (shareSessions != null) {
                shareModel = shareSessions.get(uid);
              }
              if (shareModel != null) {
                HashSet<Player> players = shareModel.players;
                SongsAudioEntity entity = shareModel.songsAudio;
                //向选中的用户发送合唱邀请
                if (!isFinishing() && players != null && players.size() > 0 && entity != null && shareModel.user != null) {
                  for (Player user : players) {
                    String message = "hi，我发起了新的合唱《" + entity.songName + "》，特别邀请您与我合唱一曲（可以在我的个人主页找到该合唱伴奏）";
                    MessageSender.sendTextMessage(message, shareModel.user.uid, shareModel.user.nickName, shareModel.user.headImgPath, user);
                  }
                }
              }
            }
          }
          return;
        }
        // Reached only when `parseItems` returned null. The row's progress bar is hidden and the
        // server's error message is shown below.
        if (isFinishing() || listAdapter == null) {
          return;
        }
        SongsAudioHolder holder = listAdapter.findHolder(uid);
        if (holder != null) {
          holder.uploadProgress.setVisibility(View.INVISIBLE);
        }
      } catch (Exception e) {
        e.printStackTrace();
        // On an exception the method returns without a toast. The outer `finally` still removes
        // the share payload.
        return;
      }
      try {
        // The response is parsed again only to read "errMsg". A body that is not JSON gives no
        // toast.
        Toast.makeText(this, new JSONObject(content).optString("errMsg"), Toast.LENGTH_SHORT).show();
      } catch (Exception ex) {
      }
    } finally {
      if (shareSessions != null) {
        shareSessions.remove(uid);
      }
    }
  }

  @Override
  public void onBackPressed(View view) {
    if (refreshTask != null) {
      refreshTask.cancel();
    }
    if (refreshTimer != null) {
      refreshTimer.cancel();
    }
    if (player != null) {
      player.release();
    }
    super.onBackPressed(view);
  }
}

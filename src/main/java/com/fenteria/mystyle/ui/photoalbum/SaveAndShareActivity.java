/*
 * Lets the user pick a cover and a name for a photo album built from the photos and optional audio
 * passed in the Intent, then uploads the files, saves the album on the server and opens a share
 * panel. Tapping save checks the cover and name, shows a dimmed progress dialog and calls
 * getTokens, which orders the files as local audio, cover, then photos and asks for one upload
 * token per file. onTaskComplete passes the tokens to getToken, which pairs them with the files by
 * index and starts the upload; onUploadFileComplete then calls saveHomeAlubm, which reads the
 * tokens back in that same order. On success saveFinish swaps the editing views for the finished
 * views and starts sharing. Token or save failures only hide the progress and re-enable the save
 * button.
 */
package com.fenteria.mystyle.ui.photoalbum;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.Token;
import com.fenteria.mystyle.model.TokenModel;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.album.GetHomeAlbumTokenTask;
import com.fenteria.mystyle.task.album.SaveHomeAlbumTask;
import com.fenteria.mystyle.ui.viewmanager.SharePopupWindow;
import com.fenteria.mystyle.ui.viewmanager.UploadPhoto_WS;
import com.fenteria.mystyle.utils.StatusBarUtil;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.manager.PhotoManager;
import com.obtazo.library.util.ToastUtil;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;

/**
 * @describe 保存动感影集到云端并分享
 */
public class SaveAndShareActivity extends FenteriaActivity implements PhotoManager.OnGetPhotoListener, View.OnClickListener, OnTaskCompleteListener<TokenModel>, UploadPhoto_WS.UploadFileWSManager {

    /**
     * Cover image path: it starts as the first picked photo and onGetPhoto replaces it; getTokens
     * puts it ahead of the photos so it is uploaded as its own file.
     */
    private String filePath;
    /** 封面 */
    private ImageView iv_cover, iv_photo_album_cover;
    /** 动感影集名称 */
    private TextView tv_cover, tv_title, tv_save, tv_info;
    /** 换封面 */
    private View ll_change, rl_cover, ll_share_at, ll_share, tv_save_finish;
    private String name;
    private Dialog dialog;
    private PhotoManager photoManager;
    /**
     * 拍照或者从本地选择的照片
     */
    private ArrayList<String> pic_files = new ArrayList<String>();
    /**
     * url地址，本地路径
     */
    private String m4aPath;
    private String mp3Name;
    /**
     * Server tokens in the same order as all_files; saveHomeAlubm removes entries from the front,
     * so the list is used up once it has been read.
     */
    private ArrayList<Token> list_token;
    private UserInfo user;
    /**
     * Upload order: local audio if there is any, then the cover, then each picked photo; it is
     * cleared and rebuilt on every save.
     */
    private ArrayList<String> all_files = new ArrayList<String>();
    /** 上传成功标志 */
    private boolean uploadSuccess;
    private View titleLay, view_line;
    private SharePopupWindow mSharePopWindow;
    /**
     * Defaults to "2", and init restores "2" when the Intent gives no template.
     */
    private String coverPathUrl, templateId = "2";
    private String lyricFilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.photo_album_save_share);
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Plays the bottom-to-top enter animation again each time the activity restarts.
        overridePendingTransition(R.anim.in_bottom_to_up, R.anim.hold);
    }

    private void init() {
        user = Constants.getUser();
        pic_files = getIntent().getStringArrayListExtra("pics");
        // With no logged-in user or no photos there is nothing to save, so the activity closes at
        // once and the views, photoManager and share window stay null.
        if (user == null || pic_files == null || pic_files.size() == 0) {
            setHasFinishAnimation(true);
            finish();
        } else {
            photoManager = new PhotoManager(this);
            photoManager.isNeedCut = true;
            m4aPath = getIntent().getStringExtra("filePath");
            lyricFilePath = getIntent().getStringExtra("lyric");
            mp3Name = getIntent().getStringExtra("name");
            templateId = getIntent().getStringExtra("templateId");
            if (TextUtils.isEmpty(templateId)) {
                templateId = "2";
            }
            setTitle("保存");
            iv_cover = (ImageView) findViewById(R.id.iv_cover);
            tv_cover = (TextView) findViewById(R.id.tv_cover);
            tv_save = (TextView) findViewById(R.id.tv_save);
            ll_change = findViewById(R.id.ll_change);
            rl_cover = findViewById(R.id.rl_cover);
            iv_photo_album_cover = (ImageView) findViewById(R.id.iv_photo_album_cover);
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_info = (TextView) findViewById(R.id.tv_info);

            // The editing state shows the cover, the name input and the save button; the
            // finished-album views stay INVISIBLE until saveFinish swaps them in.
            iv_cover.setVisibility(View.VISIBLE);
            tv_cover.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.VISIBLE);
            ll_change.setVisibility(View.VISIBLE);
            rl_cover.setVisibility(View.INVISIBLE);
            tv_info.setVisibility(View.INVISIBLE);

            titleLay = findViewById(R.id.titleLay);
            view_line = findViewById(R.id.view_line);
            ll_share_at = findViewById(R.id.ll_share_at);
            ll_share = findViewById(R.id.ll_share);
            tv_save_finish = findViewById(R.id.tv_save_finish);

            // The default cover also stays in pic_files, so unless the cover is changed that photo
            // is uploaded twice: once as the cover and once as a photo.
            filePath = pic_files.get(0);//取第一张作为封面
            AsyncImageManager.loadFromSdcard(iv_cover, filePath);
            AsyncImageManager.loadFromSdcard(iv_photo_album_cover, filePath);
            initListener();
            //构造分享
            mSharePopWindow = new SharePopupWindow(SaveAndShareActivity.this, SharePopupWindow.ShareType.photoAlbum, true);
        }
    }

    private void initListener() {
        iv_cover.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        photoManager.setOnGetPhotoListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cover:
                // The chosen image comes back through onGetPhoto, which initListener registers on
                // photoManager.
                photoManager.albumGet();
                overridePendingTransition(R.anim.in_bottom_to_up, R.anim.hold);
                break;

            case R.id.tv_save:
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtil.showErrorToast("请选择动感影集封面");
                } else {
                    name = tv_cover.getText().toString();
                    // The name is not trimmed, so a name made only of spaces passes this check.
                    if (name.length() == 0) {
                        ToastUtil.showErrorToast("请输入动感影集名称");
                    } else {
                        tv_title.setText(name);
                        // showProgress disables the save button, so a second tap cannot start a
                        // second upload chain while this one runs.
                        showProgress();
                        getTokens();
                    }
                }
                break;
        }
    }

    /**
     * The dialog is created once and reused; it dims the screen behind it by half and does not
     * close on an outside tap.
     */
    private void showProgress() {//背景变暗50%
        if (tv_save != null)
            tv_save.setEnabled(false);
        if (dialog == null) {
            dialog = new Dialog(this, R.style.transparent_dialog);//透明
            ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
            dialog.setContentView(progressBar);
            // 获取对话框窗口
            Window dialogWindow = dialog.getWindow();
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialogWindow.setDimAmount((float) 0.5);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null)
            dialog.dismiss();
        if (tv_save != null)
            tv_save.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && tv_save != null) {
                        tv_save.setEnabled(true);
                    }
                }
            }, 500);
    }

    /**
     * html is the save task's result, used as the share target URL; uploadSuccess makes finish
     * return RESULT_OK.
     */
    private void saveFinish(String html) {
        findViewById(R.id.btn_title_left).setVisibility(View.GONE);
        findViewById(R.id.txtTitle).setVisibility(View.GONE);
        titleLay.setBackgroundResource(R.color.transparent);
        view_line.setVisibility(View.GONE);
        findViewById(R.id.btn_title_right).setVisibility(View.VISIBLE);
        ll_share.setVisibility(View.VISIBLE);
        ll_share_at.setVisibility(View.VISIBLE);
        tv_save_finish.setVisibility(View.VISIBLE);

        uploadSuccess = true;
        iv_cover.setVisibility(View.GONE);
        tv_cover.setVisibility(View.GONE);
        tv_save.setVisibility(View.GONE);
        ll_change.setVisibility(View.GONE);
        rl_cover.setVisibility(View.VISIBLE);
        tv_info.setVisibility(View.VISIBLE);
        // coverPathUrl was set by saveHomeAlubm before the save task called back here.
        share(html, "动感影集", "我在演唱汇制作了一个动感影集［" + name + "］，快来看看吧～", new UMImage(this, coverPathUrl));
    }

    private void share(String mTargetUrl, String shareTitle, String shareContent, UMImage media) {
        // The title and content are passed joined with a comma and also separately.
        mSharePopWindow.shareClick((RelativeLayout) findViewById(R.id.parent_view), mTargetUrl, shareTitle + "," + shareContent, media, shareTitle, shareContent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the share window.
        if (mSharePopWindow != null) {
            mSharePopWindow.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        if (mSharePopWindow != null)
            mSharePopWindow.dismissPopup();
        // Dismisses the dialog if it is showing, so closing the activity mid-upload does not leave
        // it open.
        hideProgress();
        if (uploadSuccess) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onTaskComplete(TokenModel result) {
        // A token result that arrives after the user has left is ignored, so no upload starts.
        if (!isFinishing())
            getToken(result);
    }

    @Override
    public void onTaskLoadMoreComplete(TokenModel result) {
    }

    @Override
    public void onTaskFailed(String message, int responseCode) {
        // A failed token request is handled like a cancel: the progress is hidden and save is
        // re-enabled.
        onTaskCancel();
    }

    @Override
    public void onTaskCancel() {
        hideProgress();
    }

    /**
     * 获取上传照片和音频所需的token
     */
    private void getTokens() {
        // Stays null when there is no local audio to upload.
        String audioExtNames = null;
        String playerId = user.uid;
        String simpleExtNames = "";

        all_files.clear();
        if (m4aPath != null && m4aPath.length() > 0) {
            // Remote audio is not uploaded and gets no token; saveHomeAlubm sends its http address
            // as it is.
            if (!m4aPath.startsWith("http")) {//http开头不上传
                audioExtNames = m4aPath.substring(m4aPath.lastIndexOf(".") + 1);
                all_files.add(m4aPath);
            }
        }
        // The cover is inserted only so that the extension string and all_files include it; the
        // remove below restores pic_files so a retry starts from the same list.
        pic_files.add(0, filePath);//添加封面照片
        for (int i = 0; i < pic_files.size(); i++) {
            String file = pic_files.get(i);
            // Example: cover a.jpg with photos b.png and c.jpg builds "#jpg#png#jpg", which
            // becomes "jpg#png#jpg" once the leading # is cut.
            simpleExtNames = simpleExtNames + "#" + (file.substring(file.lastIndexOf(".") + 1));
        }
        if (simpleExtNames.length() > 1) {
            simpleExtNames = simpleExtNames.substring(1);//去掉第一个#
        }
        all_files.addAll(pic_files);
        pic_files.remove(0);
        // Each existing .jpg or .png file is replaced by a rotated copy in the cache folder named
        // "album_" plus the current millis plus the original name; remove and add at the same
        // index keep the order and size, while audio and other formats are kept as they are.
        for (int i = 0; i < all_files.size(); i++) {//按方向旋转照片后存入缓存目录
            File file = new File(all_files.get(i));
            String name = file.getName().toLowerCase();
            if ((name.endsWith(".jpg") || name.endsWith(".png")) && file.exists()) {
                File file_new = new File(MApplication.getInstance().getCachePath(), "album_" + System.currentTimeMillis() + file.getName());
                PhotoManager.rotatePhoto(file, file_new);
                if (file_new != null) {
                    all_files.remove(i);
                    all_files.add(i, file_new.getAbsolutePath());
                }
            }
        }
        // The request carries the audio extension or null, the user id and the #-joined image
        // extensions.
        GetHomeAlbumTokenTask.GetHomeAlbumTokenRequest homeAlbumTokenRequest = new GetHomeAlbumTokenTask.GetHomeAlbumTokenRequest(audioExtNames, playerId, simpleExtNames);
        GetHomeAlbumTokenTask homeAlbumTokenTask = new GetHomeAlbumTokenTask(this, homeAlbumTokenRequest, this);
        homeAlbumTokenTask.needToast = true;
        homeAlbumTokenTask.start();

    }

    /**
     * Token i is paired with all_files entry i, so this relies on token_list coming back in the
     * order the files were sent.
     */
    private void getToken(TokenModel tokenModel) {
        String file_names = "";
        list_token = tokenModel.token_list;
        for (int i = 0; i < list_token.size(); i++) {
            Token token = list_token.get(i);
            token.file = new File(all_files.get(i));
            file_names = file_names + "#" + (token.fileName);
        }
        // Cuts the leading #, for example "#f1#f2" becomes "f1#f2".
        if (file_names != null && file_names.length() > 1)
            file_names = file_names.substring(1);
        // When the upload finishes, control returns through onUploadFileComplete.
        UploadPhoto_WS wS = new UploadPhoto_WS(list_token, tokenModel.requestId, file_names, this);
        wS.startUpload();
    }

    @Override
    public void onUploadFileComplete(String responseId, String fileNames, String statuses) {
        Log.d("Tyler", fileNames + "  " + statuses);
        // Only saves the album while the activity is still alive.
        if (!isFinishing()) {
            saveHomeAlubm();
        }
    }

    @Override
    public void transferred(long totalSize, long currSize, int percentage, String surplusTime) {
    }


    /**
     * Reads the tokens in the order getTokens built them: the audio token if the audio was
     * uploaded, then the cover, then the photos.
     */
    private void saveHomeAlubm() {
        SaveHomeAlbumTask.SaveHomeAlbumRequest saveHomeAlbumRequest = new SaveHomeAlbumTask.SaveHomeAlbumRequest();

        saveHomeAlbumRequest.templateId = templateId;//模板
        saveHomeAlbumRequest.playerId = user.uid;//用户
        /** 音频 */
        if (m4aPath != null && m4aPath.length() > 0) {
            if (!m4aPath.startsWith("http")) {//本地路径
                // The first token belongs to the local audio; its file name is added to the music
                // base URL and the token is removed, so the cover's token is next.
                saveHomeAlbumRequest.mp3FilePath = Constants.WSHeadUrl_Music_Famliy + list_token.get(0).fileName;
                list_token.remove(0);
            } else {//http开头的原样传过去，不上传
                saveHomeAlbumRequest.mp3FilePath = m4aPath;
            }
        } else {
            saveHomeAlbumRequest.mp3FilePath = "";
        }
        saveHomeAlbumRequest.mp3Name = mp3Name;
        // The front token is now the cover's; removing it leaves only the photo tokens.
        coverPathUrl = Constants.WSHeadUrl_Pic_Famliy + list_token.get(0).fileName;
        saveHomeAlbumRequest.coverPath = coverPathUrl;
        list_token.remove(0);//移除封面，剩下的是照片
        saveHomeAlbumRequest.name = name;
        /** 照片路径 */
        String picFilePath = "[";
        for (int i = 0; i < list_token.size(); i++) {
            picFilePath = picFilePath + "'" + Constants.WSHeadUrl_Pic_Famliy + list_token.get(i).fileName + "'";
            if (i != list_token.size() - 1)
                picFilePath = picFilePath + ",";
        }
        picFilePath = picFilePath + "]";
        saveHomeAlbumRequest.picFilePath = picFilePath;
        saveHomeAlbumRequest.lyricFilePath = lyricFilePath;// 歌词
        saveHomeAlbumRequest.picTitle = "";// 照片描述

        // Failure or cancel only hides the progress; success hides it and switches to the share
        // state, using the result string as the link.
        SaveHomeAlbumTask saveHomeAlbumTask = new SaveHomeAlbumTask(SaveAndShareActivity.this, saveHomeAlbumRequest, new OnTaskCompleteListener<String>() {
            @Override
            public void onTaskLoadMoreComplete(String result) {
            }

            @Override
            public void onTaskFailed(String message, int responseCode) {
                hideProgress();
            }

            @Override
            public void onTaskComplete(String result) {
                if (!isFinishing()) {
                    Log.d("tyler", result);
                    hideProgress();
                    saveFinish(result);
                }
            }

            @Override
            public void onTaskCancel() {
                hideProgress();
            }
        });
        saveHomeAlbumTask.needToast = true;
        saveHomeAlbumTask.start();
    }


    @Override
    public void onGetPhoto(File file, int width, int height) {
        // The picked file becomes the new cover, and both the editing preview and the finished
        // preview reload it.
        filePath = file.getAbsolutePath();
        if (filePath != null) {
            AsyncImageManager.loadFromSdcard(iv_cover, filePath);
            AsyncImageManager.loadFromSdcard(iv_photo_album_cover, filePath);
        }
    }
}

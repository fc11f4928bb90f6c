/*
 * Fetches the skill platform image in two steps. A task first asks the server for the image
 * address. If that address is non-empty, a file download of it starts, and the finished file's
 * local path is stored in the static url field for other code to read.
 */
package com.fenteria.mystyle.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenteria.mystyle.task.activity_handler.GetSkillPlatformImageTask;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.FileDownLoadManager;

import java.io.File;

/**
 * @description 炫技平台图片下载
 */
public final class SkillImageDownloader {

    public static final String SKILL_IMAGE_URL_PREFERENCE = "SkillImageUrl";
    public static final String SKILL_IMAGE_LAST_DOWNLOAD_TIME = "SKILL_IMAGE_LAST_DOWNLOAD_TIME";
    /**
     * Local path of the last finished download. It stays null until one completes and keeps its
     * old value if a later download never finishes.
     */
    public static String url;

    public static void startDownload(Context context) {
        new GetSkillPlatformImageTask(context, new OnTaskCompleteListener<String>() {

            @Override
            public void onTaskLoadMoreComplete(String model) {
            }

            @Override
            public void onTaskFailed(String errorMsg, int status) {
            }

            @Override
            public void onTaskComplete(String model) {
                // An empty address from the server skips the download and leaves url untouched.
                if (!TextUtils.isEmpty(model)) {
                    // 开始下载
                    FileDownLoadManager.download(model, new FileDownLoadManager.DownloadObserver() {

                        @Override
                        public void onDownloadFinish(String downloadUrl, File downloadFile) {
                            // This is set from the download callback, so readers see the previous
                            // path until the callback runs.
                            url = downloadFile.getPath();
                        }
                    });
                }
            }

            @Override
            public void onTaskCancel() {
            }
        }).start();
    }
}

/*
 * Handles the guide-pager advert info fetched for LoadingActivity. When the server version is
 * newer than the stored one, it clears old guide files, records the new version and downloads the
 * package into the guide directory. GuidePagerDownloadCallback then unpacks it there.
 */
package com.fenteria.mystyle.ui;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.result.GetPosterAdvertInfoResult;
import com.fenteria.mystyle.ui.guidepager.GuideFiles;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.image.Downloader;
import com.obtazo.library.util.PreferenceUtils;

class GuidePagerCallback implements DataCallback {
    final LoadingActivity activity;

    GuidePagerCallback(final LoadingActivity loadingActivity) {
        super();
        activity = loadingActivity;
    }

    public void onAdvertInfo(final GetPosterAdvertInfoResult result) {
        // With no stored value the version starts at 0, so any positive server version triggers a
        // download; e.g. stored 1.0 and received 1.5 downloads, received 1.0 does nothing.
        final float currentVersion = PreferenceUtils.getFloat("gui_pager_version", 0f);
        if (result.version > currentVersion) {
            GuideFiles.clearGuideFiles();
            // The version is saved before the download begins, so later checks compare against it
            // whatever the download's outcome.
            PreferenceUtils.putFloat("gui_pager_version", result.version);
            Downloader.getFile(AppConfig.mystyleMediaUrl + result.url, null, GuideFiles.getGuideDir(), new GuidePagerDownloadCallback(this));
        }
    }

    @Override
    public void onSuccess(final Object result) {
        this.onAdvertInfoEmpty((GetPosterAdvertInfoResult) result);
    }

    public void onAdvertInfoEmpty(final GetPosterAdvertInfoResult result) {
    }

    @Override
    public void onUpdate(final Object result) {
        this.onAdvertInfo((GetPosterAdvertInfoResult) result);
    }

    @Override
    public void notifyError(final String message, final int code) {
    }

    @Override
    public void onComplete() {
    }
}

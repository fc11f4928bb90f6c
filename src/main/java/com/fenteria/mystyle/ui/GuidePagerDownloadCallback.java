/*
 * Download listener for the guide package: a file whose name ends in "zip" is unpacked into the
 * "html" folder under the guide directory, and any other file is left as downloaded.
 */
package com.fenteria.mystyle.ui;

import com.fenteria.mystyle.ui.guidepager.GuideFiles;
import com.obtazo.library.image.DownloadListener2;
import com.obtazo.library.util.FileUtils;

import java.io.File;

class GuidePagerDownloadCallback extends DownloadListener2 {
    final GuidePagerCallback callback;

    GuidePagerDownloadCallback(final GuidePagerCallback pagerCallback) {
        super();
        callback = pagerCallback;
    }

    @Override
    public void onSuccess(final String url, final File file) {
        if (file.getName().endsWith("zip")) {
            FileUtils.unzip(file, GuideFiles.getGuideDir() + "/html");
        }
    }
}

/*
 * Download listener for the singers zip that holds the activity, server version and zip path for
 * UnzipCallback to use once unpacking ends.
 */
package com.fenteria.mystyle.ui.song;

import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.image.DownloadListener2;
import com.obtazo.library.util.PreferenceUtils;

import java.io.File;

class ZipDownloadCallback extends DownloadListener2 {
	
	final SingersListAcitivity activity;
	final int version;
	final String zipPath;
	
	
	ZipDownloadCallback(SingersListAcitivity singersListAcitivity, int version, String filepath) {
		this.activity = singersListAcitivity;
		this.version = version;
		this.zipPath = filepath;
	}

	@Override
	public void onSuccess(String url, File file) {
		// The version is stored as soon as the download succeeds, before unzipping. The archive
		// unpacks into a json folder beside the downloaded file.
		PreferenceUtils.putInt("version", version);
		ImageUrlUtils.unzipAsync(file, file.getParentFile().getPath()+File.separator+"json", new UnzipCallback(this));
	}

}

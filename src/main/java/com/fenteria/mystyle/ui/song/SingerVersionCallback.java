/*
 * Handles the singer-list version response for SingersListAcitivity. It hides the progress bar,
 * then either loads the cached singers JSON or downloads the zip again. The choice depends on
 * whether the cached file exists and whether the stored version is older than the server's. Errors
 * end the refresh, hide the progress bar and show a toast with the message.
 */
package com.fenteria.mystyle.ui.song;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SingerVersion;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.PreferenceUtils;

import java.io.File;

import android.widget.Toast;

@SuppressWarnings("deprecation")
class SingerVersionCallback implements DataCallback<SingerVersion> {

	private final SingersListAcitivity activity;

	SingerVersionCallback(SingersListAcitivity singersListAcitivity) {
		super();
		this.activity = singersListAcitivity;
	}

	@Override
	public void onSuccess(SingerVersion object) {
		
	}

	@Override
	public void onUpdate(SingerVersion singerVersion) {
		activity.singersList.hideProgressBar();
		// Defaults to 0, so on a first run any positive server version counts as newer.
		int savedVersion = PreferenceUtils.getInt("version", 0);
		String zipPath = singerVersion.filepath;
		int version = singerVersion.version;
		if (zipPath != null) {
			int zipExt = zipPath.indexOf(".zip");
			if (zipExt != -1) {
				
				// The JSON file name is the zip's base name, for example a path ending
				// /data/singers.zip gives singers, looked up in the json folder of the zip cache.
				String singerJson = zipPath.substring(zipPath.lastIndexOf("/") + 1, zipExt);
				File json = new File(AppConfig.getZipCachePath()+File.separator+"json", singerJson);
				if (json.exists()) {
					if(savedVersion < version){
						activity.loadImage(zipPath, version);
					}else {
						activity.loadFile(json);
					}
				}else {
					activity.loadImage(zipPath, version);
				}
				
			}
		}
	}

	@Override
	public void notifyError(String message, int errorType) {
		activity.singersList.refreshComplete();
		activity.singersList.hideProgressBar();
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete() {
		
	}

}

/*
 * Ends the singer zip flow after unzipping. On success it loads the JSON named after the zip's
 * base name from the json folder of the zip cache, if that file exists. On failure it shows a
 * toast.
 */
package com.fenteria.mystyle.ui.song;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.utils.DownloadCallback;
import com.obtazo.library.util.ToastUtils;

import java.io.File;

class UnzipCallback implements DownloadCallback {

	private final ZipDownloadCallback task;

	UnzipCallback(ZipDownloadCallback zipDownloadCallback) {
		this.task = zipDownloadCallback;
	}

	@Override
	public void onSuccess() {
		
		String singerJson = task.zipPath.substring(task.zipPath.lastIndexOf("/") + 1, task.zipPath.indexOf(".zip"));
		File json = new File(AppConfig.getZipCachePath()+File.separator+"json", singerJson);
		if (json.exists()) {
			task.activity.loadFile(json);
		}
		
	}

	@Override
	public void onFailure() {
		ToastUtils.show("解压失败");
	}

}

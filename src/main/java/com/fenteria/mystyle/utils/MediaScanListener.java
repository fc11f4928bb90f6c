/*
 * A scan-complete callback that ignores the path and URI it receives.
 */
package com.fenteria.mystyle.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
	@Override
	public void onScanCompleted(String path, Uri uri) {
		// 扫描完成后无需处理
	}

}

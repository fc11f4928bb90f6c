package com.fenteria.mystyle.ui.commodity;

import android.util.Log;

import com.obtazo.library.callback.DataCallback;

/**
 * Result of AddLatLngTask started by LocationUploader. Only the status "1" counts as success;
 * failures are ignored.
 */
class LocationSetListener implements DataCallback<String> {

	@Override
	public void onUpdate(String result) {
		if (result != null && result.equals("1")) {
			Log.d("long_lat_result", "设置用户经纬度成功！");
		}
	}

	@Override
	public void notifyError(String errorMsg, int errorCode) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onSuccess(String result) {
	}
}

/*
 * A SendCommandTask built with the same context, request and callback. It also keeps the
 * BoxGroupStoreActivity that created it in a field.
 */
package com.fenteria.mystyle.ui.box;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.task.box_handler.SendCommandTask;
import com.obtazo.library.callback.DataCallback;

class StoreCommandTask extends SendCommandTask {
	final BoxGroupStoreActivity activity;

	StoreCommandTask(BoxGroupStoreActivity activity, final Context context, final FenteriaRequest req, final DataCallback callback) {
		super(context, req, callback);
		this.activity = activity;
	}
}

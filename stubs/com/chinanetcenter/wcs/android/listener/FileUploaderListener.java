// Stand-in for the ChinaNetCenter WCS SDK: listener of one upload.
package com.chinanetcenter.wcs.android.listener;

import com.chinanetcenter.wcs.android.entity.OperationMessage;

import org.json.JSONObject;

public abstract class FileUploaderListener {

    public abstract void onSuccess(int status, JSONObject responseJson);

    public abstract void onFailure(OperationMessage operationMessage);

    public abstract void onProgress(int bytesWritten, int totalSize);
}

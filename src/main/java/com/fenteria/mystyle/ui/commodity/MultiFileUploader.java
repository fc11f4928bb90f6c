package com.fenteria.mystyle.ui.commodity;

import com.chinanetcenter.wcs.android.api.FileUploader;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;
import com.fenteria.mystyle.model.Token;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Uploads each token's file with its token, one after the other, and reports progress and the
 * end to the listener. The status of each file (the HTTP status, or 500 on failure) is joined
 * with '#' in token order. Setting the listener to null stops the reports.
 */
public final class MultiFileUploader {
	private final ArrayList<Token> tokens;
	private final String requestId;
	private final String fileNames;
	private MultiFileUploadListener listener;
	private String statuses;
	private int index;

	public MultiFileUploader(ArrayList<Token> tokens, String requestId, String fileNames, MultiFileUploadListener listener) {
		this.tokens = tokens;
		this.requestId = requestId;
		this.fileNames = fileNames;
		this.listener = listener;
	}

	public void setListener(MultiFileUploadListener listener) {
		this.listener = listener;
	}

	public void start() {
		index = 0;
		statuses = null;
		uploadNext();
	}

	private void uploadNext() {
		if (index >= tokens.size()) {
			if (listener != null) {
				listener.onAllFinished(requestId, fileNames, statuses);
			}
			return;
		}
		final Token token = tokens.get(index);
		FileUploader.upload(token.token, token.file, new FileUploaderListener() {

			@Override
			public void onSuccess(int status, JSONObject responseJson) {
				next(String.valueOf(status));
			}

			@Override
			public void onFailure(OperationMessage operationMessage) {
				next("500");
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				if (listener != null) {
					listener.onFileProgress(totalSize, bytesWritten, totalSize > 0 ? (int) (bytesWritten * 100L / totalSize) : 0, token.fileName);
				}
			}
		});
	}

	private void next(String status) {
		statuses = statuses == null ? status : statuses + "#" + status;
		index++;
		uploadNext();
	}
}

package com.fenteria.mystyle.ui.commodity;

import android.content.Context;

import com.fenteria.mystyle.model.TokenModel;
import com.fenteria.mystyle.task.tokenHandler.GetUploadPhotosTokenTask;
import com.fenteria.mystyle.task.tokenHandler.GetUploadTokenTask;
import com.obtazo.library.callback.DataCallback;

/**
 * Asks the server for upload tokens and hands them to a UploadTokenResultListener.
 */
public final class UploadTokenLauncher {

	/**
	 * Tokens for photos. context must be the UploadTokenResultListener that gets the answer;
	 * imageExts are the file extensions joined with '#', one token each. dialogY places the
	 * progress dialog.
	 */
	public static void requestPhotosToken(Context context, String playerId, String imageExts, int type, int dialogY) {
		GetUploadPhotosTokenTask.GetUploadPhotosTokenRequest request = new GetUploadPhotosTokenTask.GetUploadPhotosTokenRequest(playerId, imageExts, type);
		GetUploadPhotosTokenTask task = new GetUploadPhotosTokenTask(context, request, new TokenCallback((UploadTokenResultListener) context));
		task.dialogY = dialogY;
		task.refresh();
	}

	/**
	 * Tokens for a work: one for the recording and, with hasCover, one for its cover picture.
	 */
	public static void requestUploadToken(UploadTokenResultListener listener, Context context, String playerId, String ext, int type, boolean hasCover, int mediaType, int width, int height, String storeId) {
		GetUploadTokenTask.GetUploadTokenRequest request = new GetUploadTokenTask.GetUploadTokenRequest(playerId, ext, type, hasCover ? 1 : 0, mediaType, width, height, storeId);
		new GetUploadTokenTask(context, request, new TokenCallback(listener)).refresh();
	}

	static final class TokenCallback implements DataCallback<TokenModel> {
		final UploadTokenResultListener listener;

		TokenCallback(UploadTokenResultListener listener) {
			this.listener = listener;
		}

		@Override
		public void onUpdate(TokenModel data) {
			listener.onTokenReceived(data);
		}

		@Override
		public void notifyError(String errMsg, int errCode) {
			listener.onTokenFailed();
		}

		@Override
		public void onComplete() {
		}

		@Override
		public void onSuccess(TokenModel data) {
		}
	}
}

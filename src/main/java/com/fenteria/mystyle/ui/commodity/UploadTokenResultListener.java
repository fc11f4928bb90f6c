package com.fenteria.mystyle.ui.commodity;

import com.fenteria.mystyle.model.TokenModel;

/**
 * Answer of UploadTokenLauncher: the upload tokens the server handed out, or their failure.
 */
public interface UploadTokenResultListener {

	void onTokenReceived(TokenModel tokenModel);

	void onTokenFailed();
}

/*
 * Receives the result of an attachment upload for one chat message. The update result is taken as
 * the uploaded content, the temp file is copied into the cache, and the message is sent through
 * the activity's service path.
 */
package com.fenteria.im.activity;

import com.fenteria.im.model.ImChatMessage;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.callback.DataCallback;

import java.io.File;

class AttachmentUploadCallback implements DataCallback {

	final ImChatActivity activity;
	final ImChatMessage message;
	final File tempFile;
	
	AttachmentUploadCallback(ImChatActivity activity, ImChatMessage message, 
			File tempFile) {
		this.activity = activity;
		this.message = message;
		this.tempFile = tempFile;
	}

	@Override
	public void onSuccess(Object result) {
		onTextResult((String) result);
	}
	
	/**
	 * Clears tempFilePath after the content is set, so the message now refers only to the uploaded
	 * content; sending comes last, after the copy.
	 */
	public void saveAttachment(String content) {
		message.content = content;
		message.tempFilePath = "";
		// keep the uploaded file under the cache path of its url
		File target = new File(
				ImageUrlUtils.getCachePath(ImageUrlUtils.ensureAbsoluteUrl(message.content)));
		ImageUrlUtils.copyFile(tempFile, target);
		activity.sendMessageViaService(message);
	}

	@Override
	public void notifyError(String error, int resultCode) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Object result) {
		saveAttachment((String) result);
	}
	
	public void onTextResult(String result) {
	}
	
}

/*
 * Decodes a QR code, on its own thread, from the cached file of an image message. The decoded text
 * is passed to QrUtils.handleQrResult with the given activity. A null result shows a failure
 * toast, and nothing happens when the file is not cached.
 */
package com.fenteria.im.adapter;

import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.QrUtils;
import com.obtazo.library.abs.BaseActivity;
import com.obtazo.library.util.QrCodeUtils;
import com.obtazo.library.util.ToastUtils;

import java.io.File;

class QrScanThread extends Thread {
	final ChatMessageAdapter2 adapter;
	final ChatMessageEntityItem item;
	final BaseActivity callback;

	QrScanThread(ChatMessageAdapter2 adapter, ChatMessageEntityItem item, BaseActivity callback) {
		super();
		this.adapter = adapter;
		this.item = item;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Uses the same body-to-cache-path mapping as FileDeleteThread, so it only finds an image
		// already downloaded.
		String url = ImageUrlUtils.getCachePath(ImageUrlUtils.getImageUrl(item.getMessageEntity().getBody()));
		File imageFile = new File(url);
		if (imageFile.exists()) {
			String result = QrCodeUtils.decodeQrFile(imageFile.getPath());
			// A null result is treated as a failed scan.
			if (result == null) {
				ToastUtils.show2("识别二维码失败");
			} else {
				QrUtils.handleQrResult(callback, result);
			}
		}
	}
}

/*
 * Deletes the locally cached file behind an image message's body URL on its own thread, and does
 * nothing when no cached file exists.
 */
package com.fenteria.im.adapter;

import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.mystyle.utils.ImageUrlUtils;

import java.io.File;

class FileDeleteThread extends Thread {
	final ChatMessageAdapter2 adapter;
	final ChatMessageEntityItem item;

	FileDeleteThread(ChatMessageAdapter2 adapter, ChatMessageEntityItem item) {
		super();
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void run() {
		// The body is mapped to an image URL and then to its cache path, the same mapping
		// QrScanThread uses.
		String url = ImageUrlUtils.getCachePath(ImageUrlUtils.getImageUrl(item.getMessageEntity().getBody()));
		File imageFile = new File(url);
		if (imageFile.exists()) {
			ImageUrlUtils.deleteFile(imageFile);
		}
	}
}

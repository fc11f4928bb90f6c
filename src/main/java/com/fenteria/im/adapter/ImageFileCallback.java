/*
 * Handles a finished image download for a chat media row. It shows the file only if the row still
 * holds the message the download was for.
 */
package com.fenteria.im.adapter;

import android.view.View;
import android.widget.ImageView;

import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.image.DownloadListener2;

import java.io.File;

class ImageFileCallback extends DownloadListener2 {
	final ChatMessageAdapter2 adapter;
	final MediaItemHolder holder;

	ImageFileCallback(ChatMessageAdapter2 adapter, MediaItemHolder holder) {
		super();
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onSuccess(String loadUrl, File file) {
		// The row may have been recycled for another position during the download. Comparing that
		// position's image URL with loadUrl drops a stale result.
		int position = (Integer) holder.avatarFrame.getTag();
		ChatMessageEntityItem item = adapter.getItemAt(position);
		if (ImageUrlUtils.getImageUrl(item.getMessageEntity().getBody()).equals(loadUrl)) {
			ImageUrlUtils.displayImage((ImageView) holder.avatarFrame, file.getPath());
			// On a match the placeholder icon is hidden and the content view is shown.
			holder.groupIcon.setVisibility(View.GONE);

			holder.contentView.setVisibility(View.VISIBLE);
		} 
	}
}

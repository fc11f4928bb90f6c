/*
 * Callback for a bitmap load in a chat media row. It puts the bitmap into the view and hides the
 * group placeholder icon; onStart does nothing.
 */
package com.fenteria.im.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obtazo.library.callback.ImageLoadCallback;

class ImageLoadListener implements ImageLoadCallback {

	final ChatMessageAdapter2 adapter;
	final MediaItemHolder holder;

	ImageLoadListener(ChatMessageAdapter2 adapter, MediaItemHolder holder) {
		super();
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onLoaded(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		holder.groupIcon.setVisibility(View.GONE);
	}
}

/*
 * Caches the row views that ChatMessageAdapter looks up once per inflated row.
 */
package com.fenteria.im.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChatMessageViewHolder {

	ImageView avatarView;
	TextView nicknameView;
	TextView contentView;
	TextView timeView;
	TextView resultView;
}

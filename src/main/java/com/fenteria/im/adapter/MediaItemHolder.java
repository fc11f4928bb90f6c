package com.fenteria.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.lib.chat.message.media.ChatMediaType;

/**
 * Views of one {@link ChatMessageAdapter2} row, kept as the row's tag. mediaType is the media
 * type the content views were built for, so a recycled row rebuilds them when it changes.
 */
final class MediaItemHolder {

	ViewGroup container;
	ImageView headImage;
	TextView titleText;
	TextView nameText;
	View unreadView;
	View statusView;
	View avatarFrame;
	View contentView;
	View liveIcon;
	View groupIcon;
	ImageView typeImage;
	TextView contentText;
	TextView timeText;
	TextView badgeText;
	ChatMediaType mediaType;
}

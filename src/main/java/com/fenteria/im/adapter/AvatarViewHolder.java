/*
 * Caches the avatar image and nickname views of one friend row for reuse.
 */
package com.fenteria.im.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AvatarViewHolder {
	ImageView avatar;
	TextView nickname;
}

/*
 * Caches the avatar, name and extra views of one group member row.
 */
package com.fenteria.mystyle.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class GroupMemberViewHolder {

	public ImageView avatar;
	public TextView name;
	public TextView extra;

}

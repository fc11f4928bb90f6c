/*
 * Holds the views of one user row in UserGroupAdapter. It is kept in the row's tag, so recycled
 * rows reuse the looked-up views without findViewById.
 */
package com.fenteria.im.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class UserViewHolder {
	final UserGroupAdapter owner;
	ImageView avatar;
	TextView nickname;
	TextView signature;
	TextView distance;
	TextView lastUpdated;
	TextView genderAge;
	TextView constellation;
	TextView songerGrade;
	TextView wealthGrade;

	UserViewHolder(UserGroupAdapter owner) {
		this.owner = owner;
	}
}

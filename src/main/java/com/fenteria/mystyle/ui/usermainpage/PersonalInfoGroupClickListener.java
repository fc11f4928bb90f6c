/*
 * Routes taps in the group section of the profile page. The arrow opens the group list of joined
 * groups for the shown player, with admin info shown. Each group slot holds its ImGroup in the
 * view tag. Once the login check passes, a tap opens the group chat or ImCreateGroupActivity,
 * depending on the viewer's role or relationship to the group.
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.content.Intent;
import android.view.View;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.activity.ImGroupListActivity;
import com.fenteria.im.activity.PlayerListType;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.GroupRole;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.DialogUtils;

class PersonalInfoGroupClickListener implements View.OnClickListener {
	final PersonalInfoActivity activity;

	PersonalInfoGroupClickListener(PersonalInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txt_group_arrow:
			Intent groupListIntent = new Intent(activity, ImGroupListActivity.class);
			groupListIntent.putExtra("type", PlayerListType.HAS_ADD);
			groupListIntent.putExtra("showAdmin", true);
			groupListIntent.putExtra("uid", activity.playerResult.playerMessages.uid);
			activity.startActivity(groupListIntent);
			break;
		case R.id.group1:
		case R.id.group2: {
			// Goes on only when checkLogin returns false. The tag must hold an ImGroup for both
			// slots.
			if (!DialogUtils.checkLogin(activity)) {
				ImGroup imGroup = (ImGroup) v.getTag();
				// On the user's own profile the group's role decides: a role of other does
				// nothing, and any other role opens the group chat.
				if (activity.isSelf) {
					if (imGroup.role != GroupRole.other) {
						Intent imChatIntent = new Intent(activity, ImChatActivity.class);
						imChatIntent.putExtra("chat", ChatMessageHelper2.createGroupMessage(imGroup));
						activity.startActivity(imChatIntent);
					}
				} else {

					// On someone else's profile the releationship field decides: other opens
					// ImCreateGroupActivity with the group, and anything else opens the chat.
					if (imGroup.releationship != GroupRole.other) {
						Intent imChatIntent = new Intent(activity, ImChatActivity.class);
						imChatIntent.putExtra("chat", ChatMessageHelper2.createGroupMessage(imGroup));
						activity.startActivity(imChatIntent);
					} else {
						Intent intent = new Intent(activity, ImCreateGroupActivity.class);
						intent.putExtra("imGroup", imGroup);
						activity.startActivity(intent);
					}
				}
			}
		}
			break;
		}
	}
}

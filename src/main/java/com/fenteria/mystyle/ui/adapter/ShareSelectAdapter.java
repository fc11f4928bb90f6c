/*
 * Shows each chat conversation as a row with an avatar and a name. A personal conversation takes
 * its picture and nickname from the Player built from its entity item. Any other message type is
 * cast to a GroupChatMessage and shows the group's image and name. Row views are reused through a
 * ShareSelectHolder kept in the view tag.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.widget.RoundImageView;

public class ShareSelectAdapter extends AbsAdapter<ChatMessageMessageListItem>
{

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup)
	{
		ShareSelectHolder holder = null;
		if (convertView == null)
		{
			holder = new ShareSelectHolder();
			convertView = View.inflate(viewGroup.getContext(), R.layout.adapter_item_share_select_layout, null);
			holder.share_imgHead = (RoundImageView) convertView.findViewById(R.id.share_imgHead);
			holder.share_name = (TextView) convertView.findViewById(R.id.share_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ShareSelectHolder) convertView.getTag();
		}
		ChatMessageMessageListItem item = getItem(position);
		ChatMessageEntityItem entityItem = item.getEntityItem();

		// Every entry that is not PERSONAL_MESSAGE must carry a GroupChatMessage for the cast in
		// the else branch to succeed.
		if (entityItem.getMessageType() == ChatMessageType.PERSONAL_MESSAGE)
		{
			Player player = Player.getPlayer(entityItem);
			// A missing or empty avatar path skips building a media URL and passes null together
			// with the default user icon.
			if (player.headImgPath == null || player.headImgPath.length() == 0)
				loadImage(holder.share_imgHead, position, null, R.drawable.icon_defaultuser);
			else
			{
				String mediaUrl = FileUtil.getMediaUrl(player.headImgPath);
				loadImage(holder.share_imgHead, position, mediaUrl, R.drawable.icon_defaultuser);
			}
			holder.share_name.setText(player.nickName);
		}
		else
		{
			// Group rows build the media URL without checking the image path first, unlike
			// personal rows.
			GroupChatMessage groupChatMessage = (GroupChatMessage) entityItem.getMessageEntity();
			String mediaUrl = FileUtil.getMediaUrl(groupChatMessage.getGroupImageHead());
			loadImage(holder.share_imgHead, position, mediaUrl, R.drawable.icon_defaultuser);
			holder.share_name.setText(groupChatMessage.getGroupName());
		}

		return convertView;
	}

	public class ShareSelectHolder
	{

		public RoundImageView share_imgHead;

		public TextView share_name;

	}
}

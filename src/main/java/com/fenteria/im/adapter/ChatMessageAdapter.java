/*
 * Binds chat message entries to list rows. getView reuses rows through ChatMessageViewHolder and
 * rewrites the subject text according to the message and command type. It then splits an optional
 * target name off the subject and picks the avatar from either the system category or the sender.
 * The avatar's tag holds the row position, and onClick reads it back to open the sender's profile
 * page for messages that are not system messages.
 */
package com.fenteria.im.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.model.ImUserEventMessage;
import com.fenteria.im.chat.EmojiHelper;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.TimeFormatter;
import com.obtazo.library.abs.BaseListAdapter;

import org.json.JSONObject;

public final class ChatMessageAdapter extends BaseListAdapter<ChatMessageEntityItem> implements View.OnClickListener {

	/**
	 * Maps a system-message category to its fixed icon. Any category without a case here falls
	 * back to defaultAvatarId.
	 */
	synchronized private void setCategoryIcon(ImageView avatar, int position, ChatMessageDisplayCategory category,
			int defaultAvatarId) {
		switch (category) {
		case COMMENT:
			avatar.setImageResource(R.drawable.im_comment);
			break;
		case SHARE:
			avatar.setImageResource(R.drawable.im_share);
			break;
		case RELATIONSHIP:
			avatar.setImageResource(R.drawable.im_relationship);
			break;
		case GIFT:
			avatar.setImageResource(R.drawable.im_gift_new);
			break;
		case ALBUM:
			avatar.setImageResource(R.drawable.im_album);
			break;
		case COMPOSITION:
			avatar.setImageResource(R.drawable.im_musiclist);
			break;
		case CHOROUS:
			avatar.setImageResource(R.drawable.im_chorus);
			break;
		case GOLD:
			avatar.setImageResource(R.drawable.im_tutor);
			break;
		case UPGRADE:
			avatar.setImageResource(R.drawable.im_upgrade);
			break;
		case RANKING:
			avatar.setImageResource(R.drawable.im_ranking);
			break;
		case ASSISTANT:
			avatar.setImageResource(R.drawable.im_aide);
			break;
		default:
			avatar.setImageResource(defaultAvatarId);
			break;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessageViewHolder viewHolder;
		// A row is inflated and wired only when no recycled view is passed in. The holder stored
		// as the tag saves the findViewById lookups on reuse, and the click listener is attached
		// only once per row.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_layout_chat_message_list, null);
			viewHolder = new ChatMessageViewHolder();
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
			viewHolder.resultView = (TextView) convertView.findViewById(R.id.result_handler);
			viewHolder.avatarView.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChatMessageViewHolder) convertView.getTag();
		}

		// Reset on every bind because a recycled row may still show the result label from an
		// earlier message; only ImUserEventMessage rows turn it back on.
		viewHolder.resultView.setVisibility(View.GONE);
		ChatMessageEntityItem item = getItemAt(position);
		ChatMessage messageEntity = item.getMessageEntity();
		ChatMessageDisplayCategory messageCategory = messageEntity.getMessageCategory();
		// onClick finds the item through this position tag, so it must be set on every bind as
		// rows are recycled.
		viewHolder.avatarView.setTag(position);
		String subject = messageEntity.getSubject();
		if (messageEntity.getMessageType() == ChatMessageType.USER_EVENT_MESSAGE) {
			UserEventMessage _message = (UserEventMessage) messageEntity;
			ChatMessageCommandType commandType = _message.getCommandType();
			// For these command types the subject is a JSON object whose "content" field holds the
			// text to show; if parsing fails, the raw subject is kept.
			if (commandType == ChatMessageCommandType.REDIRECT_TO_COMMENT_REPLY_LIST
					|| commandType == ChatMessageCommandType.REDIRECT_TO_GROUP_APPROVE
					|| commandType == ChatMessageCommandType.REDIRECT_TO_GROUP_CHAT
					|| commandType == ChatMessageCommandType.COMMAND_UNKNOWN) {
				try {
					JSONObject _json = new JSONObject(subject);
					subject = _json.optString("content");
				} catch (Exception e) {
				}
			}

			if (messageEntity instanceof ImUserEventMessage) {
				viewHolder.resultView.setVisibility(View.VISIBLE);
				ImUserEventMessage imMessage = (ImUserEventMessage) messageEntity;
				// A null result shows the same text as 0. Any value other than 0, 1 or 2 leaves
				// the label's text as it was.
				if(imMessage.result!=null){
					switch (imMessage.result.intValue()) {
					case 0:
						viewHolder.resultView.setText("未处理");
						break;
					case 1:
						viewHolder.resultView.setText("已同意");
						break;
					case 2:
						viewHolder.resultView.setText("已拒绝");
						break;
					default:
						break;
					}
				}else{
					viewHolder.resultView.setText("未处理");
				}
			}

		} else if (messageEntity.getMessageType() == ChatMessageType.SYSTEM_MESSAGE) {
			SystemMessage _systemMessage = (SystemMessage) messageEntity;
			// The subject is JSON for a ChorusEntity, and its name and songName go into a fixed
			// sentence; if parsing fails, the raw subject is shown.
			if (_systemMessage.getCommandType() == ChatMessageCommandType.REDIRECT_TO_CHORUS_PAGE) {

				try {
					JSONObject _json = new JSONObject(subject);
					ChorusEntity _chor = new ChorusEntity(_json);
					subject = "您的好友" + _chor.name + "刚刚发起了一个合唱《" + _chor.songName + "》，快去和他合唱一曲吧";
				} catch (Exception e) {
				}
			} else if (_systemMessage.getCommandType() == ChatMessageCommandType.REDIRECT_TO_CHORUS_PAGE_FROM_NEW_COMPOSITION) {

				try {
					// The JSON is parsed from the second object onward. For a subject like
					// {...},{...}, indexOf finds "},{" at i, and the start i + 3 - 1 = i + 2 lands
					// on the second "{". If the delimiter is missing, the start is 1, which
					// normally fails to parse.
					String delimiter = "},{";
					int _index = subject.indexOf(delimiter);
					String _subjectToParse = subject.substring(_index + delimiter.length() - 1, subject.length());
					// Set before parsing, so a failed parse leaves this generic sentence rather
					// than the raw JSON.
					subject = "根据您发起的合唱生成了新的作品";
					JSONObject _json = new JSONObject(_subjectToParse);
					String _user = _json.optString("playerName", "");
					String _composition = _json.optString("compositionName", "");
					subject = _user + "根据您发起的合唱生成了新的作品《" + _composition + "》";
				} catch (Exception e) {
				}
			}
		}

		String targetName = "";

		// The marker _*#_ separates a target name from the text. For "abc_*#_hi", targetName
		// becomes "abc" and subject becomes "hi"; the +4 skips the four-character marker.
		if (subject != null && subject.contains("_*#_")) {
			targetName = subject.substring(0, subject.indexOf("_*#_"));
			subject = subject.substring(subject.indexOf("_*#_") + 4, subject.length());
		}

		// System rows hide the nickname and show a category icon, with im_sys as the fallback.
		if (item.getMessageType() == ChatMessageType.SYSTEM_MESSAGE) {
			setCategoryIcon(viewHolder.avatarView, position, messageCategory, R.drawable.im_sys);
			viewHolder.nicknameView.setVisibility(View.GONE);
		} else if (messageEntity.getFromUserHeadImgPath() != null) {
			viewHolder.nicknameView.setVisibility(View.VISIBLE);
			loadImage(viewHolder.avatarView, position,
					ImageUrlUtils.getImageUrl(messageEntity.getFromUserHeadImgPath()), R.drawable.head_defalt);
			viewHolder.nicknameView.setText(EmojiHelper.parseEmoji(messageEntity.getFromUserNickName()));
		} else {
			viewHolder.nicknameView.setVisibility(View.VISIBLE);
			viewHolder.avatarView.setImageResource(R.drawable.head_defalt);
			viewHolder.nicknameView.setText(EmojiHelper.parseEmoji(messageEntity.getFromUserNickName()));
		}
		viewHolder.contentView.setText(EmojiHelper.parseEmoji(subject));
		viewHolder.timeView.setText(TimeFormatter.formatTimestamp(messageEntity.getCreateTime()));

		// Appended after the nickname is set, so the row reads "nickname:target".
		if (null != targetName && targetName.length() > 0) {
			viewHolder.nicknameView.append(":");
			viewHolder.nicknameView.append(EmojiHelper.parseEmoji(targetName));
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// This is the position stored on the avatar in getView.
		int _position = (Integer) v.getTag();
		ChatMessageEntityItem _item = getItemAt(_position);

		ChatMessage messageEntity = _item.getMessageEntity();
		// System messages and senders without an id open nothing.
		if (messageEntity == null || messageEntity.getFromUserId() == null
				|| messageEntity.getMessageType() == ChatMessageType.SYSTEM_MESSAGE
				|| TextUtils.isEmpty(messageEntity.getFromUserId())) {
			return;
		}

		if (messageEntity instanceof ImUserEventMessage) {
			ImUserEventMessage _imMessage = (ImUserEventMessage) messageEntity;
			// For event messages, the profile opens only when result is null or 1.
			if(_imMessage.result != null && _imMessage.result.intValue() != 1){
				return;
			}
		}
		
		Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
		intent.putExtra("uid", messageEntity.getFromUserId());
		v.getContext().startActivity(intent);
	}
}

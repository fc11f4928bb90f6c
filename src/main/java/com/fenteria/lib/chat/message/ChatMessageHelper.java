/*
 * Turns JSON text into the matching concrete object: the integer under mediaType picks a media
 * info class, and the integer under messageType picks a message class. Each factory builds an
 * empty instance of that class and lets its fromJsonObject fill it from the already parsed object.
 * Null or unparseable input yields null rather than an exception.
 */
package com.fenteria.lib.chat.message;

import com.fenteria.lib.chat.message.media.ChatMediaCompositionInfo;
import com.fenteria.lib.chat.message.media.ChatMediaGroupShareInfo;
import com.fenteria.lib.chat.message.media.ChatMediaImageInfo;
import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.message.media.ChatMediaLocationInfo;
import com.fenteria.lib.chat.message.media.ChatMediaNoticeInfo;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.message.media.ChatMediaVideoInfo;
import com.fenteria.lib.chat.message.media.ChatMediaVoiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageHelper {

	public static ChatMediaInfo createChatMediaInfoFromJsonString(String mediaInfoStr) {

		JSONObject jsonObject = null;
		ChatMediaInfo mediaInfo = null;
		if (mediaInfoStr != null) {
			try {
				jsonObject = new JSONObject(mediaInfoStr);
			} catch (JSONException e) {
				// ChatMessage.fromJsonObject passes an empty string for a missing mediaInfo key,
				// and that input ends here with a null result.
				return mediaInfo;
			}

			// Missing or unrecognised mediaType codes reach the default branch and get a plain
			// ChatMediaInfo.
			ChatMediaType mediaType = ChatMediaType.fromInt(jsonObject.optInt("mediaType", 0));
			switch (mediaType) {
				case VOICE:
					mediaInfo = new ChatMediaVoiceInfo();
					break;

				case IMAGE:
					mediaInfo = new ChatMediaImageInfo();
					break;

				case TEXT:
					mediaInfo = new ChatMediaTextInfo();
					break;
				case LOCATION:
					mediaInfo = new ChatMediaLocationInfo();
					break;

				case VIDEO:
					mediaInfo = new ChatMediaVideoInfo();
					break;

				case COMPOSITION:
					mediaInfo = new ChatMediaCompositionInfo();
					break;

				case NOTICE:
					mediaInfo = new ChatMediaNoticeInfo();
					break;
					
				case GROUPSHARE:
					mediaInfo = new ChatMediaGroupShareInfo();
					break;
					
				default:
					mediaInfo = new ChatMediaInfo();
					break;
			}

			mediaInfo.fromJsonObject(jsonObject);

		}

		return mediaInfo;
	}

	public static ChatMessage createChatMessageFromJsonString(String text) {
		JSONObject jsonObject = null;
		ChatMessage message = null;
		if (text != null) {
			try {
				jsonObject = new JSONObject(text);
			} catch (JSONException e) {
				e.printStackTrace();
				return message;
			}
			ChatMessageType messageType = ChatMessageType.fromInt(jsonObject.optInt("messageType", 0));
			// TVBOX_MESSAGE, LIVE_BROADCAST_MESSAGE and UNKNOWN have no subclass case and fall to
			// the base ChatMessage, e.g. messageType 20 yields a plain ChatMessage whose type
			// still reads back as TVBOX_MESSAGE.
			switch (messageType) {
				case PERSONAL_MESSAGE:
					message = new P2PChatMessage();
					break;
				case GROUP_MESSAGE:
					message = new GroupChatMessage();
					break;
				case USER_EVENT_MESSAGE:
					message = new UserEventMessage();
					break;
				case SYSTEM_MESSAGE:
					message = new SystemMessage();
					break;
				case ROOM_MESSAGE:
					message = new RoomChatMessage();
					break;
				default:
					message = new ChatMessage();
					break;
			}

			message.fromJsonObject(jsonObject);
		}

		return message;
	}
}

/*
 * Carries one chat message's sender, text, category and attachment, and converts it to and from a
 * JSON object keyed by the single letters "a" to "m". Parsing reads the plain fields first. It
 * then uses the media type to pick a concrete attachment class and the source value to pick a
 * concrete chat-source class, through the two static factories. For group-share and composition
 * media the attachment is parsed from the body string instead of key "k", so body must hold a JSON
 * object for those types. JSON errors on either path are printed and not rethrown.
 */
package com.fenteria.rong.message;

import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.rong.chatsource.ChatSource;
import com.fenteria.rong.chatsource.GroupChatSource;
import com.fenteria.rong.chatsource.P2PChatSource;
import com.fenteria.rong.chatsource.RoomChatSource;
import com.fenteria.rong.chatsource.SystemChatSource;
import com.fenteria.rong.chatsource.TVBoxChatSource;
import com.fenteria.rong.chatsource.UserEventChatSource;
import com.fenteria.rong.media.RongChatMediaCompositionInfo;
import com.fenteria.rong.media.RongChatMediaGiftInfo;
import com.fenteria.rong.media.RongChatMediaGroupCheckInfo;
import com.fenteria.rong.media.RongChatMediaGroupShareInfo;
import com.fenteria.rong.media.RongChatMediaHtmlInfo;
import com.fenteria.rong.media.RongChatMediaImageInfo;
import com.fenteria.rong.media.RongChatMediaInfo;
import com.fenteria.rong.media.RongChatMediaLiveInfo;
import com.fenteria.rong.media.RongChatMediaLocationInfo;
import com.fenteria.rong.media.RongChatMediaNoticeInfo;
import com.fenteria.rong.media.RongChatMediaPageInfo;
import com.fenteria.rong.media.RongChatMediaPropInfo;
import com.fenteria.rong.media.RongChatMediaTextInfo;
import com.fenteria.rong.media.RongChatMediaVideoInfo;
import com.fenteria.rong.media.RongChatMediaVoiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RongBaseContentBody {
	/** 推送标识 */
	private String pushFlag;
	/** 版本号 */
	private String versionId;

	/** 发送者 ID */
	private String fromUserId;
	/** 发送者昵称 */
	private String fromUserNickName;
	/** 发送者头像 */
	private String fromUserHeadImgPath;
	/** 主题 */
	private String subject;
	/** 消息内容 */
	private String body;
	/** 消息来源类型 */
	private int source;
	/**
	 * 消息类型
	 */
	private int messageCategory;
	/**
	 * 消息附件类型
	 * 枚举值定义：ChatMediaType
	 */
	private int mediaType;
	/** 例如 如果是图片消息，这里具体的附件数据结构定义为 RongChatMediaInfo */
	private RongChatMediaInfo mediaInfo;
	/** 消息源 */
	private ChatSource chatSource;
	private int messageId;


	public String getPushFlag() {
		return pushFlag;
	}

	public void setPushFlag(String pushFlag) {
		this.pushFlag = pushFlag;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserNickName() {
		return fromUserNickName;
	}

	public void setFromUserNickName(String fromUserNickName) {
		this.fromUserNickName = fromUserNickName;
	}

	public String getFromUserHeadImgPath() {
		return fromUserHeadImgPath;
	}

	public void setFromUserHeadImgPath(String fromUserHeadImgPath) {
		this.fromUserHeadImgPath = fromUserHeadImgPath;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getMessageCategory() {
		return messageCategory;
	}

	public void setMessageCategory(int messageCategory) {
		this.messageCategory = messageCategory;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public RongChatMediaInfo getMediaInfo() {
		return mediaInfo;
	}

	public void setMediaInfo(RongChatMediaInfo mediaInfo) {
		this.mediaInfo = mediaInfo;
	}

	public ChatSource getChatSource() {
		return chatSource;
	}

	public void setChatSource(ChatSource chatSource) {
		this.chatSource = chatSource;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	/**
	 * Writes keys "a" to "m" in the same layout that fromJsonString reads. If any put or nested
	 * conversion throws, the partial object is dropped and an empty string is returned.
	 */
	public String toJsonString() {
		String strJson = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("a", pushFlag);
			jsonObject.put("b", versionId);
			jsonObject.put("c", fromUserId);
			jsonObject.put("d", fromUserNickName);
			jsonObject.put("e", fromUserHeadImgPath);
			jsonObject.put("f", subject);
			jsonObject.put("g", body);
			// source and mediaType are stored as plain ints; on parsing they decide which
			// chat-source and attachment subclasses get built.
			jsonObject.put("h", source);
			jsonObject.put("i", messageCategory);
			jsonObject.put("j", mediaType);
			// Keys "k" and "l" are left out when null; on parsing, optJSONObject then gives null
			// and the factories return null for them.
			if (mediaInfo != null) {
				jsonObject.put("k", mediaInfo.toJsonObject());
			}
			if (chatSource != null) {
				jsonObject.put("l", chatSource.toJsonObject());
			}
			jsonObject.put("m", messageId);

			strJson = jsonObject.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strJson;
	}

	/**
	 * Overwrites this object's fields in place. If a JSONException is thrown partway, the fields
	 * assigned before it keep their new values and the rest keep their old ones. A malformed
	 * jsonStr fails at the constructor and leaves every field unchanged.
	 */
	public void fromJsonString(String jsonStr) {
		try {
			JSONObject rongObject = new JSONObject(jsonStr);
			// optString gives an empty string, not null, for a missing key, so these string fields
			// are non-null after a successful parse.
			pushFlag = rongObject.optString("a");
			versionId = rongObject.optString("b");
			fromUserId = rongObject.optString("c");
			fromUserNickName = rongObject.optString("d");
			fromUserHeadImgPath = rongObject.optString("e");
			subject = rongObject.optString("f");
			body = rongObject.optString("g");
			// optInt gives 0 for a missing or non-numeric key, and 0 then selects whatever the
			// enums map it to.
			source = rongObject.optInt("h");
			messageCategory = rongObject.optInt("i");
			mediaType = rongObject.optInt("j");

			// If body is empty for one of these two types, for example because "g" was missing,
			// new JSONObject(body) throws. The catch below then runs with the plain fields already
			// overwritten, while mediaInfo and chatSource keep their previous values.
			ChatMediaType chatMediaType = ChatMediaType.fromInt(mediaType);
			if (chatMediaType == ChatMediaType.GROUPSHARE
					|| chatMediaType == ChatMediaType.COMPOSITION) {
				mediaInfo = createRongChatMediaInfoFromJsonObject(mediaType, new JSONObject(body));
			} else {
				mediaInfo = createRongChatMediaInfoFromJsonObject(mediaType,
						rongObject.optJSONObject("k"));
			}

			// The chat-source class is chosen from source, read as a message type, not from the
			// media type.
			chatSource = createChatSourceFromJsonObject(source,
					rongObject.optJSONObject("l"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a media type number to its attachment subclass and fills it from jsonObj. It returns
	 * null when jsonObj is null, and enum constants not listed in the switch get the base
	 * RongChatMediaInfo, so their data is still parsed.
	 */
	public static RongChatMediaInfo createRongChatMediaInfoFromJsonObject(
			int mediaType, JSONObject jsonObj) {
		RongChatMediaInfo mediaInfo = null;
		if (jsonObj == null) {
			mediaInfo = null;
		} else {
			ChatMediaType chatMediaType = ChatMediaType.fromInt(mediaType);
			switch (chatMediaType) {
			case VOICE:
				mediaInfo = new RongChatMediaVoiceInfo();
				break;
			case IMAGE:
				mediaInfo = new RongChatMediaImageInfo();
				break;
			case TEXT:
				mediaInfo = new RongChatMediaTextInfo();
				break;
			case LOCATION:
				mediaInfo = new RongChatMediaLocationInfo();
				break;
			case VIDEO:
				mediaInfo = new RongChatMediaVideoInfo();
				break;
			case NOTICE:
				mediaInfo = new RongChatMediaNoticeInfo();
				break;
			case COMPOSITION:
				mediaInfo = new RongChatMediaCompositionInfo();
				break;
			case GROUPSHARE:
				mediaInfo = new RongChatMediaGroupShareInfo();
				break;
			case PAGE:
				mediaInfo = new RongChatMediaPageInfo();
				break;
			case GROUP_CHECK:
				mediaInfo = new RongChatMediaGroupCheckInfo();
				break;
			case LIVE:
				mediaInfo = new RongChatMediaLiveInfo();
				break;
			case GIFT:
				mediaInfo = new RongChatMediaGiftInfo();
				break;
			case PROP:
				mediaInfo = new RongChatMediaPropInfo();
				break;
			case HTML:
				mediaInfo = new RongChatMediaHtmlInfo();
				break;
			default:
				mediaInfo = new RongChatMediaInfo();
				break;

			}
			// Called after the switch so that every branch shares one parse step; the JSONObject
			// it returns is not used here.
			mediaInfo.fromJsonObject(jsonObj);
		}
		return mediaInfo;
	}

	/**
	 * Same pattern for chat sources: source is read as a ChatMessageType, unlisted constants get
	 * the base ChatSource, and a null jsonObject yields null.
	 */
	public static ChatSource createChatSourceFromJsonObject(int source,
			JSONObject jsonObject) {
		ChatSource chatSource = null;
		if (jsonObject == null) {
			chatSource = null;
		} else {
			ChatMessageType messageType = ChatMessageType.fromInt(source);
			switch (messageType) {
			case PERSONAL_MESSAGE:
				chatSource = new P2PChatSource();
				break;
			case USER_EVENT_MESSAGE:
				chatSource = new UserEventChatSource();
				break;
			case SYSTEM_MESSAGE:
				chatSource = new SystemChatSource();
				break;
			case ROOM_MESSAGE:
				chatSource = new RoomChatSource();
				break;
			case GROUP_MESSAGE:
				chatSource = new GroupChatSource();
				break;
			case TVBOX_MESSAGE:
				chatSource = new TVBoxChatSource();
				break;
			default:
				chatSource = new ChatSource();
				break;
			}
			// ChatSource parses from text, so the already parsed object is turned back into a
			// string here.
			chatSource.fromJsonObject(jsonObject.toString());
		}

		return chatSource;
	}
}

/*
 * Converts chat messages in both directions between the app's ChatMessage model and the
 * RongMessage envelope with its RongBaseContentBody, and encodes or decodes that body as JSON. On
 * send, buildRongContentByChatMessage copies the shared sender and text fields, turns each enum
 * into its int code, maps the media through buildRongMediaFromChatMedia and attaches a chat source
 * object for the message type. On receipt, buildChatMessageByRongContent picks the concrete
 * ChatMessage subclass from the source code, fills the shared fields through
 * buildCommonChatmMessage, which maps media back through buildChatMediaFromRongMedia, and then
 * copies the chat source fields. The two media mappers mirror each other case by case, so a field
 * added on one side must be added on the other to survive a round trip. Every member is static.
 */
package com.fenteria.rong.message;

import android.text.TextUtils;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.LiveBroadcastMessage;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.TVBoxMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.message.media.ChatMediaCompositionInfo;
import com.fenteria.lib.chat.message.media.ChatMediaGiftInfo;
import com.fenteria.lib.chat.message.media.ChatMediaGroupCheckInfo;
import com.fenteria.lib.chat.message.media.ChatMediaGroupShareInfo;
import com.fenteria.lib.chat.message.media.ChatMediaHtmlInfo;
import com.fenteria.lib.chat.message.media.ChatMediaImageInfo;
import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.message.media.ChatMediaLiveInfo;
import com.fenteria.lib.chat.message.media.ChatMediaLocationInfo;
import com.fenteria.lib.chat.message.media.ChatMediaNoticeInfo;
import com.fenteria.lib.chat.message.media.ChatMediaPageInfo;
import com.fenteria.lib.chat.message.media.ChatMediaPropInfo;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.message.media.ChatMediaVideoInfo;
import com.fenteria.lib.chat.message.media.ChatMediaVoiceInfo;
import com.fenteria.rong.chatsource.GroupChatSource;
import com.fenteria.rong.chatsource.LiveBroadcastChatSource;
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

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RongMessageUtils {

	/**
	 * Set as the rong message id on every ChatMessage that buildChatMessageByRongContent returns,
	 * so all rebuilt messages carry this one value rather than a per-message id.
	 */
	public static final String DEFAULT_RONG_SEND = "ych_rong";
	
	/** 换行符 */
	public static final String HUAN_HANG = "@@@ych_huanhang_fu@@@";
	
	/**
	 * The logger is looked up by the name RONG_CONTENT rather than by class, so the logging
	 * configuration routes its output under that name.
	 */
	private static final Logger logger = LoggerFactory.getLogger("RONG_CONTENT");
	
	/**
	 * Serializes the body through its own toJsonString and logs the full JSON at info level before
	 * returning it; rongContent must not be null because it is dereferenced at once.
	 */
	public static final String rongContentToJson(RongBaseContentBody rongContent){
		String tmpResult = rongContent.toJsonString();
		logger.info(">>>>>>>>>>>>>>>send : {}",tmpResult);
		return tmpResult;
	}
	
	/**
	 * A null or empty string returns null instead of an empty body, so callers must check the
	 * result. Otherwise parsing is delegated to fromJsonString on a fresh instance.
	 */
	public static final RongBaseContentBody rongContentFromJson(String jsonStr){
		RongBaseContentBody rongContent = null;
		if(!TextUtils.isEmpty(jsonStr)){
			rongContent = new RongBaseContentBody();
			rongContent.fromJsonString(jsonStr);
		}
		return rongContent;
	}
	
	
	
	/**
	 * Builds the outgoing envelope. The recipient list starts with the direct toUserId and, for
	 * group and live broadcast messages, adds their receivers. Media info, message category and
	 * message type must all be non-null because each is dereferenced. Example: toUserId u1 with
	 * receivers [u2, u3] gives toUserIds [u1, u2, u3]; with an empty toUserId it gives [u2, u3].
	 * Duplicates are not removed.
	 */
	public static final RongMessage buildRongContentByChatMessage(ChatMessage chatMessage){
		RongMessage rongMessage = new RongMessage();
		List<String> toUserIds = new ArrayList<>();
		// A null or empty direct recipient is skipped, so the list never holds a blank id.
		if(chatMessage.getToUserId() != null && chatMessage.getToUserId().length() > 0){
			toUserIds.add(chatMessage.getToUserId());
		}
		RongBaseContentBody rongContent = new RongBaseContentBody();
		rongContent.setFromUserId(chatMessage.getFromUserId());
		rongContent.setFromUserNickName(chatMessage.getFromUserNickName());
		rongContent.setFromUserHeadImgPath(chatMessage.getFromUserHeadImgPath());
		rongContent.setSubject(chatMessage.getSubject());
		rongContent.setBody(chatMessage.getBody());
		// These enums travel as their int codes. buildCommonChatmMessage turns all three back with
		// fromInt, and on receipt the source code also selects which subclass gets built.
		rongContent.setMediaType(chatMessage.getMediaInfo().getMediaType().getType());
		rongContent.setMessageCategory(chatMessage.getMessageCategory().getType());
		rongContent.setSource(chatMessage.getMessageType().getType());
		// Each media object is converted according to its own type, and the result carries that
		// type as set at the end of buildRongMediaFromChatMedia.
		rongContent.setMediaInfo(buildRongMediaFromChatMedia(chatMessage.getMediaInfo()));
		
		//其他分别处理 setChatSource(ChatSource chatSource)
		//群消息
		if(chatMessage.getMessageType() == ChatMessageType.GROUP_MESSAGE){
			GroupChatMessage tmpMessage = (GroupChatMessage)chatMessage;
			GroupChatSource chatSource = new GroupChatSource();
			chatSource.setGroupId(tmpMessage.getGroupId());
			chatSource.setGroupImageHead(tmpMessage.getGroupImageHead());
			chatSource.setGroupName(tmpMessage.getGroupName());
			rongContent.setChatSource(chatSource);
			// A null receivers list is allowed; then only the direct recipient, if any, is sent.
			if(tmpMessage.getReceivers() != null){
				// Receivers are appended after the direct recipient, so on receipt the first list
				// entry becomes toUserId.
				toUserIds.addAll(tmpMessage.getReceivers());
			}
		}else if(chatMessage.getMessageType() == ChatMessageType.LIVE_BROADCAST_MESSAGE){
			LiveBroadcastMessage tmpMessage = (LiveBroadcastMessage)chatMessage;
			LiveBroadcastChatSource chatSource = new LiveBroadcastChatSource();
			chatSource.setGroupId(tmpMessage.getGroupId());
			chatSource.setGroupImageHead(tmpMessage.getGroupImageHead());
			chatSource.setGroupName(tmpMessage.getGroupName());
			rongContent.setChatSource(chatSource);
			if(tmpMessage.getReceivers() != null){
				toUserIds.addAll(tmpMessage.getReceivers());
			}
				
		}else if(chatMessage.getMessageType() == ChatMessageType.PERSONAL_MESSAGE){
			// A personal message sends an empty P2PChatSource; its recipient travels only in the
			// toUserIds list.
			P2PChatSource chatSource = new P2PChatSource();
			rongContent.setChatSource(chatSource);
		}else if(chatMessage.getMessageType() == ChatMessageType.ROOM_MESSAGE){
			RoomChatMessage tmpMessage = (RoomChatMessage)chatMessage;
			RoomChatSource chatSource = new RoomChatSource();
			chatSource.setRoomId(tmpMessage.getRoomId());
			// The onTop flag is carried in the room source and restored when the message is
			// rebuilt.
			chatSource.setOnTop(tmpMessage.isOnTop());
			rongContent.setChatSource(chatSource);
		}else if(chatMessage.getMessageType() == ChatMessageType.SYSTEM_MESSAGE){
			SystemMessage tmpMessage = (SystemMessage)chatMessage;
			SystemChatSource chatSource = new SystemChatSource();
			chatSource.setCommandRelatedUid(tmpMessage.getCommandRelatedUid());
			// The command type goes out as its int code and is read back with
			// ChatMessageCommandType.fromInt.
			chatSource.setCommandType(tmpMessage.getCommandType().getType());
			rongContent.setChatSource(chatSource);
		}else if(chatMessage.getMessageType() == ChatMessageType.TVBOX_MESSAGE){
			TVBoxMessage tmpMessage = (TVBoxMessage)chatMessage;
			TVBoxChatSource chatSource = new TVBoxChatSource();
			chatSource.setType(tmpMessage.getType());
			rongContent.setChatSource(chatSource);
		}else if(chatMessage.getMessageType() == ChatMessageType.USER_EVENT_MESSAGE){
			UserEventMessage tmpMessage = (UserEventMessage)chatMessage;
			UserEventChatSource chatSource = new UserEventChatSource();
			chatSource.setCommandRelatedUid(tmpMessage.getCommandRelatedUid());
			chatSource.setCommandType(tmpMessage.getCommandType().getType());
			rongContent.setChatSource(chatSource);
		}
		rongMessage.setFromUserId(chatMessage.getFromUserId());
		// The list may be empty, for example for a room or system message that has no direct
		// recipient.
		rongMessage.setToUserIds(toUserIds);
		rongMessage.setContent(rongContent);
		return rongMessage;
	}
	
	/**
	 * Rebuilds a ChatMessage by comparing the body's source code with each ChatMessageType code.
	 * The shared fields are filled first, then the chat source is cast to the class for that
	 * source and its fields are copied. The source code must match one of the seven branches,
	 * because result is dereferenced after the chain. The chat source must be an instance of the
	 * matching class or the cast throws ClassCastException.
	 */
	public static final ChatMessage buildChatMessageByRongContent(RongMessage rongMessage){
		RongBaseContentBody rongContent = rongMessage.getContent();
		ChatMessage result = null;
		//群消息
		if(rongContent.getSource() == ChatMessageType.GROUP_MESSAGE.getType()){
			GroupChatMessage tmpMessage = new GroupChatMessage();
			buildCommonChatmMessage(rongMessage, tmpMessage);
			GroupChatSource chatSource = (GroupChatSource)rongContent.getChatSource();
			
			tmpMessage.setGroupId(chatSource.getGroupId());
			tmpMessage.setGroupImageHead(chatSource.getGroupImageHead());
			tmpMessage.setGroupName(chatSource.getGroupName());
			// Receivers get the whole toUserIds list, including the first entry already used as
			// toUserId. Example: toUserIds [u1, u2, u3] gives toUserId u1 and receivers [u1, u2,
			// u3].
			tmpMessage.setReceivers(rongMessage.getToUserIds());
			result = tmpMessage;
		}else if(rongContent.getSource() == ChatMessageType.LIVE_BROADCAST_MESSAGE.getType()){
			LiveBroadcastMessage tmpMessage = new LiveBroadcastMessage();
			buildCommonChatmMessage(rongMessage, tmpMessage);
			LiveBroadcastChatSource chatSource = (LiveBroadcastChatSource)rongContent.getChatSource();
			
			tmpMessage.setGroupId(chatSource.getGroupId());
			tmpMessage.setGroupImageHead(chatSource.getGroupImageHead());
			tmpMessage.setGroupName(chatSource.getGroupName());
			tmpMessage.setReceivers(rongMessage.getToUserIds());
			result = tmpMessage;
		}else if(rongContent.getSource() == ChatMessageType.PERSONAL_MESSAGE.getType()){
			P2PChatMessage tmpMessage = new P2PChatMessage();
			// A personal message needs only the shared fields; its recipient is the first
			// toUserIds entry.
			buildCommonChatmMessage(rongMessage, tmpMessage);
			result = tmpMessage;
		}else if(rongContent.getSource() == ChatMessageType.ROOM_MESSAGE.getType()){
			RoomChatMessage tmpMessage = new RoomChatMessage();
			buildCommonChatmMessage(rongMessage, tmpMessage);
			RoomChatSource chatSource = (RoomChatSource)rongContent.getChatSource();
			
			// The room id carried in RoomChatSource is read back here. A room message whose sender
			// set no room id gets the literal room id "public".
			tmpMessage.setRoomId(TextUtils.isEmpty(chatSource.getRoomId()) ? "public" : chatSource.getRoomId());
			tmpMessage.setOnTop(chatSource.isOnTop());
			result = tmpMessage;
		}else if(rongContent.getSource() == ChatMessageType.SYSTEM_MESSAGE.getType()){
			SystemMessage tmpMessage = new SystemMessage();
			buildCommonChatmMessage(rongMessage, tmpMessage);
			SystemChatSource chatSource = (SystemChatSource)rongContent.getChatSource();
			
			tmpMessage.setCommandRelatedUid(chatSource.getCommandRelatedUid());
			// The int code written on send is turned back into the enum here.
			tmpMessage.setCommandType(ChatMessageCommandType.fromInt(chatSource.getCommandType()));
			result = tmpMessage;
		}else if(rongContent.getSource() == ChatMessageType.TVBOX_MESSAGE.getType()){
			TVBoxMessage tmpMessage = new TVBoxMessage();
			buildCommonChatmMessage(rongMessage, tmpMessage);
			TVBoxChatSource chatSource = (TVBoxChatSource)rongContent.getChatSource();
			
			// The TVBox type is copied unchanged in both directions, with no enum conversion.
			tmpMessage.setType(chatSource.getType());
			result = tmpMessage;
		}else if(rongContent.getSource() == ChatMessageType.USER_EVENT_MESSAGE.getType()){
			UserEventMessage tmpMessage = new UserEventMessage();
			buildCommonChatmMessage(rongMessage, tmpMessage);
			UserEventChatSource chatSource = (UserEventChatSource)rongContent.getChatSource();
			
			tmpMessage.setCommandRelatedUid(chatSource.getCommandRelatedUid());
			tmpMessage.setCommandType(ChatMessageCommandType.fromInt(chatSource.getCommandType()));
			result = tmpMessage;
		}
		
		// Every rebuilt message gets the same constant id, whatever the envelope carried.
		result.setRongMessageId(DEFAULT_RONG_SEND);
		return result;
	}

	/** 根据融云媒体信息构建业务媒体信息 */
	public static ChatMediaInfo buildChatMediaFromRongMedia(ChatMediaType mediaType, RongChatMediaInfo rongMedia){
		// The media type is passed in separately, taken from the body's mediaType code, and
		// rongMedia is cast to the Rong class for that type, so the two must agree. Text, gift,
		// prop, notice, group check and HTML yield empty instances with no fields copied. Any
		// other type falls to a bare ChatMediaInfo. The fields copied in each case mirror
		// buildRongMediaFromChatMedia.
		ChatMediaInfo result = null;
		// A null media type makes this switch throw NullPointerException, as any switch on a null
		// enum does.
		switch(mediaType){
		case VOICE:
			ChatMediaVoiceInfo resultVOICE = new ChatMediaVoiceInfo();
			RongChatMediaVoiceInfo tmpVOICE = (RongChatMediaVoiceInfo)rongMedia;
			resultVOICE.setDuration(tmpVOICE.getDuration());
			resultVOICE.setFileSize(tmpVOICE.getFileSize());
			result = resultVOICE;
			break;
		case IMAGE:
			ChatMediaImageInfo resultIMAGE = new ChatMediaImageInfo();
			RongChatMediaImageInfo tmpIMAGE = (RongChatMediaImageInfo)rongMedia;
			resultIMAGE.setFileSize(tmpIMAGE.getFileSize());
			resultIMAGE.setHeight(tmpIMAGE.getHeight());
			resultIMAGE.setWidth(tmpIMAGE.getWidth());
			result = resultIMAGE;
			break;
		case TEXT:
			result = new ChatMediaTextInfo();
			break;
		case LOCATION:
			ChatMediaLocationInfo resultLOCATION = new ChatMediaLocationInfo();
			RongChatMediaLocationInfo tmpLOCATION = (RongChatMediaLocationInfo)rongMedia;
			resultLOCATION.setFileSize(tmpLOCATION.getFileSize());
			resultLOCATION.setImgHeight(tmpLOCATION.getImgHeight());
			resultLOCATION.setImgWidth(tmpLOCATION.getImgWidth());
			resultLOCATION.setLatitude(tmpLOCATION.getLatitude());
			resultLOCATION.setLocation(tmpLOCATION.getLocation());
			resultLOCATION.setLongitude(tmpLOCATION.getLongitude());
			result = resultLOCATION;
			break;
		case VIDEO:
			ChatMediaVideoInfo resultVIDEO = new ChatMediaVideoInfo();;
			RongChatMediaVideoInfo tmpVIDEO = (RongChatMediaVideoInfo)rongMedia;
			resultVIDEO.setDuration(tmpVIDEO.getDuration());
			resultVIDEO.setFileSize(tmpVIDEO.getFileSize());
			resultVIDEO.setImgHeight(tmpVIDEO.getImgHeight());
			resultVIDEO.setImgWidth(tmpVIDEO.getImgWidth());
			result = resultVIDEO;
			break;
		case COMPOSITION:
			ChatMediaCompositionInfo resultCOMPOSITION = new ChatMediaCompositionInfo();;
			RongChatMediaCompositionInfo tmpCOMPOSITION = (RongChatMediaCompositionInfo)rongMedia;
			resultCOMPOSITION.setNickName(tmpCOMPOSITION.getNickName());
			resultCOMPOSITION.setSongId(tmpCOMPOSITION.getSongId());
			resultCOMPOSITION.setSongName(tmpCOMPOSITION.getSongName());
			resultCOMPOSITION.setSongPath(tmpCOMPOSITION.getSongPath());
			result = resultCOMPOSITION;
			break;
		case LIVE:
			ChatMediaLiveInfo resultLIVE = new ChatMediaLiveInfo();;
			RongChatMediaLiveInfo tmpLIVE = (RongChatMediaLiveInfo)rongMedia;
			resultLIVE.setEndTime(tmpLIVE.getEndTime());
			resultLIVE.setOnline(tmpLIVE.getOnline());
			resultLIVE.setStartTime(tmpLIVE.getStartTime());
			resultLIVE.setUid(tmpLIVE.getUid());
			result = resultLIVE;
			break;
		case GIFT:
			result = new ChatMediaGiftInfo();
			break;
		case PROP:
			result = new ChatMediaPropInfo();
			break;
		case NOTICE:
			result = new ChatMediaNoticeInfo();
			break;
		case GROUPSHARE:
			ChatMediaGroupShareInfo resultGROUPSHARE = new ChatMediaGroupShareInfo();;
			RongChatMediaGroupShareInfo tmpGROUPSHARE = (RongChatMediaGroupShareInfo)rongMedia;
			resultGROUPSHARE.setGroupDesc(tmpGROUPSHARE.getGroupDesc());
			resultGROUPSHARE.setGroupHead(tmpGROUPSHARE.getGroupHead());
			resultGROUPSHARE.setGroupId(tmpGROUPSHARE.getGroupId());
			resultGROUPSHARE.setGroupName(tmpGROUPSHARE.getGroupName());
			resultGROUPSHARE.setGuid(tmpGROUPSHARE.getGuid());
			resultGROUPSHARE.setMaxMember(tmpGROUPSHARE.getMaxMember());
			resultGROUPSHARE.setNumMember(tmpGROUPSHARE.getNumMember());
			result = resultGROUPSHARE;;
			break;
		case PAGE:
			ChatMediaPageInfo resultPAGE = new ChatMediaPageInfo();;
			RongChatMediaPageInfo tmpPAGE = (RongChatMediaPageInfo)rongMedia;
			resultPAGE.setImage(tmpPAGE.getImage());
			resultPAGE.setTitle(tmpPAGE.getTitle());
			resultPAGE.setUrl(tmpPAGE.getUrl());
			result = resultPAGE;
			break;
		case GROUP_CHECK:
			result = new ChatMediaGroupCheckInfo();
			break;
		case HTML:
			result = new ChatMediaHtmlInfo();
			break;
		default:
			result = new ChatMediaInfo();
			break;
		}
		return result;
	}
	
	/**
	 * Copies the fields that every message type shares. toUserIds must be non-null. When it has
	 * entries, only the first becomes toUserId; when it is empty, toUserId is left unset. The
	 * message type is also set here from the source code, so the subclass and its type field come
	 * from the same int.
	 */
	private static final void buildCommonChatmMessage(RongMessage rongMessage, ChatMessage chatMessage){
		RongBaseContentBody rongContent = rongMessage.getContent();
		if(rongMessage.getToUserIds().size() > 0){
			chatMessage.setToUserId(rongMessage.getToUserIds().get(0));
		}
		chatMessage.setFromUserId(rongContent.getFromUserId());
		chatMessage.setFromUserNickName(rongContent.getFromUserNickName());
		chatMessage.setFromUserHeadImgPath(rongContent.getFromUserHeadImgPath());
		chatMessage.setSubject(rongContent.getSubject());
		chatMessage.setBody(rongContent.getBody());
		chatMessage.setMessageCategory(ChatMessageDisplayCategory.fromInt(rongContent.getMessageCategory()));
		chatMessage.setMessageType(ChatMessageType.fromInt(rongContent.getSource()));
		// Media is decoded with the type from the body's mediaType code rather than from the media
		// object, which is passed in only to be cast and read.
		chatMessage.setMediaInfo(buildChatMediaFromRongMedia(ChatMediaType.fromInt(rongContent.getMediaType()), rongContent.getMediaInfo()));
	}
	
	/** 构建融云媒体实体信息 */
	public static RongChatMediaInfo buildRongMediaFromChatMedia(ChatMediaInfo chatMediaInfo){
		// The type is read from the media object itself, so its runtime class must match that type
		// for the cast in each case to succeed.
		ChatMediaType mediaType = chatMediaInfo.getMediaType();
		RongChatMediaInfo result = null;
		switch(mediaType){
		case VOICE:
			RongChatMediaVoiceInfo resultVOICE = new RongChatMediaVoiceInfo();
			ChatMediaVoiceInfo tmpVOICE = (ChatMediaVoiceInfo)chatMediaInfo;
			resultVOICE.setDuration(tmpVOICE.getDuration());
			resultVOICE.setFileSize(tmpVOICE.getFileSize());
			result = resultVOICE;
			break;
		case IMAGE:
			RongChatMediaImageInfo resultIMAGE = new RongChatMediaImageInfo();
			ChatMediaImageInfo tmpIMAGE = (ChatMediaImageInfo)chatMediaInfo;
			resultIMAGE.setFileSize(tmpIMAGE.getFileSize());
			resultIMAGE.setHeight(tmpIMAGE.getHeight());
			resultIMAGE.setWidth(tmpIMAGE.getWidth());
			result = resultIMAGE;
			break;
		// Text, gift, prop, notice, group check and HTML carry no type-specific fields, so only an
		// empty instance is made.
		case TEXT:
			result = new RongChatMediaTextInfo();
			break;
		case LOCATION:
			RongChatMediaLocationInfo resultLOCATION = new RongChatMediaLocationInfo();
			ChatMediaLocationInfo tmpLOCATION = (ChatMediaLocationInfo)chatMediaInfo;
			resultLOCATION.setFileSize(tmpLOCATION.getFileSize());
			resultLOCATION.setImgHeight(tmpLOCATION.getImgHeight());
			resultLOCATION.setImgWidth(tmpLOCATION.getImgWidth());
			resultLOCATION.setLatitude(tmpLOCATION.getLatitude());
			resultLOCATION.setLocation(tmpLOCATION.getLocation());
			resultLOCATION.setLongitude(tmpLOCATION.getLongitude());
			result = resultLOCATION;
			break;
		case VIDEO:
			RongChatMediaVideoInfo resultVIDEO = new RongChatMediaVideoInfo();;
			ChatMediaVideoInfo tmpVIDEO = (ChatMediaVideoInfo)chatMediaInfo;
			resultVIDEO.setDuration(tmpVIDEO.getDuration());
			resultVIDEO.setFileSize(tmpVIDEO.getFileSize());
			resultVIDEO.setImgHeight(tmpVIDEO.getImgHeight());
			resultVIDEO.setImgWidth(tmpVIDEO.getImgWidth());
			result = resultVIDEO;
			break;
		case COMPOSITION:
			RongChatMediaCompositionInfo resultCOMPOSITION = new RongChatMediaCompositionInfo();;
			ChatMediaCompositionInfo tmpCOMPOSITION = (ChatMediaCompositionInfo)chatMediaInfo;
			resultCOMPOSITION.setNickName(tmpCOMPOSITION.getNickName());
			resultCOMPOSITION.setSongId(tmpCOMPOSITION.getSongId());
			resultCOMPOSITION.setSongName(tmpCOMPOSITION.getSongName());
			resultCOMPOSITION.setSongPath(tmpCOMPOSITION.getSongPath());
			result = resultCOMPOSITION;
			break;
		case LIVE:
			RongChatMediaLiveInfo resultLIVE = new RongChatMediaLiveInfo();;
			ChatMediaLiveInfo tmpLIVE = (ChatMediaLiveInfo)chatMediaInfo;
			resultLIVE.setEndTime(tmpLIVE.getEndTime());
			resultLIVE.setOnline(tmpLIVE.getOnline());
			resultLIVE.setStartTime(tmpLIVE.getStartTime());
			resultLIVE.setUid(tmpLIVE.getUid());
			result = resultLIVE;
			break;
		case GIFT:
			result = new RongChatMediaGiftInfo();
			break;
		case PROP:
			result = new RongChatMediaPropInfo();
			break;
		case NOTICE:
			result = new RongChatMediaNoticeInfo();
			break;
		case GROUPSHARE:
			RongChatMediaGroupShareInfo resultGROUPSHARE = new RongChatMediaGroupShareInfo();;
			ChatMediaGroupShareInfo tmpGROUPSHARE = (ChatMediaGroupShareInfo)chatMediaInfo;
			resultGROUPSHARE.setGroupDesc(tmpGROUPSHARE.getGroupDesc());
			resultGROUPSHARE.setGroupHead(tmpGROUPSHARE.getGroupHead());
			resultGROUPSHARE.setGroupId(tmpGROUPSHARE.getGroupId());
			resultGROUPSHARE.setGroupName(tmpGROUPSHARE.getGroupName());
			resultGROUPSHARE.setGuid(tmpGROUPSHARE.getGuid());
			resultGROUPSHARE.setMaxMember(tmpGROUPSHARE.getMaxMember());
			resultGROUPSHARE.setNumMember(tmpGROUPSHARE.getNumMember());
			result = resultGROUPSHARE;;
			break;
		case PAGE:
			RongChatMediaPageInfo resultPAGE = new RongChatMediaPageInfo();;
			ChatMediaPageInfo tmpPAGE = (ChatMediaPageInfo)chatMediaInfo;
			resultPAGE.setImage(tmpPAGE.getImage());
			resultPAGE.setTitle(tmpPAGE.getTitle());
			resultPAGE.setUrl(tmpPAGE.getUrl());
			result = resultPAGE;
			break;
		case GROUP_CHECK:
			result = new RongChatMediaGroupCheckInfo();
			break;
		case HTML:
			result = new RongChatMediaHtmlInfo();
			break;
		default:
			result = new RongChatMediaInfo();
			break;
		}
		// This runs after the switch, so every case, the default included, carries the type of the
		// source media.
		result.setMediaType(mediaType);
		return result;
	}


}

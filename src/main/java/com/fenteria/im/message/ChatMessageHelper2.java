/*
 * Builds conversation-list entries for the public room, a group and a one-to-one chat, derives
 * display text (preview summary, conversation title, category label, media description) for stored
 * chat messages, and deletes from the per-user message storage. getMessageSummary prefixes the
 * sender nickname and hands its cleaned body to getMediaDescription as the fallback text.
 * getConversationTitle uses getCategoryLabel and replaces an empty label with a generic one. The
 * delete methods reject null arguments, then go through deleteFromStorage, which opens the current
 * user's storage via getMessageStorage and closes it afterwards. The class holds no fields, so all
 * state lives in the AppConfig user info and the storage.
 */
package com.fenteria.im.message;

import com.fenteria.im.chat.ChatManager;
import com.fenteria.im.model.ImGroup;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.message.media.ChatMediaLocationInfo;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;

import org.json.JSONObject;

public final class ChatMessageHelper2 {

    /**
     * Joins the public room first, then wraps an outgoing room message from the current user, with
     * empty subject and body, in an entity and a list item. Both use the participant id "public",
     * so deleteConversation on this item targets "public" with ROOM_MESSAGE. The item is pinned on
     * top, stamped with the current time and has zero unread.
     */
    public static ChatMessageMessageListItem createRoomMessage() {
        ChatManager.getInstance().joinRoom();

        RoomChatMessage roomMessage = new RoomChatMessage();
        roomMessage.setFromUserId(AppConfig.getUserInfo().uid);
        roomMessage.setToUserId("public");
        roomMessage.setSubject("");
        roomMessage.setBody("");
        //Set current user nick name and head image
        roomMessage.setFromUserNickName(AppConfig.getUserInfo().nickName);
        roomMessage.setFromUserHeadImgPath(AppConfig.getUserInfo().headImgPath);

        roomMessage.setOnTop(true);

        ChatMessageEntityItem current = new ChatMessageEntityItem();
        current.setMessageEntity(roomMessage);
        current.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
        current.setParticipantId("public");

        ChatMessageMessageListItem last = new ChatMessageMessageListItem();
        last.setEntityItem(current);
        last.setLastModifyTime(System.currentTimeMillis());
        last.setParticipantId("public");
        last.setUnreadMessageCount(0);
        last.setMessageType(ChatMessageType.ROOM_MESSAGE);

        return last;
    }

    /**
     * The group id becomes the participant id of both entity and list item, and the current user
     * is the recipient. Unlike createRoomMessage, no direction, timestamp or unread count is set
     * here.
     */
    public static ChatMessageMessageListItem createGroupMessage(ImGroup group) {
        UserInfo userInfo = AppConfig.getUserInfo();
        GroupChatMessage groupMessage = new GroupChatMessage();
        groupMessage.setGroupId(group.uid);
        groupMessage.setGroupName(group.name);
        groupMessage.setGroupImageHead(group.head);
        groupMessage.setToUserId(userInfo.uid);

        ChatMessageEntityItem current = new ChatMessageEntityItem();
        current.setMessageEntity(groupMessage);
        current.setParticipantId(groupMessage.getGroupId());

        ChatMessageMessageListItem listItem = new ChatMessageMessageListItem();
        listItem.setEntityItem(current);
        listItem.setParticipantId(current.getParticipantId());
        listItem.setMessageType(ChatMessageType.GROUP_MESSAGE);

        return listItem;
    }

    /**
     * The other player is the sender and the current user the recipient, while the entity is
     * marked OUTGOING. The player's uid is the participant id, and the player's JSON form is
     * attached to the entity as its user info.
     */
    public static ChatMessageMessageListItem createPersonalMessage(Player player) {
        P2PChatMessage chatMessage = new P2PChatMessage();
        chatMessage.setFromUserId(player.uid);
        chatMessage.setToUserId(AppConfig.getUserInfo().uid);

        //Set nick name and head image path for the other user
        chatMessage.setFromUserNickName(player.nickName);
        chatMessage.setFromUserHeadImgPath(player.headImgPath);

        ChatMessageEntityItem current = new ChatMessageEntityItem();
        current.setMessageEntity(chatMessage);
        current.setParticipantId(chatMessage.getFromUserId());
        current.setUserInfo(player.toJsonString());
        current.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);

        ChatMessageMessageListItem listItem = new ChatMessageMessageListItem();
        listItem.setEntityItem(current);
        listItem.setParticipantId(current.getParticipantId());
        listItem.setMessageType(ChatMessageType.PERSONAL_MESSAGE);

        return listItem;
    }

    /**
     * Opens the tab-0 storage for myUser.
     */
    public static ChatMessageStorageAndroid getMessageStorage(UserInfo myUser) {
        return ChatMessageHelper2.getMessageStorage(myUser, 0);
    }

    /**
     * Synchronized on the class. A null user gives null. Every tab value, including 0, falls into
     * one case that names the storage after the uid, so uid "42" gives "Messages42" and each user
     * has a separate store. Each call creates a new storage object, which the caller must close,
     * as deleteFromStorage does.
     */
    public synchronized static ChatMessageStorageAndroid getMessageStorage(UserInfo myUser, int currentTab) {
        if (myUser == null) {
            return null;
        } else {
            String storageName = null;

            switch (currentTab) {
                case 0:
                default:
                    storageName = "Messages" + myUser.uid;
                    break;
            }

            return new ChatMessageStorageAndroid(MApplication.getInstance(), storageName);
        }
    }

    /**
     * Voice, image and video get a fixed label, and LOCATION gets the location text. COMPOSITION,
     * GIFT and PROP take a field from JSON; any other type, or a failed parse, returns
     * defaultDescription unchanged. COMPOSITION parses defaultDescription itself, while GIFT and
     * PROP parse the message body.
     */
    public static String getMediaDescription(ChatMessage message, String defaultDescription) {
        String description = defaultDescription;
        ChatMediaType mediaType = message.getMediaInfo().getMediaType();
        switch (mediaType) {
            case VOICE:
                description = "语音";
                break;
            case IMAGE:
                description = "图片";
                break;
            case VIDEO:
                description = "视频";
                break;
            case LOCATION:
                ChatMediaLocationInfo mediaLocationInfo = (ChatMediaLocationInfo) message.getMediaInfo();
                description = mediaLocationInfo.getLocation();
                break;
            case COMPOSITION:
                try {
                    CompositionList composition = new CompositionList(
                            new JSONObject(defaultDescription));
                    description = composition.songName;
                } catch (Exception e) {

                }
                break;
            case GIFT:
                try {
                    JSONObject json = new JSONObject(message.getBody());
                    // optString returns an empty string, not the default description, when
                    // "content" is absent.
                    description = json.optString("content");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PROP:
                try {
                    JSONObject json = new JSONObject(message.getBody());
                    description = json.optString("body");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GROUPSHARE:
                description = message.getSubject();
                break;
            default:
                break;
        }

        return description;
    }

    /**
     * A null or unmapped category gives an empty string, which getConversationTitle treats as
     * having no label and replaces with its own generic title.
     */
    public static String getCategoryLabel(ChatMessageDisplayCategory category) {
        if (category == null) {
            return "";
        }
        switch (category) {
            case ASSISTANT:
                return "演唱汇小秘书";
            case ALBUM:
                return "相册求更多消息";
            case RANKING:
                return "作品上榜消息";
            case UPGRADE:
                return "用户升级消息";
            case GIFT:
                return "用户送礼消息";
            case RELATIONSHIP:
                return "用户关注消息";
            case SHARE:
                return "作品转发消息";
            case COMMENT:
                return "评论消息";
			case COMPOSITION:
				return "好友上传作品消息";
			case CHOROUS:
				return "合唱消息";
			case GOLD:
				return "金币消息";
			case GROUP:
				return "群通知";
            default:
                return "";
        }
    }

    /**
     * Builds the one-line preview "nickname：text". Room, group, user-event and system messages
     * take the sender nickname, and other types get no prefix. The body is cleaned per type below
     * and then passed to getMediaDescription as the fallback, so media messages still show their
     * media label.
     */
    public static String getMessageSummary(ChatMessageEntityItem item) {
        ChatMessage message = item.getMessageEntity();
        String displayBody = message.getBody();
        String username = "";

        switch (message.getMessageType()) {
            case ROOM_MESSAGE:
            case GROUP_MESSAGE:
                username = message.getFromUserNickName();
                break;
            case USER_EVENT_MESSAGE:
                username = message.getFromUserNickName();
                if (((UserEventMessage) message).getCommandType() == ChatMessageCommandType.REDIRECT_TO_COMMENT_REPLY_LIST) {//we show content only for this
                    try {
                        // A body that is not JSON throws here, and the raw body is kept for the
                        // divider step.
                        JSONObject json = new JSONObject(displayBody);
                        displayBody = json.optString("content");
                    } catch (Exception e) {

                    }
                }
                // Keep only the text after the divider
                if (displayBody.contains("_*#_")) {
                    // The divider is four characters long, so +4 starts right after its first
                    // occurrence: "Tom_*#_liked your song" becomes "liked your song".
                    displayBody = displayBody.substring(displayBody.indexOf("_*#_") + 4, displayBody.length());
                }
                // For these command types the content is read again from the original body, not
                // the trimmed text. It replaces the result above whenever the body parses as JSON;
                // otherwise the trimmed text stays.
                ChatMessageCommandType commandType = ((UserEventMessage) message).getCommandType();
                if (commandType == ChatMessageCommandType.REDIRECT_TO_GROUP_APPROVE || commandType == ChatMessageCommandType.REDIRECT_TO_GROUP_CHAT || commandType == ChatMessageCommandType.COMMAND_UNKNOWN) {//we show content only for this
                    try {
                        JSONObject json = new JSONObject(message.getBody());
                        displayBody = json.optString("content");
                    } catch (Exception e) {

                    }
                }
                break;
            case SYSTEM_MESSAGE:
                username = message.getFromUserNickName();
                // A chorus invitation is rewritten into a sentence built from the chorus name and
                // song name. If the body does not parse, the raw body is kept.
                if (((SystemMessage) message).getCommandType() == ChatMessageCommandType.REDIRECT_TO_CHORUS_PAGE) {
                    try {
                        JSONObject json = new JSONObject(displayBody);
                        ChorusEntity chorus = new ChorusEntity(json);
                        displayBody = "您的好友" + chorus.name + "刚刚发起了一个合唱《" + chorus.songName + "》，快去和他合唱一曲吧";
                    } catch (Exception e) {

                    }
                }
                if (((SystemMessage) message).getCommandType() == ChatMessageCommandType.REDIRECT_TO_CHORUS_PAGE_FROM_NEW_COMPOSITION) {
                    try {
                        // Takes the text after the first "},{" and keeps its opening brace, so
                        // "{a},{b}" yields "{b}", which is then parsed as JSON.
                        String value = displayBody.substring(displayBody.indexOf("},{") + 2, displayBody.length());
                        // Assigned before parsing, so a malformed second object still shows this
                        // generic sentence instead of the raw body.
                        displayBody = "根据您发起的合唱生成了新的作品";
                        JSONObject json = new JSONObject(value);
                        // The empty-string defaults keep the sentence readable when either field
                        // is missing.
                        displayBody = json.optString("playerName", "") + "根据您发起的合唱生成了新的作品《" + json.optString("compositionName", "") + "》";
                    } catch (Exception e) {

                    }
                }
                break;
            default:
                break;
        }

        // The full-width colon is added only when a nickname was found, so types without a sender
        // show the bare text.
        username = username.length() > 0 ? username
                + "：" : username;

        return username
                + getMediaDescription(message, displayBody);
    }

    /**
     * A null message type, or any type not listed, uses the nickname of the Player rebuilt from
     * the item. Room messages get a fixed lobby label and groups their group name. For user-event
     * and system messages, isAssistanct forces the generic label; otherwise the category label is
     * used, and the generic one only when that label is empty.
     */
    public static String getConversationTitle(ChatMessageEntityItem item, boolean isAssistanct) {
        ChatMessage message = item.getMessageEntity();

        String title = "";

        if (message.getMessageType() == null) {
            return Player.fromChatItem(item).nickName;
        } else {
            switch (message.getMessageType()) {
                case ROOM_MESSAGE:
                    title = "大厅";
                    break;
                case GROUP_MESSAGE:
                    title = ((GroupChatMessage) message).getGroupName();
                    break;
                case USER_EVENT_MESSAGE:
                    if (isAssistanct) {
                        title = "好友消息";
                    } else {
                        title = getCategoryLabel(((UserEventMessage) message).getMessageCategory());
                        if (title.length() == 0) {
                            title = "好友消息";
                        }
                    }
                    break;
                case SYSTEM_MESSAGE:
                    if (isAssistanct) {
                        title = "个人消息";
                    } else {
                        title = getCategoryLabel(((SystemMessage) message).getMessageCategory());
                        if (title.length() == 0) {
                            title = "个人消息";
                        }
                    }
                    break;
                default:
                    title = Player.fromChatItem(item).nickName;
                    break;
            }
        }

        return title;
    }

    /**
     * Each delete method short-circuits on a null argument and returns false without opening
     * storage; otherwise the result comes from deleteFromStorage.
     */
    public static boolean deleteMessagesByType(ChatMessageType messageType) {
        return messageType != null && deleteFromStorage(storage -> storage.deleteMessageByType(messageType));
    }

    /**
     * Deletes by the list item's participant id and message type together, and both must be
     * non-null.
     */
    public static boolean deleteConversation(ChatMessageMessageListItem conversation) {
        return conversation.getParticipantId() != null && conversation.getMessageType() != null
                && deleteFromStorage(storage -> storage.deleteMessagesByIdentity(conversation.getParticipantId(),
                        conversation.getMessageType()));
    }

    public static boolean deleteMessageById(String messageId) {
        return messageId != null && deleteFromStorage(storage -> storage.deleteMessageByMessageId(messageId));
    }

    /**
     * Runs delete on the current user's storage and closes it, even when delete throws. Returns
     * false when there is no current user.
     */
    private static boolean deleteFromStorage(java.util.function.Consumer<ChatMessageStorageAndroid> delete) {
        // Always the default tab, so this targets the "Messages" + uid store of the current user.
        ChatMessageStorageAndroid storage = getMessageStorage(AppConfig.getUserInfo());
        if (storage == null) {
            return false;
        }
        try {
            delete.accept(storage);
            // True means only that delete returned without throwing. An exception still propagates
            // once the finally block has closed the storage.
            return true;
        } finally {
            storage.closeStorage();
        }
    }
}

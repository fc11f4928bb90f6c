/*
 * Turns stored chat messages into conversation-list text, and builds the placeholder list items
 * and per-user storage that the list works with. GetTitle and GetContent read a
 * ChatMessageEntityItem and branch on its message type. GetContent passes its text through
 * getShortContent, which swaps in a label for media messages, and GetTitle falls back on
 * getMessageTitle for per-category names. The getChatMessageMessageListItem overloads and the
 * build* methods each wrap a message in an entity item and a list item, and give the list item the
 * entity's participant id where one is set. Storage is opened anew on every call for the current
 * user, and the delete methods close it after use.
 */
package com.fenteria.im.util;

import com.fenteria.im.manager.XmppManagerNew;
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
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;

import org.json.JSONObject;

public final class MessageUtil {

    /**
     * 得到消息的标题
     * 
     * @param entityItem
     * @param isSystem
     *            是否按分类显示标题
     */
    public static String GetTitle(ChatMessageEntityItem entityItem, boolean isSystem) {
        String title = "";

        ChatMessage entity = entityItem.getMessageEntity();
        // A null message type goes to the else branch. Like PERSONAL_MESSAGE and any type without
        // a case, that branch titles the row with the peer's nickname from Player.getPlayer.
        if (entity.getMessageType() != null) {
            switch (entity.getMessageType()) {
            case PERSONAL_MESSAGE:
                Player player = Player.getPlayer(entityItem);
                title = player.nickName;
                break;
            case GROUP_MESSAGE:
                title = ((GroupChatMessage) entity).getGroupName();
                break;
            case ROOM_MESSAGE:
                title = "大厅";
                break;
            case SYSTEM_MESSAGE:
                // With isSystem, the title names the bucket the message is grouped under, and the
                // assistant category gets its own title. Without it, the per-category title from
                // getMessageTitle is used, and an empty result falls back to the bucket name.
                if (isSystem) {
                    title = "个人消息";
                    if (entity.getMessageCategory() == ChatMessageDisplayCategory.ASSISTANT) {
                        title = "演唱汇官方通知";
                    }
                } else {
                    title = getMessageTitle(((SystemMessage) entity).getMessageCategory());
                    if (title.length() == 0) {
                        title = "个人消息";
                    }
                }
                break;
            case USER_EVENT_MESSAGE:
                // User events follow the same scheme: GROUP and K_GOD categories get their own
                // bucket titles, and every other category shares the friend-message title.
                if (isSystem) {
                    title = "好友消息";
                    if (entity.getMessageCategory() == ChatMessageDisplayCategory.GROUP) {
                        title = "群通知";
                    } else if (entity.getMessageCategory() == ChatMessageDisplayCategory.K_GOD) {
                        title = "约唱";
                    }
                } else {
                    title = getMessageTitle(((UserEventMessage) entity).getMessageCategory());
                    if (title.length() == 0) {
                        title = "好友消息";
                    }
                }
                break;
            default:
                player = Player.getPlayer(entityItem);
                title = player.nickName;
                break;
            }
        } else {
            Player player = Player.getPlayer(entityItem);
            title = player.nickName;
        }
        return title;
    }

    /**
     * 得到消息的内容
     * 
     * @param entityItem
     */
    public static String GetContent(ChatMessageEntityItem entityItem) {
        // The message type must be non-null here, because switching on a null enum throws
        // NullPointerException.
        ChatMessage entity = entityItem.getMessageEntity();
        String content = entity.getBody();
        // The prefix stays empty for personal messages and for any type without a case, so those
        // rows show only the body.
        String prefix = "";
        switch (entity.getMessageType()) {
        case PERSONAL_MESSAGE:
            break;
        case GROUP_MESSAGE:
        case ROOM_MESSAGE:
            prefix = entity.getFromUserNickName();
            break;
        case USER_EVENT_MESSAGE:
            prefix = entity.getFromUserNickName();
            // Comment-reply events carry a JSON body, and its content field replaces the text; if
            // parsing fails, the raw body is kept.
            if (((UserEventMessage) entity).getCommandType() == ChatMessageCommandType.REDIRECT_TO_COMMENT_REPLY_LIST) {
                try {
                    content = new JSONObject(content).optString("content");
                } catch (Exception e) {
                }

            }
            // Only the text after the first _*#_ marker is kept, and 4 is the marker's length, so
            // "ab_*#_hi" becomes "hi".
            if (content.contains("_*#_")) {
                content = content.substring(content.indexOf("_*#_") + 4, content.length());
            }
            ChatMessageCommandType type = ((UserEventMessage) entity).getCommandType();
            // For these command types the content field is read again from the original body,
            // which overrides the marker trim. optString gives an empty string when the field is
            // absent, and a parse failure leaves the earlier text in place.
            if (type == ChatMessageCommandType.REDIRECT_TO_GROUP_APPROVE
                    || type == ChatMessageCommandType.REDIRECT_TO_GROUP_CHAT
                    || type == ChatMessageCommandType.COMMAND_UNKNOWN) {
                try {
                    content = new JSONObject(entity.getBody()).optString("content");
                } catch (Exception e) {
                }
            }
            break;
        case SYSTEM_MESSAGE:
            prefix = entity.getFromUserNickName();
            if (((SystemMessage) entity).getCommandType() == ChatMessageCommandType.REDIRECT_TO_CHORUS_PAGE) {
                try {
                    // A chorus invitation is rebuilt into a sentence from the ChorusEntity's name
                    // and songName; if that fails, the raw body is shown.
                    JSONObject json = new JSONObject(content);
                    ChorusEntity chorus = new ChorusEntity(json);
                    content = "您的好友" + chorus.name + "刚刚发起了一个合唱《" + chorus.songName + "》，快去和他合唱一曲吧";
                } catch (Exception e) {
                }
            } else if (((SystemMessage) entity).getCommandType() == ChatMessageCommandType.REDIRECT_TO_CHORUS_PAGE_FROM_NEW_COMPOSITION) {
                try {
            		// The body holds two JSON objects joined by a comma, and indexOf("},{") + 2
            		// lands on the second object's opening brace. For example,
            		// {..},{"playerName":"A"} yields {"playerName":"A"}. If the marker is absent,
            		// -1 + 2 skips only the first character.
            		String json2String = content.substring(content.indexOf("},{") + 2, content.length());
            		// The generic sentence is assigned before parsing, so it remains as the
            		// content if the second object fails to parse.
            		content = "根据您发起的合唱生成了新的作品";
            		JSONObject json2 = new JSONObject(json2String);
            		content = json2.optString("playerName", "") + "根据您发起的合唱生成了新的作品" +"《"+ json2.optString("compositionName", "")+"》";
                } catch (Exception e) {
                }
            }

            break;
        default:
            break;
        }
        // A full-width colon separates the sender from the text only when there is a sender name.
        if (prefix.length() > 0) {
            prefix += "：";
        }
        // getShortContent may replace the text entirely for media messages, while the prefix is
        // kept.
        return prefix + getShortContent(entity, content);
    }

    /**
     * Returns a short label for the message's media kind, or the given content for LIVE and for
     * kinds without a case. Gift messages read the content field of the JSON body and prop
     * messages read its body field; on a parse error the stack trace is printed and the passed
     * content is returned unchanged. Composition and group-share messages show their subject.
     */
    public static String getShortContent(ChatMessage entity, String content) {
        ChatMediaType chatMediaType = entity.getMediaInfo().getMediaType();
        switch (chatMediaType) {
        case IMAGE:
            content = "图片";
            break;
        case VIDEO:
            content = "视频";
            break;
        case VOICE:
            content = "语音";
            break;
        case LOCATION:
            // The cast relies on LOCATION media info being a ChatMediaLocationInfo; the row then
            // shows its location string.
            ChatMediaLocationInfo clocInfo = (ChatMediaLocationInfo) entity.getMediaInfo();
            content = clocInfo.getLocation();
            break;
        case COMPOSITION:
            content = entity.getSubject();
            break;
        case LIVE:
            break;
        case GIFT:
            try {
                content = new JSONObject(entity.getBody()).optString("content");
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        case PROP:
            try {
                content = new JSONObject(entity.getBody()).optString("body");
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case GROUPSHARE:
            content = entity.getSubject();
            break;
        default:
            break;
        }
        return content;
    }

    /**
     * Maps a display category to its list title. Null and categories without a case give an empty
     * string, which GetTitle treats as a signal to use the bucket title.
     */
    public static String getMessageTitle(ChatMessageDisplayCategory type) {
        if (type == null) {
            return "";
        }
        String title = "";
        switch (type) {
        case COMMENT:
            title = "评论消息";
            break;
        case SHARE:
            title = "作品转发消息";
            break;
        case RELATIONSHIP:
            title = "新的粉丝";
            break;
        case GIFT:
            title = "用户送礼消息";
            break;
        case ALBUM:
            title = "相册求更多消息";
            break;
        case COMPOSITION:
            title = "好友上传作品消息";
            break;
        case CHOROUS:
            title = "合唱消息";
            break;
        case GOLD:
            title = "金币消息";
            break;
        case DIAMOND:
            title = "钻石消息";
            break;
        case UPGRADE:
            title = "用户升级消息";
            break;
        case RANKING:
            title = "作品上榜消息";
            break;
        case ASSISTANT:
            title = "演唱汇小秘书";
            break;
        case GROUP:
            title = "群通知";
            break;
        default:
            break;
        }
        return title;
    }

    /**
     * Builds a list item for opening a group chat: a fresh GroupChatMessage addressed to the
     * current user, carrying the group's id, name and head image. The group id becomes the
     * participant id of both items.
     */
    public static ChatMessageMessageListItem getChatMessageMessageListItem(ImGroup group) {
        UserInfo user = Constants.getUser();

        GroupChatMessage msg = new GroupChatMessage();
        msg.setGroupId(group.uid);
        msg.setGroupName(group.name);
        msg.setGroupImageHead(group.head);
        msg.setToUserId(user.uid);

        ChatMessageEntityItem cmei = new ChatMessageEntityItem();
        cmei.setMessageEntity(msg);
        cmei.setParticipantId(msg.getGroupId());

        ChatMessageMessageListItem cmmli = new ChatMessageMessageListItem();
        cmmli.setEntityItem(cmei);
        cmmli.setParticipantId(cmei.getParticipantId());
        cmmli.setMessageType(ChatMessageType.GROUP_MESSAGE);

        return cmmli;
    }

    public static ChatMessageMessageListItem getChatMessageMessageListItem(GroupChatMessage group) {
        UserInfo user = Constants.getUser();

        // This overload changes the passed message itself by setting its recipient to the current
        // user, and then wraps that same object.
        group.setToUserId(user.uid);

        ChatMessageEntityItem cmei = new ChatMessageEntityItem();
        cmei.setMessageEntity(group);
        cmei.setParticipantId(group.getGroupId());

        ChatMessageMessageListItem cmmli = new ChatMessageMessageListItem();
        cmmli.setEntityItem(cmei);
        cmmli.setParticipantId(cmei.getParticipantId());
        cmmli.setMessageType(ChatMessageType.GROUP_MESSAGE);

        return cmmli;
    }

    /**
     * Builds a personal-chat list item keyed by the player's uid. The player's JSON from
     * getToUserJson is stored as the entity's user info, and the direction is OUTGOING.
     */
    public static ChatMessageMessageListItem getChatMessageMessageListItem(Player player) {
        P2PChatMessage p2p = new P2PChatMessage();
        p2p.setFromUserId(player.uid);
        p2p.setToUserId(Constants.getUser().uid);
        p2p.setFromUserNickName(player.nickName);
        p2p.setFromUserHeadImgPath(player.headImgPath);

        // 产生ChatMessageEntityItem
        ChatMessageEntityItem cmei = new ChatMessageEntityItem();
        cmei.setMessageEntity(p2p);
        cmei.setParticipantId(p2p.getFromUserId());
        cmei.setUserInfo(player.getToUserJson());
        cmei.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING);

        ChatMessageMessageListItem cmmli = new ChatMessageMessageListItem();
        cmmli.setEntityItem(cmei);
        cmmli.setParticipantId(cmei.getParticipantId());
        cmmli.setMessageType(ChatMessageType.PERSONAL_MESSAGE);

        return cmmli;

    }

    /**
     * The hall room uses the fixed id public as both recipient and participant id, and
     * checkJoinRoom is called before the item is built.
     */
    public static ChatMessageMessageListItem getChatMessageMessageListItem() {
        String roomJid = "public";
        // 检查是否已加入大厅房间
        XmppManagerNew.getInstance().checkJoinRoom(roomJid);
        
        RoomChatMessage roomMsg = new RoomChatMessage();
        roomMsg.setFromUserId(Constants.getUser().uid);
        roomMsg.setToUserId(roomJid);
        roomMsg.setSubject("");
        roomMsg.setBody("");// 初始化为空
        roomMsg.setFromUserNickName(Constants.getUser().nickName);
        roomMsg.setFromUserHeadImgPath(Constants.getUser().headImgPath);
        // The item is pinned. Below, it also gets the current time as its last-modified time and
        // zero unread messages; the other builders leave both unset.
        roomMsg.setOnTop(true);

        ChatMessageEntityItem cmei = new ChatMessageEntityItem();
        cmei.setMessageEntity(roomMsg);

        cmei.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING);
        cmei.setParticipantId(roomJid);

        ChatMessageMessageListItem cmmli = new ChatMessageMessageListItem();

        cmmli.setEntityItem(cmei);
        cmmli.setLastModifyTime(System.currentTimeMillis());
        cmmli.setParticipantId(roomJid);
        cmmli.setUnreadMessageCount(0);
        cmmli.setMessageType(ChatMessageType.ROOM_MESSAGE);

        return cmmli;
    }

    /**
     * Builds the incoming personal-chat item for the assistant account. It is keyed by
     * Constants.assistantUid, tagged with the ASSISTANT category, and has an empty head image.
     */
    public static ChatMessageMessageListItem buildAssiantMessageListItem() {
        P2PChatMessage p2p = new P2PChatMessage();
        p2p.setFromUserId(Constants.assistantUid);
        p2p.setToUserId(Constants.getUser().uid);
        p2p.setFromUserNickName("演唱汇官方通知");
        p2p.setFromUserHeadImgPath("");
        p2p.setMessageType(ChatMessageType.PERSONAL_MESSAGE);
        p2p.setMessageCategory(ChatMessageDisplayCategory.ASSISTANT);

        // 产生ChatMessageEntityItem
        ChatMessageEntityItem cmei = new ChatMessageEntityItem();
        cmei.setMessageEntity(p2p);
        cmei.setParticipantId(p2p.getFromUserId());
        cmei.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING);

        ChatMessageMessageListItem cmmli = new ChatMessageMessageListItem();
        cmmli.setEntityItem(cmei);
        cmmli.setParticipantId(cmei.getParticipantId());
        cmmli.setMessageType(ChatMessageType.PERSONAL_MESSAGE);

        return cmmli;

    }

    /**
     * Builds an incoming user-event item for one display category. The participant id is "user_"
     * plus the category's getType(), so a type of 3 gives "user_3", and mc must not be null.
     */
    public static ChatMessageMessageListItem buildUserEventMessageByDisplayCategory(
            ChatMessageDisplayCategory mc) {

        UserEventMessage uem = new UserEventMessage();
        uem.setToUserId(Constants.getUser().uid);
        uem.setMessageType(ChatMessageType.USER_EVENT_MESSAGE);
        uem.setMessageCategory(mc);

        // 产生ChatMessageEntityItem
        ChatMessageEntityItem cmei = new ChatMessageEntityItem();
        cmei.setMessageEntity(uem);
        cmei.setParticipantId("user_" + mc.getType());
        cmei.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING);

        ChatMessageMessageListItem cmmli = new ChatMessageMessageListItem();
        cmmli.setEntityItem(cmei);
        cmmli.setParticipantId(cmei.getParticipantId());
        cmmli.setMessageType(ChatMessageType.USER_EVENT_MESSAGE);

        return cmmli;

    }

    /**
     * Builds a bare user-event item with no recipient and no participant id, unlike the
     * per-category variant above.
     */
    public static ChatMessageMessageListItem buildUserEventMessageListItem() {

        UserEventMessage uem = new UserEventMessage();
        uem.setMessageType(ChatMessageType.USER_EVENT_MESSAGE);

        // 产生ChatMessageEntityItem
        ChatMessageEntityItem cmei = new ChatMessageEntityItem();
        cmei.setMessageEntity(uem);
        cmei.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING);

        ChatMessageMessageListItem cmmli = new ChatMessageMessageListItem();
        cmmli.setEntityItem(cmei);
        cmmli.setMessageType(ChatMessageType.USER_EVENT_MESSAGE);

        return cmmli;

    }

    /**
     * Built like buildUserEventMessageListItem, but with a SystemMessage and the SYSTEM_MESSAGE
     * type.
     */
    public static ChatMessageMessageListItem buildSystemMessageListItem() {

        SystemMessage sm = new SystemMessage();
        sm.setMessageType(ChatMessageType.SYSTEM_MESSAGE);

        // 产生ChatMessageEntityItem
        ChatMessageEntityItem cmei = new ChatMessageEntityItem();
        cmei.setMessageEntity(sm);
        cmei.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING);

        ChatMessageMessageListItem cmmli = new ChatMessageMessageListItem();
        cmmli.setEntityItem(cmei);
        cmmli.setMessageType(ChatMessageType.SYSTEM_MESSAGE);

        return cmmli;

    }

    // 每个用户一个数据库
    public static synchronized ChatMessageStorageAndroid initChatMessageStorage(UserInfo user,
            int count) {
        // A null user gives null storage, and the delete methods check for that before using it.
        if (user == null) {
            return null;
        }
        // Each user's messages live in a separate database named Messages followed by the uid. A
        // new storage object is made on every call, so the caller owns it and closes it.
        String dbName = "Messages" + user.uid;
        return new ChatMessageStorageAndroid(MApplication.getInstance(), dbName);
    }

    /**
     * 获取ChatMessageStorageAndroid
     */
    public static ChatMessageStorageAndroid getChatMessageStorage(UserInfo userInfo) {

        return initChatMessageStorage(userInfo, 0);
    }

    /**
     * 删除某个会话的全部消息
     * 
     * @param chatMessageListItem
     */
    public static boolean deleteChatMessageCategory(ChatMessageMessageListItem chatMessageListItem) {
        // Storage is opened for the current user each time. The finally block closes it on every
        // path, including when the delete throws.
        ChatMessageStorageAndroid chatMessageStorage = MessageUtil
                .getChatMessageStorage(Constants.getUser());
        try {
            // Nothing is deleted and false is returned when there is no storage or the item lacks
            // a participant id or type, since the delete needs both to select the conversation.
            if (chatMessageStorage != null && chatMessageListItem.getParticipantId() != null
                    && chatMessageListItem.getMessageType() != null) {
                chatMessageStorage.deleteMessagesByIdentity(chatMessageListItem.getParticipantId(),
                        chatMessageListItem.getMessageType());
                return true;
            }
            return false;
        } finally {
            if (chatMessageStorage != null) {
                chatMessageStorage.closeStorage();
            }
        }
    }

    /**
     * 通过message type删除消息
     * 
     * @param messageType
     *            消息类型
     */
    public static boolean deleteChatMessageByMessageType(ChatMessageType messageType) {
        ChatMessageStorageAndroid chatMessageStorage = MessageUtil
                .getChatMessageStorage(Constants.getUser());
        // A true result only reports that storage was available and a type was given, not that any
        // message matched.
        if (chatMessageStorage != null && messageType != null) {
            chatMessageStorage.deleteMessageByType(messageType);
            chatMessageStorage.closeStorage();
            return true;
        }
        return false;
    }

    /**
     * 通过消息id删除某个消息
     * 
     * @param messageId
     */
    public static boolean deleteChatMessageByMessageId(String messageId) {
        ChatMessageStorageAndroid chatMessageStorage = MessageUtil
                .getChatMessageStorage(Constants.getUser());
        // Removes a single message by id. As above, true only reports that storage and an id were
        // present.
        if (chatMessageStorage != null && messageId != null) {
            chatMessageStorage.deleteMessageByMessageId(messageId);
            chatMessageStorage.closeStorage();
            return true;
        }
        return false;
    }

}

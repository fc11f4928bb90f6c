/*
 * Converts between the app's ChatMessage objects and Smack XMPP Message packets, carrying all
 * metadata as Jive properties stored under the string keys declared below. On receipt,
 * createChatMessageFromXMPPMessage reads the integer "source" property to pick a message subclass.
 * It fills the common fields, then the subclass fields, then builds media info through
 * getMediaInfoFromExtension. On send, createXMPPMessageFromChatMessage mirrors that mapping,
 * computes a push flag, adds bcc recipient lists and writes media properties last through
 * setMediaInfoToExtension. The static logger listener is shared by both conversions, and the is*
 * predicates classify incoming packets by type, extension and source.
 */
package com.fenteria.lib.chat.manager.xmpp;

import com.fenteria.lib.chat.connection.xmpp.XMPPChatConnection;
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
import com.fenteria.lib.chat.message.media.ChatMediaGroupShareInfo;
import com.fenteria.lib.chat.message.media.ChatMediaImageInfo;
import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.message.media.ChatMediaLiveInfo;
import com.fenteria.lib.chat.message.media.ChatMediaLocationInfo;
import com.fenteria.lib.chat.message.media.ChatMediaNoticeInfo;
import com.fenteria.lib.chat.message.media.ChatMediaPropInfo;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.message.media.ChatMediaVideoInfo;
import com.fenteria.lib.chat.message.media.ChatMediaVoiceInfo;

import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.address.packet.MultipleAddresses;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;
import org.jivesoftware.smackx.offline.packet.OfflineMessageInfo;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * XMPP消息工具类
 * 
 */
public class XMPPMessageUtil {

    /**
     * Holds the integer compared against ChatMessageType.getType() on both sides; when it is
     * absent or not an integer, getIntProperty reads it as 0, and the receive chain then falls
     * back to a plain ChatMessage unless some type maps to 0.
     */
    public static final String MESSAGE_ATTR_SOURCE = "source";// 消息源：ChatMessageType

    public static final String MESSAGE_ATTR_DISP_CATEGORY = "msg_display_category";// 对应接口文扣中的“消息分类”字段(参照ChatMessageDisplayCategory)

    /**
     * Read and written only for TV box messages, as an integer event type.
     */
    public static final String MESSAGE_ATTR_TYPE = "type";// TVBOX事件

    /**
     * On receipt this value replaces the packet ID as the message id; on send it is always written
     * from msg.getId(), so both ends agree on the id.
     */
    public static final String MESSAGE_ATTR_UID = "uid";// 数据库里的id

    public static final String MESSAGE_ATTR_MEDIA_TYPE = "media_type";// 媒体信息类型

    /**
     * The meaning depends on the source: it is the sender's nickname for P2P, system, user event
     * and room messages, but the group name for group and live broadcast messages.
     */
    public static final String MESSAGE_ATTR_NICKNAME = "nick_name";// 消息发送人或群组的昵称

    /**
     * Used only by group and live broadcast messages, where nick_name already holds the group
     * name, so the individual sender needs separate keys.
     */
    public static final String MESSAGE_ATTR_ACCOUNT_NAME = "msg_account_name";// 群组中的某个人的昵称

    public static final String MESSAGE_ATTR_AVATAR = "avatar";// 消息发送人或群组的头像

    /**
     * Paired with msg_account_name: the individual sender's avatar inside a group or live
     * broadcast, while avatar holds the group image.
     */
    public static final String MESSAGE_ATTR_ACCOUNT_AVATAR = "msg_account_avatar";// 群组中的某个人的头像

    /**
     * For group and live broadcast messages, this replaces the fromUserId taken from the JID; for
     * user events it replaces it only when non-blank.
     */
    public static final String MESSAGE_ATTR_ACCOUNT_ID = "msg_account_id";// id

    /**
     * Parsed with ChatMessageCommandType.fromInt; an absent value becomes 0 before conversion.
     */
    public static final String MESSAGE_ATTR_REDIRECT_TYPE = "redirect_type";// 服务器接口命令的跳转类型
                                                                            // （该值若不为零，则返回消息item不做显示处理,而只做界面跳转指令）

    public static final String MESSAGE_ATTR_REDIRECT_UID = "redirect_uid";// 服务器接口命令的跳转相关的唯一值

    /**
     * Written as "1" or "0"; on receipt any non-zero integer marks the room message as on top.
     */
    public static final String MESSAGE_ATTR_ON_TOP = "is_on_top";// 是否发给@自己的消息 0为假

    public static final String MESSAGE_ATTR_GROUP_UID = "group_uid";// 群组uid

    /**
     * Shared by image, location and video media; parsed as a float and truncated, so "320.9"
     * becomes 320.
     */
    public static final String MESSAGE_ATTR_MEDIA_WIDTH = "width";// 媒体图片的宽度

    public static final String MESSAGE_ATTR_MEDIA_HEIGHT = "height";// 媒体图片的高度

    /**
     * Duration for both video and voice, parsed with Integer.valueOf, so "3.5" fails and falls
     * back to 0.
     */
    public static final String MESSAGE_ATTR_MEDIA_DRUATION = "second";// 媒体图片持续时间

    public static final String MESSAGE_ATTR_MEDIA_SIZE = "size";// 媒体图片尺寸

    public static final String MESSAGE_ATTR_MEDIA_LATITUDE = "latitude";// 纬度

    public static final String MESSAGE_ATTR_MEDIA_LONGITUDE = "longitude";// 经度

    public static final String MESSAGE_ATTR_MEDIA_LOCATION = "location";// 经纬度那

    public static final String MESSAGE_ATTR_LIVE_START_TIME = "startTime";// 直播时间的属性名

    public static final String MESSAGE_ATTR_LIVE_END_TIME = "endTime";

    public static final String MESSAGE_ATTR_LIVE_ONLINE = "online";

    /**
     * Carries the push decision; on send it is first set from getDeviceAttr4Apns and may then be
     * overwritten by the media info's own flag.
     */
    public static final String MESSAGE_ATTR_PUSHFLAG = "pushFlag";// 推送标记

    /**
     * Default used whenever no flag can be determined, both on receipt and in getDeviceAttr4Apns.
     */
    public static final String MESSAGE_ATTR_PUSHFLAG_OPEN = "1";// 消息体属性，推送标记打开

    /**
     * Debug logging in both conversions is guarded by isDebugEnabled, so the JSON or XML is built
     * only when debug is on.
     */
    protected static final Logger LOGGER = LoggerFactory.getLogger(XMPPMessageUtil.class);

    private static final String ROOM_DOMAIN_PREFIX = "conference.";// 聊天室域名前辍

    /**
     * Null until setLoggerListener is called; both conversions skip the listener when it is null.
     */
    private static ILoggerListener LOGGERLISTENER;

    /**
     * Used only for its element name and namespace when testing packets in isOfflineMessage.
     */
    private static OfflineMessageInfo offlineMessageInstance = new OfflineMessageInfo();

    /**
     * XEP-0082 date-time profile with milliseconds, used by formatDelayMessagetimestamp.
     */
    private static final XMPPXEP0082DatetimeFormatter dateTimeFormatter = XMPPXEP0082DatetimeFormatter.XEP_0082_DATETIME_MILLIS_PROFILE;

    /**
     * 追加送信应答消息的请求
     * 
     * @param message
     * @return
     */
    public static Message appendDeliveryReceiptRequest(Message message) {
        // Adds the receipt-request extension to the same Message instance and returns it, so the
        // call can be chained when building a packet.
        DeliveryReceiptManager.addDeliveryReceiptRequest(message);
        return message;
    }

    /**
     * 从XMPP消息包创建消息
     * 
     * @param xmppMsg
     * @return
     * @throws JSONException
     */
    public static ChatMessage createChatMessageFromXMPPMessage(Message xmppMsg) throws JSONException {
        // All metadata lives in this extension; without it the method returns null rather than a
        // half-filled message, so callers must handle null.
        JivePropertiesExtension propsExt = (JivePropertiesExtension) xmppMsg
                .getExtension("http://www.jivesoftware.com/xmlns/xmpp/properties");
        if (propsExt == null) {
            return null;
        }
        ChatMessage msg = null;
        // 获取消息源
        int msgSource = getIntProperty(propsExt, MESSAGE_ATTR_SOURCE);
        // The subclass chosen here must match the branch chosen in the second chain below, because
        // that chain casts msg by the same msgSource; an unknown source yields a base ChatMessage
        // and gets no subclass fields.
        if (msgSource == ChatMessageType.PERSONAL_MESSAGE.getType()) {// 单聊
            msg = new P2PChatMessage();
        } else if (msgSource == ChatMessageType.GROUP_MESSAGE.getType()) {// 群聊
            msg = new GroupChatMessage();
        } else if (msgSource == ChatMessageType.USER_EVENT_MESSAGE.getType()) {// 用户行为消息
            msg = new UserEventMessage();
        } else if (msgSource == ChatMessageType.SYSTEM_MESSAGE.getType()) {// 系统消息
            msg = new SystemMessage();
        } else if (msgSource == ChatMessageType.ROOM_MESSAGE.getType()) {// 聊天室消息
            msg = new RoomChatMessage();
        } else if (msgSource == ChatMessageType.TVBOX_MESSAGE.getType()) {// TV BOX 消息
            msg = new TVBoxMessage();
        } else if (msgSource == ChatMessageType.LIVE_BROADCAST_MESSAGE.getType()) {// 直播间消息
            msg = new LiveBroadcastMessage();
        } else {
            msg = new ChatMessage();
        }
        // A null body stays null; otherwise it is trimmed and escaped quotes are restored, so "
        // {&quot;a&quot;:1} " becomes {"a":1}, which the composition and group-share media parsers
        // later read as JSON.
        final String body = xmppMsg.getBody() == null ? null : xmppMsg.getBody().trim().replace("&quot;", "\"");
        // Only the local part is kept: "alice@host/res" gives "alice"; several branches below
        // replace fromUserId again.
        final String fromUid = getUidFromJID(xmppMsg.getFrom());
        final String toUid = getUidFromJID(xmppMsg.getTo());

        // 设置普通属性

        msg.setId(xmppMsg.getPacketID());
        // The uid property wins over the packet ID whenever it is present, even if both are set.
        final String uid = getStringProperty(propsExt, MESSAGE_ATTR_UID);
        if (uid != null) {
            msg.setId(uid);
        }
        msg.setFromUserId(fromUid);
        msg.setToUserId(toUid);
        msg.setSubject(xmppMsg.getSubject());
        msg.setBody(body);
        // An absent category is read as 0 before fromInt converts it.
        msg.setMessageCategory(ChatMessageDisplayCategory.fromInt(getIntProperty(propsExt,
                MESSAGE_ATTR_DISP_CATEGORY)));
        // 时间
        final long now = System.currentTimeMillis();
        // getDelayMessageTimestamp returns 0 if no delay extension is found, so this check comes
        // first; the stamp is then clamped to now, and a stamp 5000 ms ahead of the local clock is
        // stored as now.
        if (isDelayMessage(xmppMsg)) {
            final long imOpentTimestamp = getDelayMessageTimestamp(xmppMsg); // 使用服务器的时间戳，不然有可能会比本机时间大。
            msg.setCreateTime(imOpentTimestamp <= now ? imOpentTimestamp : now);
        } else {
            msg.setCreateTime(now);
        }

        // 构造其他属性
        if (msgSource == ChatMessageType.PERSONAL_MESSAGE.getType()) {// 单聊
            // The P2P sender's profile comes from nick_name and avatar; fromUserId stays the JID
            // local part.
            final P2PChatMessage p2PChatMessage = (P2PChatMessage) msg;
            p2PChatMessage.setFromUserNickName(getStringProperty(propsExt, MESSAGE_ATTR_NICKNAME));
            p2PChatMessage.setFromUserHeadImgPath(getStringProperty(propsExt, MESSAGE_ATTR_AVATAR));
        } else if (msgSource == ChatMessageType.LIVE_BROADCAST_MESSAGE.getType()) {// 直播间消息
            // The sender comes from the msg_account_* keys and group data from group_uid,
            // nick_name and avatar; setFromUserId here replaces the JID value, and it becomes null
            // if msg_account_id is absent.
            final LiveBroadcastMessage liveBroadcastMessage = (LiveBroadcastMessage) msg;
            liveBroadcastMessage.setFromUserNickName(getStringProperty(propsExt, MESSAGE_ATTR_ACCOUNT_NAME));
            liveBroadcastMessage.setFromUserHeadImgPath(getStringProperty(propsExt, MESSAGE_ATTR_ACCOUNT_AVATAR));
            liveBroadcastMessage.setFromUserId(getStringProperty(propsExt, MESSAGE_ATTR_ACCOUNT_ID));

            liveBroadcastMessage.setGroupId(getStringProperty(propsExt, MESSAGE_ATTR_GROUP_UID));
            liveBroadcastMessage.setGroupName(getStringProperty(propsExt, MESSAGE_ATTR_NICKNAME));
            liveBroadcastMessage.setGroupImageHead(getStringProperty(propsExt, MESSAGE_ATTR_AVATAR));

        } else if (msgSource == ChatMessageType.GROUP_MESSAGE.getType()) {// 群聊
            // Same key layout as live broadcast: group data under the plain keys, the sender under
            // msg_account_*; fromUserId is overwritten even when msg_account_id is missing,
            // leaving it null.
            final GroupChatMessage groupMsg = (GroupChatMessage) msg;
            groupMsg.setGroupId(getStringProperty(propsExt, MESSAGE_ATTR_GROUP_UID));
            groupMsg.setGroupName(getStringProperty(propsExt, MESSAGE_ATTR_NICKNAME));
            groupMsg.setGroupImageHead(getStringProperty(propsExt, MESSAGE_ATTR_AVATAR));
            groupMsg.setFromUserId(getStringProperty(propsExt, MESSAGE_ATTR_ACCOUNT_ID));
            groupMsg.setFromUserNickName(getStringProperty(propsExt, MESSAGE_ATTR_ACCOUNT_NAME));
            groupMsg.setFromUserHeadImgPath(getStringProperty(propsExt, MESSAGE_ATTR_ACCOUNT_AVATAR));
        } else if (msgSource == ChatMessageType.USER_EVENT_MESSAGE.getType()) {// 用户行为消息
            final UserEventMessage userEventMsg = (UserEventMessage) msg;
            // 用户行开消息的发送者有可能为空,因为有单纯行为产生的消息,所以这里要处理下,否则消息发送者会被重置为某一个人的uid
            final String userId = getStringProperty(propsExt, MESSAGE_ATTR_ACCOUNT_ID);
            if (userId != null && !userId.trim().equals("")) {
                userEventMsg.setFromUserId(userId);
            }
            userEventMsg.setFromUserNickName(getStringProperty(propsExt, MESSAGE_ATTR_NICKNAME));
            userEventMsg.setFromUserHeadImgPath(getStringProperty(propsExt, MESSAGE_ATTR_AVATAR));
            userEventMsg.setCommandRelatedUid(getStringProperty(propsExt, MESSAGE_ATTR_REDIRECT_UID));
            // Both command fields are read for user events so the receiver can act on
            // redirect_type and redirect_uid; an absent type is passed to fromInt as 0.
            userEventMsg.setCommandType(ChatMessageCommandType.fromInt(getIntProperty(propsExt,
                    MESSAGE_ATTR_REDIRECT_TYPE)));
        } else if (msgSource == ChatMessageType.SYSTEM_MESSAGE.getType()) {// 系统消息
            final SystemMessage systemMsg = (SystemMessage) msg;
            systemMsg.setFromUserNickName(getStringProperty(propsExt, MESSAGE_ATTR_NICKNAME));
            systemMsg.setFromUserHeadImgPath(getStringProperty(propsExt, MESSAGE_ATTR_AVATAR));
            systemMsg.setCommandRelatedUid(getStringProperty(propsExt, MESSAGE_ATTR_REDIRECT_UID));
            systemMsg.setCommandType(ChatMessageCommandType.fromInt(getIntProperty(propsExt, MESSAGE_ATTR_REDIRECT_TYPE)));
        } else if (msgSource == ChatMessageType.ROOM_MESSAGE.getType()) {// 聊天室消息
            final RoomChatMessage roomChatMessage = (RoomChatMessage) msg;
            roomChatMessage.setRoomId(getUidFromJID(xmppMsg.getFrom()));// 房间的uid
            roomChatMessage.setFromUserId(getResourceFromJID(xmppMsg.getFrom()));// 聊天室消息发送人的uid
            roomChatMessage.setFromUserNickName(getStringProperty(propsExt, MESSAGE_ATTR_NICKNAME));// 聊天室消息发送人的昵称
            roomChatMessage.setFromUserHeadImgPath(getStringProperty(propsExt, MESSAGE_ATTR_AVATAR));// 聊天室消息发送人头像
            int isOnTop = getIntProperty(propsExt, MESSAGE_ATTR_ON_TOP);
            // Only non-zero values change the flag; zero or absent leaves the message's default
            // untouched.
            if (isOnTop != 0) {
                roomChatMessage.setOnTop(true);
            }
        } else if (msgSource == ChatMessageType.TVBOX_MESSAGE.getType()) {// TV BOX 消息
            final TVBoxMessage tvBoxMessage = (TVBoxMessage) msg;
            // The TV box event type is stored as an integer; an absent value becomes 0.
            tvBoxMessage.setType(getIntProperty(propsExt, MESSAGE_ATTR_TYPE));
        }

        // 从扩展属性读取媒体信息
        msg.setMediaInfo(getMediaInfoFromExtension(msg, propsExt));

        // Media info is set before logging, so the logged JSON includes media fields and any body
        // replaced by the composition parser.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("chatMessage info : [{}]", msg.toJsonString());
        }
        // 写入POJO JSON字符串日志到LOGGER中
        if (getLoggerListener() != null) {
            // When both debug logging and the listener are active, toJsonString runs twice.
            getLoggerListener().log2PojoJson(msg.toJsonString());
        }
        return msg;
    }

    /**
     * 从文本消息创建XMPP消息
     * 
     * @param msg
     * @param connection
     * @param useFullJid
     * @return
     */
    public static Message createXMPPMessageFromChatMessage(ChatMessage msg, XMPPChatConnection connection,
            boolean useFullJid) {
        // Builds the outbound packet; fromUserId must be non-null because the JID helpers call
        // contains on it.
        final Message xmppMsg = new Message();
        // With useFullJid the login resource is appended ("alice" gives "alice@host/res");
        // otherwise only the service name is ("alice@host"); IDs already containing "@" pass
        // through unchanged.
        xmppMsg.setFrom(useFullJid ? getFullJID(connection, msg.getFromUserId()) : getBareJID(connection,
                msg.getFromUserId()));
        // A null recipient leaves "to" unset here; the bcc and room branches below may set it
        // anyway.
        if (msg.getToUserId() != null) {
            xmppMsg.setTo(useFullJid ? getFullJID(connection, msg.getToUserId()) : getBareJID(connection,
                    msg.getToUserId()));
        }
        // The same id is also written as the uid property further down, which the receiving side
        // prefers over the packet ID.
        xmppMsg.setPacketID(msg.getId());
        xmppMsg.setSubject(msg.getSubject());
        xmppMsg.setBody(msg.getBody());
        // Every type except room messages goes out as chat type, which is what the is*Packet
        // predicates require on receipt; the room branch switches to groupchat.
        xmppMsg.setType(Message.Type.chat);
        final JivePropertiesExtension propsExt = new JivePropertiesExtension();
        final ChatMessageType type = msg.getMessageType();
        // Computed before the switch and also stored on msg; if media info is present,
        // setMediaInfoToExtension later writes its own flag under the same key, replacing this
        // one.
        String pushFlag = getDeviceAttr4Apns(msg);
        propsExt.setProperty(MESSAGE_ATTR_PUSHFLAG, pushFlag);
        // 根据不同的消息类型进行不同的设置
        switch (type) {
        case PERSONAL_MESSAGE:// 单聊
            // Optional fields are written only when non-null, so the receiver reads null for them
            // through getStringProperty.
            final P2PChatMessage chatMsg = (P2PChatMessage) msg;
            if (chatMsg.getFromUserNickName() != null) {
                propsExt.setProperty(MESSAGE_ATTR_NICKNAME, chatMsg.getFromUserNickName());
            }
            if (chatMsg.getFromUserHeadImgPath() != null) {
                propsExt.setProperty(MESSAGE_ATTR_AVATAR, chatMsg.getFromUserHeadImgPath());
            }
            break;
        case GROUP_MESSAGE:// 群聊
            // Writes the same key layout that the receiving group branch reads: group data under
            // the plain keys and the sender under msg_account_*.
            final GroupChatMessage groupMsg = (GroupChatMessage) msg;
            if (groupMsg.getGroupName() != null) {
                propsExt.setProperty(MESSAGE_ATTR_NICKNAME, groupMsg.getGroupName());
            }
            if (groupMsg.getGroupImageHead() != null) {
                propsExt.setProperty(MESSAGE_ATTR_AVATAR, groupMsg.getGroupImageHead());
            }
            if (groupMsg.getGroupId() != null) {
                propsExt.setProperty(MESSAGE_ATTR_GROUP_UID, groupMsg.getGroupId());
            }
            if (groupMsg.getFromUserId() != null) {
                propsExt.setProperty(MESSAGE_ATTR_ACCOUNT_ID, groupMsg.getFromUserId());
            }
            if (groupMsg.getFromUserNickName() != null) {
                propsExt.setProperty(MESSAGE_ATTR_ACCOUNT_NAME, groupMsg.getFromUserNickName());
            }
            if (groupMsg.getFromUserHeadImgPath() != null) {
                propsExt.setProperty(MESSAGE_ATTR_ACCOUNT_AVATAR, groupMsg.getFromUserHeadImgPath());
            }
            // 代开agent 的群聊（仅限制于群聊），消息设置receiver
            if (groupMsg.getReceivers() != null) {
                // Add the Multiple Recipients extension.
                final MultipleAddresses multipleAddresses = new MultipleAddresses();
                // Each receiver is normalized to a bare JID and added as a bcc address, so a list
                // ["a", "b"] becomes "a@host" and "b@host".
                for (String jid : groupMsg.getReceivers()) {
                    multipleAddresses.addAddress("bcc", getBareJID(connection, jid), null, null, false,
                            null);
                }
                xmppMsg.addExtension(multipleAddresses);
                // With a receiver list, the packet is addressed to the server's service name
                // instead of the single recipient set above, and delivery relies on the bcc list.
                xmppMsg.setTo(connection.getConnection().getServiceName());
            }
            break;
        case SYSTEM_MESSAGE:// 系统消息
            final SystemMessage systemMsg = (SystemMessage) msg;
            if (systemMsg.getFromUserNickName() != null) {
                propsExt.setProperty(MESSAGE_ATTR_NICKNAME, systemMsg.getFromUserNickName());
            }
            if (systemMsg.getFromUserHeadImgPath() != null) {
                propsExt.setProperty(MESSAGE_ATTR_AVATAR, systemMsg.getFromUserHeadImgPath());
            }
            // Written unconditionally, so getCommandType() must return a non-null value for system
            // messages.
            propsExt.setProperty(MESSAGE_ATTR_REDIRECT_TYPE, systemMsg.getCommandType().getType());
            if (systemMsg.getCommandRelatedUid() != null) {
                propsExt.setProperty(MESSAGE_ATTR_REDIRECT_UID, systemMsg.getCommandRelatedUid());
            }
            // Same bcc pattern as group messages: an explicit receiver list redirects the packet
            // to the service name.
            if (systemMsg.getReceivers() != null) {
                final MultipleAddresses multipleAddresses = new MultipleAddresses();
                for (String jid : systemMsg.getReceivers()) {
                    multipleAddresses.addAddress("bcc", getBareJID(connection, jid), null, null, false,
                            null);
                }
                xmppMsg.addExtension(multipleAddresses);
                xmppMsg.setTo(connection.getConnection().getServiceName());
            }
            break;
        case USER_EVENT_MESSAGE:// 用户行为消息
            final UserEventMessage userEventMsg = (UserEventMessage) msg;
            if (userEventMsg.getFromUserNickName() != null) {
                propsExt.setProperty(MESSAGE_ATTR_NICKNAME, userEventMsg.getFromUserNickName());
            }
            if (userEventMsg.getFromUserHeadImgPath() != null) {
                propsExt.setProperty(MESSAGE_ATTR_AVATAR, userEventMsg.getFromUserHeadImgPath());
            }
            // Written unconditionally like the system message branch, so the user event's command
            // type must be non-null.
            propsExt.setProperty(MESSAGE_ATTR_REDIRECT_TYPE, userEventMsg.getCommandType().getType());
            if (userEventMsg.getCommandRelatedUid() != null) {
                propsExt.setProperty(MESSAGE_ATTR_REDIRECT_UID, userEventMsg.getCommandRelatedUid());
            }
            // The sender id is sent separately because the receiving side keeps the JID sender
            // when this property is blank or absent.
            if (userEventMsg.getFromUserId() != null) {
                propsExt.setProperty(MESSAGE_ATTR_ACCOUNT_ID, userEventMsg.getFromUserId());
            }
            break;
        case ROOM_MESSAGE:// 聊天室消息
            final RoomChatMessage roomChatMessage = (RoomChatMessage) msg;
            if (roomChatMessage.getFromUserNickName() != null) {
                propsExt.setProperty(MESSAGE_ATTR_NICKNAME, roomChatMessage.getFromUserNickName());
            }
            if (roomChatMessage.getFromUserHeadImgPath() != null) {
                propsExt.setProperty(MESSAGE_ATTR_AVATAR, roomChatMessage.getFromUserHeadImgPath());
            }
            // Written as "1" or "0", matching the receiving side's non-zero test.
            propsExt.setProperty(MESSAGE_ATTR_ON_TOP, roomChatMessage.isOnTop() ? "1" : "0");

            // Room messages are the only groupchat-type packets built here.
            xmppMsg.setType(Message.Type.groupchat);
            xmppMsg.setTo(getFullRoomName(connection, roomChatMessage.getToUserId()));
            break;
        case TVBOX_MESSAGE:// TV BOX 消息
            final TVBoxMessage tvBoxMessage = (TVBoxMessage) msg;
            // The integer type is sent as is; the receiving side reads it back with
            // getIntProperty.
            propsExt.setProperty(MESSAGE_ATTR_TYPE, tvBoxMessage.getType());
            if (tvBoxMessage.getReceivers() != null) {
                // Add the Multiple Recipients extension.
                final MultipleAddresses multipleAddresses = new MultipleAddresses();
                for (String jid : tvBoxMessage.getReceivers()) {
                    multipleAddresses.addAddress("bcc", getBareJID(connection, jid), null, null, false,
                            null);
                }
                xmppMsg.addExtension(multipleAddresses);
                xmppMsg.setTo(connection.getConnection().getServiceName());
            }
            break;
        case LIVE_BROADCAST_MESSAGE:// 直播间消息
            // Mirrors the receiving live broadcast branch: the sender goes under msg_account_* and
            // the group under group_uid, nick_name and avatar.
            final LiveBroadcastMessage liveBroadcastMessage = (LiveBroadcastMessage) msg;
            if (liveBroadcastMessage.getFromUserId() != null) {
                propsExt.setProperty(MESSAGE_ATTR_ACCOUNT_ID, liveBroadcastMessage.getFromUserId());
            }
            if (liveBroadcastMessage.getFromUserNickName() != null) {
                propsExt.setProperty(MESSAGE_ATTR_ACCOUNT_NAME, liveBroadcastMessage.getFromUserNickName());
            }
            if (liveBroadcastMessage.getFromUserHeadImgPath() != null) {
                propsExt.setProperty(MESSAGE_ATTR_ACCOUNT_AVATAR, liveBroadcastMessage.getFromUserHeadImgPath());
            }
            if (liveBroadcastMessage.getGroupId() != null) {
                propsExt.setProperty(MESSAGE_ATTR_GROUP_UID, liveBroadcastMessage.getGroupId());
            }
            if (liveBroadcastMessage.getGroupName() != null) {
                propsExt.setProperty(MESSAGE_ATTR_NICKNAME, liveBroadcastMessage.getGroupName());
            }
            if (liveBroadcastMessage.getGroupImageHead() != null) {
                propsExt.setProperty(MESSAGE_ATTR_AVATAR, liveBroadcastMessage.getGroupImageHead());
            }
            // Same bcc fan-out as group, system and TV box messages.
            if (liveBroadcastMessage.getReceivers() != null) {
                final MultipleAddresses multipleAddresses = new MultipleAddresses();
                for (String jid : liveBroadcastMessage.getReceivers()) {
                    multipleAddresses.addAddress("bcc", getBareJID(connection, jid), null, null, false,
                            null);
                }
                xmppMsg.addExtension(multipleAddresses);
                xmppMsg.setTo(connection.getConnection().getServiceName());
            }
            break;
        // A base ChatMessage gets only the common properties written after the switch.
        default:
            break;
        }
        // 设置消息源属性
        propsExt.setProperty(XMPPMessageUtil.MESSAGE_ATTR_SOURCE, type.getType());
        // getMessageCategory() must be non-null, since its type is read without a check.
        propsExt.setProperty(XMPPMessageUtil.MESSAGE_ATTR_DISP_CATEGORY, msg.getMessageCategory().getType());
        // 如果主动发的单聊消息携带UID
        propsExt.setProperty(XMPPMessageUtil.MESSAGE_ATTR_UID, msg.getId());
        // Media properties are written after the common ones, so the media push flag overrides the
        // one set from getDeviceAttr4Apns.
        setMediaInfoToExtension(xmppMsg, msg.getMediaInfo(), propsExt);
        // The extension is attached only after all properties are set.
        xmppMsg.addExtension(propsExt);
        if (LOGGER.isDebugEnabled()) {
            // toXML is evaluated only when debug logging is enabled.
            LOGGER.debug("xmppMessage info : [{}]", xmppMsg.toXML());
        }
        // 写入消息的XML日志
        if (getLoggerListener() != null) {
            // The XML text is passed to the listener after the extension is attached, so it
            // contains every property.
            getLoggerListener().log2Xml(xmppMsg.toXML().toString());
        }
        return xmppMsg;
    }

    /**
     * @param timestamp
     * @return
     */
    public static String formatDelayMessagetimestamp(long timestamp) {
        // Formats epoch milliseconds as an XEP-0082 date-time string with a milliseconds part, the
        // form used in delay stamps.
        return dateTimeFormatter.format(new Date(timestamp));
    }

    /**
     * 补处域名的JID
     * 
     * @param connection
     * @param jid
     * @return
     */
    public static String getBareJID(XMPPChatConnection connection, String jid) {
        // Appends the service name only when no "@" is present: "alice" on service "host" gives
        // "alice@host", while "alice@host/res" is returned unchanged, resource included; a null
        // jid throws.
        if (!jid.contains("@")) {// 取消息时，如果不含有@host部分，加入host部分
            return jid + "@" + connection.getConnection().getServiceName();
        } else { // 只用在发送消息时，无需改动
            return jid;
        }
    }

    /**
     * 获取离线消息的时间戳
     * 
     * @param message
     * @return
     */
    public static long getDelayMessageTimestamp(Message message) {
        // Scans every extension: a urn:xmpp:delay entry replaces any legacy entry found earlier,
        // and a legacy jabber:x:delay entry is taken only while none has been found, so the modern
        // form wins in either order.
        DelayInformation delay = null;
        for (PacketExtension packetExt : message.getExtensions()) {
            if (("delay".equals(packetExt.getElementName()) && "urn:xmpp:delay".equals(packetExt.getNamespace()))
                    || (delay == null && "x".equals(packetExt.getElementName()) && "jabber:x:delay".equals(packetExt.getNamespace()))) {
                delay = (DelayInformation) packetExt;
            }
        }
        // Returns 0 when neither delay form is present; callers check isDelayMessage first.
        return delay != null ? delay.getStamp().getTime() : 0;
    }

    /**
     * 基于消息内容及消息类型的苹果离线推送内容
     * 
     * @param msg
     * @return
     */
    private static String getDeviceAttr4Apns(ChatMessage msg) {
        // Computes the push flag from the command type and also stores it on msg; any exception
        // leaves the default "1" and skips the store.
        ChatMessageType msgType = msg.getMessageType();
        ChatMessageCommandType chatMessageCommandType = null;
        // 异常情况下，默认为1
        String pushFlag = MESSAGE_ATTR_PUSHFLAG_OPEN;
        try {
            switch (msgType) {
            case GROUP_MESSAGE:
                chatMessageCommandType = ((SystemMessage) msg).getCommandType();
                break;
            case USER_EVENT_MESSAGE:
                chatMessageCommandType = ((UserEventMessage) msg).getCommandType();
                break;
            default:
                break;
            }
            // A message with no command type, including every type that sets none above, always
            // gets "1".
            if (chatMessageCommandType != null) {
                // Only the listed command types produce "1", and every other command type produces
                // "0"; for example, a user event with REDIRECT_TO_GROUP_INVITE gives "1".
                switch (chatMessageCommandType) {
                case REDIRECT_TO_PHOTO_COMMENT:
                case REDIRECT_TO_COMPOSITION_COMMENT:
                case EVENT_PLAYER_UPGRADE:
                case EVENT_RANKING_CHNAGED:
                case REDIRECT_TO_COMMENT_REPLY_LIST:
                case REDIRECT_TO_COMPOSITION_PAGE:
                case REDIRECT_TO_GROUP_APPROVE:
                case REDIRECT_TO_GROUP_INVITE:
                case COMMAND_UNKNOWN:
                    pushFlag = "1";
                    break;
                default:
                    pushFlag = "0";
                    break;
                }
            } else {
                pushFlag = "1";
            }
            // Reached only when no exception occurred, so on failure msg keeps its previous push
            // flag.
            msg.setPushFlag(pushFlag);
        } catch (Exception e) {
            // The error is logged only at debug level, so failures stay silent otherwise.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        return pushFlag;
    }

    /**
     * 补处完整的JID
     * 
     * @param connection
     * @param jid
     * @return
     */
    public static String getFullJID(XMPPChatConnection connection, String jid) {
        // Like getBareJID, but also appends the connection's login resource: "alice" gives
        // "alice@host/res".
        if (!jid.contains("@")) {// 取消息时，如果不含有@host部分，加入host部分
            return jid + "@" + connection.getConnection().getServiceName() + "/" + connection.getLoginResource();
        } else { // 只用在发送消息时，无需改动
            return jid;
        }
    }

    /**
     * 补全接天室域名
     * 
     * @return
     */
    public static String getFullRoomName(XMPPChatConnection connection, String toUserUid) {
        if (!toUserUid.contains("@")) {// 取消息时，如果不含有@host部分，加入host部分
            return toUserUid + "@" + ROOM_DOMAIN_PREFIX + connection.getConnection().getServiceName();
        } else { // 只用在发送消息时，无需改动
            return toUserUid;
        }
    }

    /**
     * 读取整型扩展属性
     * 
     * @param propExt
     * @param name
     * @return
     */
    private static int getIntProperty(JivePropertiesExtension propExt, String name) {
        // Returns 0 both for an absent property and for a non-integer value such as "1.5" or
        // "abc", so an explicit "0" cannot be told apart from a missing one.
        Object g = propExt.getProperty(name);
        int result = 0;
        if (g != null) {
            try {
                result = Integer.parseInt(g.toString());
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * Returns the listener shared by both conversions, or null when none is set.
     */
    public static ILoggerListener getLoggerListener() {
        return LOGGERLISTENER;
    }

    /**
     * 从扩展属性获取媒体文件属性信息
     * 
     * @param propsExt
     * @return
     */
    private static ChatMediaInfo getMediaInfoFromExtension(ChatMessage msg, JivePropertiesExtension propsExt) {
        // An absent media type is read as 0 before fromInt converts it; any type not listed below
        // gets a bare ChatMediaInfo.
        ChatMediaType mediaType = ChatMediaType.fromInt(getIntProperty(propsExt, MESSAGE_ATTR_MEDIA_TYPE));

        ChatMediaInfo mediaInfo;
        switch (mediaType) {
        case COMPOSITION:
            // The body must already hold the composition JSON; after parsing, the body is replaced
            // with the song name, so the JSON is no longer on the message.
            mediaInfo = new ChatMediaCompositionInfo();
            String content = msg.getBody();
            ((ChatMediaCompositionInfo) mediaInfo).fromJson(content);
            // 设置消息体的内容
            msg.setBody(((ChatMediaCompositionInfo) mediaInfo).getSongName());
            break;
        case GIFT:
            mediaInfo = new ChatMediaGiftInfo();
            break;
        case IMAGE:
            mediaInfo = new ChatMediaImageInfo();
            // Width and height must both be present; a non-numeric value in either resets both to
            // 0, and only NumberFormatException is caught.
            int width = 0, height = 0;
            try {
                width = Float.valueOf(propsExt.getProperty(MESSAGE_ATTR_MEDIA_WIDTH).toString()).intValue();
                height = Float.valueOf(propsExt.getProperty(MESSAGE_ATTR_MEDIA_HEIGHT).toString()).intValue();
            } catch (NumberFormatException e) {
                width = 0;
                height = 0;
            }
            ((ChatMediaImageInfo) mediaInfo).setWidth(width);
            ((ChatMediaImageInfo) mediaInfo).setHeight(height);
            ((ChatMediaImageInfo) mediaInfo).setFileSize(getStringProperty(propsExt, MESSAGE_ATTR_MEDIA_SIZE));
            break;
        case LIVE:
            mediaInfo = new ChatMediaLiveInfo();
            break;
        case LOCATION:
            // Same dimension handling as images, stored as image width and height, plus
            // coordinates and location text.
            mediaInfo = new ChatMediaLocationInfo();
            int isize = 0, jsize = 0;
            try {
                isize = Float.valueOf(propsExt.getProperty(MESSAGE_ATTR_MEDIA_WIDTH).toString()).intValue();
                jsize = Float.valueOf(propsExt.getProperty(MESSAGE_ATTR_MEDIA_HEIGHT).toString()).intValue();
            } catch (NumberFormatException e) {
                isize = 0;
                jsize = 0;
            }
            ((ChatMediaLocationInfo) mediaInfo).setImgWidth(isize);
            ((ChatMediaLocationInfo) mediaInfo).setImgHeight(jsize);
            ((ChatMediaLocationInfo) mediaInfo).setFileSize(getStringProperty(propsExt, MESSAGE_ATTR_MEDIA_SIZE));
            // Latitude and longitude fall back to 0.0 together if either fails to parse, so the
            // point becomes (0, 0).
            Double latitude = 0d, longitude = 0d;
            try {
                latitude = Double.valueOf(propsExt.getProperty(MESSAGE_ATTR_MEDIA_LATITUDE).toString());
                longitude = Double.valueOf(propsExt.getProperty(MESSAGE_ATTR_MEDIA_LONGITUDE).toString());
            } catch (NumberFormatException e) {
                latitude = 0d;
                longitude = 0d;
            }
            ((ChatMediaLocationInfo) mediaInfo).setLatitude(latitude);
            ((ChatMediaLocationInfo) mediaInfo).setLongitude(longitude);
            ((ChatMediaLocationInfo) mediaInfo).setLocation(getStringProperty(propsExt, MESSAGE_ATTR_MEDIA_LOCATION));
            break;
        case NOTICE:
            mediaInfo = new ChatMediaNoticeInfo();
            break;
        case PROP:
            mediaInfo = new ChatMediaPropInfo();
            break;
        case TEXT:
            mediaInfo = new ChatMediaTextInfo();
            break;
        case VIDEO:
            mediaInfo = new ChatMediaVideoInfo();
            // Unlike image and voice, the size is read with a direct toString, so the size
            // property must be present for video.
            int w = 0, h = 0;
            try {
                w = Float.valueOf(propsExt.getProperty(MESSAGE_ATTR_MEDIA_WIDTH).toString()).intValue();
                h = Float.valueOf(propsExt.getProperty(MESSAGE_ATTR_MEDIA_HEIGHT).toString()).intValue();
            } catch (NumberFormatException e) {
                w = 0;
                h = 0;
            }
            ((ChatMediaVideoInfo) mediaInfo).setImgWidth(w);
            ((ChatMediaVideoInfo) mediaInfo).setImgHeight(h);
            ((ChatMediaVideoInfo) mediaInfo).setFileSize(propsExt.getProperty(MESSAGE_ATTR_MEDIA_SIZE).toString());
            // The duration stays 0 if the value is not an integer, for example "12.0".
            Integer durationVideo = 0;
            try {
                durationVideo = Integer.valueOf(propsExt.getProperty(MESSAGE_ATTR_MEDIA_DRUATION).toString());
            } catch (NumberFormatException e) {
            }
            ((ChatMediaVideoInfo) mediaInfo).setDuration(durationVideo);
            break;
        case VOICE:
            mediaInfo = new ChatMediaVoiceInfo();
            // Voice carries no dimensions; a non-integer duration leaves 0 while the size may be
            // null.
            Integer duration = 0;
            try {
                duration = Integer.valueOf(propsExt.getProperty(MESSAGE_ATTR_MEDIA_DRUATION).toString());
            } catch (NumberFormatException e) {
            }
            ((ChatMediaVoiceInfo) mediaInfo).setDuration(duration);
            ((ChatMediaVoiceInfo) mediaInfo).setFileSize(getStringProperty(propsExt, MESSAGE_ATTR_MEDIA_SIZE));
            break;
        case GROUPSHARE:
            // The group-share data is parsed from the body JSON, but unlike composition the body
            // itself is kept.
            mediaInfo = new ChatMediaGroupShareInfo();
            ((ChatMediaGroupShareInfo) mediaInfo).fromJson(msg.getBody());
            break;
        default:
            mediaInfo = new ChatMediaInfo();
            break;
        }
        // 设置pushFlag
        if (propsExt != null) {
            String pushFlag;
            // A missing flag defaults to "1"; the result is copied to both the media info and the
            // message, so the message's flag always matches the received media.
            if (propsExt.getProperty(MESSAGE_ATTR_PUSHFLAG) == null) {
                pushFlag = MESSAGE_ATTR_PUSHFLAG_OPEN;
            } else {
                pushFlag = propsExt.getProperty(MESSAGE_ATTR_PUSHFLAG).toString();
            }
            mediaInfo.setPushFlag(pushFlag);
            // 如果mediaInfo中的pushflag发生变化需要重置ChatMessage中pushflag的值
            msg.setPushFlag(pushFlag);
        }
        return mediaInfo;
    }

    /**
     * @param xmppJID
     * @return
     */
    public static String getResourceFromJID(String xmppJID) {
        if (xmppJID == null) return null;
        String[] parts = xmppJID.split("/");
        return parts[parts.length - 1];
    }

    /**
     * Any property value is stringified, so numeric properties read as strings; an absent property
     * gives null.
     */
    private static String getStringProperty(JivePropertiesExtension propExt, String name) {
        Object g = propExt.getProperty(name);
        return g == null ? null : g.toString();
    }

    /**
     * 
     * @param xmppJID
     * @return
     */
    public static String getUidFromJID(String xmppJID) {
        // Strips the resource first and then the domain: "alice@host/res" gives "alice"; a string
        // with neither separator is returned whole.
        return xmppJID == null ? null : xmppJID.split("/")[0].split("@")[0];
    }

    /**
     * 
     * @param packet
     * @return
     */
    public static boolean isAdminMessage(Packet packet) {
        // True only for chat-type packets with a properties extension whose source equals the
        // system type; groupchat packets never match.
        if (!(packet instanceof Message)) return false;
        Message msg = (Message) packet;
        if (msg.getType() != Message.Type.chat) return false;

        JivePropertiesExtension propExt = (JivePropertiesExtension) packet
                .getExtension("http://www.jivesoftware.com/xmlns/xmpp/properties");
        if (propExt == null) return false;

        try {
            int msgSource = getIntProperty(propExt, XMPPMessageUtil.MESSAGE_ATTR_SOURCE);
            return msgSource == ChatMessageType.SYSTEM_MESSAGE.getType();
        } catch (NumberFormatException e) {
        }

        return false;
    }

    /**
     * 
     * @param packet
     * @return
     */
    public static boolean isDelayMessage(Packet packet) {
        // Its a delay message if it contains the "jabber:x:delay" or "urn:xmpp:delay" extension.
        PacketExtension delay = packet.getExtension("delay", "urn:xmpp:delay");
        // Accepts either the modern delay extension or the legacy jabber:x:delay form.
        if (delay == null) {
            delay = packet.getExtension("x", "jabber:x:delay");
        }
        return delay != null;
    }

    /**
     * 
     * @param packet
     * @return
     */
    public static boolean isDeliveryReceiptMessage(Packet packet) {
        // Detects a receipt acknowledgement by its "received" element in the urn:xmpp:receipts
        // namespace.
        return packet.getExtension("received", "urn:xmpp:receipts") != null;
    }

    /**
     * 
     * @param packet
     * @return
     */
    public static boolean isErrorMessage(Packet packet) {
        // Only Message packets of error type count; other packet classes return false.
        if (packet instanceof Message) {
            Message msg = (Message) packet;
            if (msg.getType() == Message.Type.error) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断一个数据包是否为群消息
     * 
     * @param packet
     * @return
     */
    public static boolean isGroupChatPacket(Packet packet) {
        // Group messages are sent as chat type and told apart only by the source property, so a
        // groupchat-type packet does not match here.
        if (!(packet instanceof Message)) return false;
        Message msg = (Message) packet;
        if (msg.getType() != Message.Type.chat) return false;

        JivePropertiesExtension propExt = (JivePropertiesExtension) packet
                .getExtension("http://www.jivesoftware.com/xmlns/xmpp/properties");
        if (propExt == null) return false;

        try {
            int msgSource = getIntProperty(propExt, XMPPMessageUtil.MESSAGE_ATTR_SOURCE);
            return msgSource == ChatMessageType.GROUP_MESSAGE.getType();
        } catch (NumberFormatException e) {
        }

        return false;
    }

    /**
     * 判断直播消息
     * 
     * @param packet
     * @return
     */
    public static boolean isLiveBroadcastMessage(Packet packet) {
        // Same test as the other predicates, matching the live broadcast source.
        if (!(packet instanceof Message)) return false;
        Message msg = (Message) packet;
        if (msg.getType() != Message.Type.chat) return false;

        JivePropertiesExtension propExt = (JivePropertiesExtension) packet
                .getExtension("http://www.jivesoftware.com/xmlns/xmpp/properties");
        if (propExt == null) return false;

        try {
            int msgSource = getIntProperty(propExt, XMPPMessageUtil.MESSAGE_ATTR_SOURCE);
            return msgSource == ChatMessageType.LIVE_BROADCAST_MESSAGE.getType();
        } catch (NumberFormatException e) {
        }

        return false;

    }

    /**
     * 判断一个消息是否为离线消息
     * 
     * @param packet
     * @return
     */
    public static boolean isOfflineMessage(Packet packet) {
        // Looks up the offline-message element by name and namespace; the extension's content is
        // not read.
        PacketExtension offlineElement = packet.getExtension(offlineMessageInstance.getElementName(),
                offlineMessageInstance.getNamespace());
        return offlineElement != null;
    }

    /**
     * 判断一个数据包是否为P2P单聊
     * 
     * @param packet
     * @return
     */
    public static boolean isP2PChatPacket(Packet packet) {
        // User event messages count as P2P here as well as personal messages.
        if (!(packet instanceof Message)) return false;
        Message msg = (Message) packet;
        if (msg.getType() != Message.Type.chat) return false;

        JivePropertiesExtension propExt = (JivePropertiesExtension) packet
                .getExtension("http://www.jivesoftware.com/xmlns/xmpp/properties");
        if (propExt == null) return false;

        try {
            int msgSource = getIntProperty(propExt, XMPPMessageUtil.MESSAGE_ATTR_SOURCE);
            return (msgSource == ChatMessageType.PERSONAL_MESSAGE.getType())
                    || (msgSource == ChatMessageType.USER_EVENT_MESSAGE.getType());
        } catch (NumberFormatException e) {
        }

        return false;
    }

    /**
     * 判断对方是否支持送达回执消息
     * 
     * @param connection
     * @param to
     * @return
     */
    public static boolean isPeerSupportDeliveryReceipt(XMPPChatConnection connection, String to) {
        // Any failure, including a failed capability lookup, is reported as unsupported after
        // printing the stack trace.
        DeliveryReceiptManager receiptManager = DeliveryReceiptManager.getInstanceFor(connection.getConnection());
        boolean supported;
        try {
            supported = receiptManager.isSupported(to);
        } catch (Exception e) {
            e.printStackTrace();
            supported = false;
        }
        return supported;
    }

    /**
     * 判断是否为TVBOX消息
     * 
     * @param packet
     * @return
     */
    public static boolean isTVBoxMessage(Packet packet) {
        // Matches chat-type packets whose source is the TV box type.
        if (!(packet instanceof Message)) return false;
        Message msg = (Message) packet;
        if (msg.getType() != Message.Type.chat) return false;

        JivePropertiesExtension propExt = (JivePropertiesExtension) packet
                .getExtension("http://www.jivesoftware.com/xmlns/xmpp/properties");
        if (propExt == null) return false;

        try {
            int msgSource = getIntProperty(propExt, XMPPMessageUtil.MESSAGE_ATTR_SOURCE);
            return msgSource == ChatMessageType.TVBOX_MESSAGE.getType();
        } catch (NumberFormatException e) {
        }
        return false;
    }

    /**
     * Passing null turns off listener logging in both conversions.
     */
    public static void setLoggerListener(ILoggerListener listener) {
        LOGGERLISTENER = listener;
    }

    /**
     * 消息媒体对象属性写入扩展属性中
     * 
     * @param msg
     * @param extension
     */
    private static void setMediaInfoToExtension(Message msg, ChatMediaInfo mediaInfo,
            JivePropertiesExtension extension) {
        // Without media info nothing is written, so the push flag from getDeviceAttr4Apns stays in
        // the packet.
        if (mediaInfo == null || extension == null) return;

        ChatMediaType mediaType = mediaInfo.getMediaType();

        // The media type lets getMediaInfoFromExtension on the receiving side choose the matching
        // info class.
        extension.setProperty(MESSAGE_ATTR_MEDIA_TYPE, mediaType.getType());
        // Replaces the pushFlag property written earlier, so the media info's flag is the one
        // sent.
        extension.setProperty(MESSAGE_ATTR_PUSHFLAG, mediaInfo.getPushFlag());
        switch (mediaType) {
        // Composition, gift, prop, live, notice, text and group share write nothing beyond type
        // and flag; on receipt, composition and group-share data come from the body instead.
        case COMPOSITION:
            ChatMediaCompositionInfo comInfo = (ChatMediaCompositionInfo) mediaInfo;
            break;
        case GIFT:
        case PROP:
            break;
        case IMAGE:
            ChatMediaImageInfo imageInfo = (ChatMediaImageInfo) mediaInfo;
            extension.setProperty(MESSAGE_ATTR_MEDIA_WIDTH, imageInfo.getWidth());
            extension.setProperty(MESSAGE_ATTR_MEDIA_HEIGHT, imageInfo.getHeight());
            extension.setProperty(MESSAGE_ATTR_MEDIA_SIZE, imageInfo.getFileSize());
            break;
        case LIVE:
            ChatMediaLiveInfo liveInfo = (ChatMediaLiveInfo) mediaInfo;
            break;
        case LOCATION:
            ChatMediaLocationInfo loccationInfo = (ChatMediaLocationInfo) mediaInfo;
            extension.setProperty(MESSAGE_ATTR_MEDIA_WIDTH, loccationInfo.getImgWidth());
            extension.setProperty(MESSAGE_ATTR_MEDIA_HEIGHT, loccationInfo.getImgHeight());
            extension.setProperty(MESSAGE_ATTR_MEDIA_SIZE, loccationInfo.getFileSize());
            // Missing coordinates and location text are replaced on the info object itself before
            // writing, so the caller's object also ends up with 0.0 or "".
            if (loccationInfo.getLatitude() == null) {
                loccationInfo.setLatitude(0.0);
            }
            extension.setProperty(MESSAGE_ATTR_MEDIA_LATITUDE, loccationInfo.getLatitude());
            if (loccationInfo.getLongitude() == null) {
                loccationInfo.setLongitude(0.0);
            }
            extension.setProperty(MESSAGE_ATTR_MEDIA_LONGITUDE, loccationInfo.getLongitude());
            if (loccationInfo.getLocation() == null) {
                loccationInfo.setLocation("");
            }
            extension.setProperty(MESSAGE_ATTR_MEDIA_LOCATION, loccationInfo.getLocation());
            break;
        case NOTICE:
            ChatMediaNoticeInfo noticeInfo = (ChatMediaNoticeInfo) mediaInfo;
            break;
        case TEXT:
            break;
        case VIDEO:
            ChatMediaVideoInfo videoInfo = (ChatMediaVideoInfo) mediaInfo;
            // Missing video dimensions default to 240 by 240 and are stored back on the info
            // object.
            extension.setProperty(MESSAGE_ATTR_MEDIA_DRUATION, videoInfo.getDuration());
            if (videoInfo.getImgWidth() == null) {
                videoInfo.setImgWidth(240);
            }
            extension.setProperty(MESSAGE_ATTR_MEDIA_WIDTH, videoInfo.getImgWidth());
            if (videoInfo.getImgHeight() == null) {
                videoInfo.setImgHeight(240);
            }
            extension.setProperty(MESSAGE_ATTR_MEDIA_HEIGHT, videoInfo.getImgHeight());
            extension.setProperty(MESSAGE_ATTR_MEDIA_SIZE, videoInfo.getFileSize());
            break;
        case VOICE:
            ChatMediaVoiceInfo voiceInfo = (ChatMediaVoiceInfo) mediaInfo;
            // Voice sends only duration and size, matching what the receiving voice branch reads.
            extension.setProperty(MESSAGE_ATTR_MEDIA_DRUATION, voiceInfo.getDuration());
            extension.setProperty(MESSAGE_ATTR_MEDIA_SIZE, voiceInfo.getFileSize());
            break;
        case GROUPSHARE:
            ChatMediaGroupShareInfo gsInfo = (ChatMediaGroupShareInfo) mediaInfo;
            break;
        default:
            break;
        }

    }
}

/*
 * Keeps one manager per process that logs the current user in through the ChatAPI_RongYun chat API
 * and relays chat traffic between that API and the rest of the app. connectToServer logs in with
 * the user's token, registers this object for every listener kind, and records a coarse connection
 * state that the send methods consult. Incoming messages of each kind are queued for storage on a
 * worker thread, then wrapped in a ChatMessageEntityItem and broadcast inside the app package. A
 * throttled system notification is added when the user is not viewing that chat. Person and room
 * messages go through the chat API, while group messages are posted by HTTP tasks whose outcome is
 * both stored and broadcast; the public context field must be set before any of these paths run.
 */
package com.fenteria.im.manager;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.fenteria.im.activity.ImMessageSettingActivity;
import com.fenteria.im.dbhelper.ImGroupDbHelper;
import com.fenteria.im.model.ImChatMessage;
import com.fenteria.im.model.LoadState;
import com.fenteria.im.model.MessageContentType;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImGroupShare;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.im.util.MessageUtil;
import com.fenteria.lib.chat.connection.IChatConnectionListener;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.manager.listener.IAdminManagerListener;
import com.fenteria.lib.chat.manager.listener.IGroupChatManagerListener;
import com.fenteria.lib.chat.manager.listener.ILiveBroadcastChatManagerListener;
import com.fenteria.lib.chat.manager.listener.IP2PChatManagerEventListener;
import com.fenteria.lib.chat.manager.listener.IP2PChatManagerListener;
import com.fenteria.lib.chat.manager.listener.IRoomChatManagerListener;
import com.fenteria.lib.chat.manager.listener.ITVBoxChatManagerListener;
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
import com.fenteria.lib.chat.message.media.ChatMediaHtmlInfo;
import com.fenteria.lib.chat.message.media.ChatMediaImageInfo;
import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.message.media.ChatMediaLiveInfo;
import com.fenteria.lib.chat.message.media.ChatMediaLocationInfo;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.message.media.ChatMediaVideoInfo;
import com.fenteria.lib.chat.message.media.ChatMediaVoiceInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;
import com.fenteria.lib.chat.storage.IChatMessageStorage;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.GroupLiveCheck;
import com.fenteria.mystyle.model.GroupLiveCheck.LiveMessage;
import com.fenteria.mystyle.model.BoundaryType;
import com.fenteria.mystyle.model.GroupLiveCheck.StartOrEnd;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.group_handler.EndLiveForGroupByAdminTask;
import com.fenteria.mystyle.task.group_handler.LiveForGroupTask;
import com.fenteria.mystyle.task.group_handler.SendGroupMessageTask;
import com.fenteria.mystyle.task.group_handler.SendGroupMessageTask.SendGroupMessageRequest;
import com.fenteria.mystyle.ui.MainActivity;
import com.fenteria.mystyle.ui.dbhelper.PlayerDbHelper;
import com.fenteria.rongyun.ChatAPI_RongYun;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.MyNotificationManager;
import com.obtazo.library.manager.ThreadPoolManager;
import com.obtazo.library.util.PreferencesUtil;
import com.obtazo.library.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every listener interface the chat API uses, so the registration calls in
 * connectToServer route connection events, send results and all incoming message kinds back into
 * this single instance.
 */
public final class XmppManagerNew implements IChatConnectionListener, IP2PChatManagerListener, IP2PChatManagerEventListener, IRoomChatManagerListener,
        IGroupChatManagerListener, IAdminManagerListener, ITVBoxChatManagerListener, ILiveBroadcastChatManagerListener {
    /**
     * Set true only when connectToServer begins a fresh login and cleared by disconnectFromServer;
     * while it is false disconnectFromServer returns at once, so a second logout in a row does
     * nothing.
     */
    private boolean requestRunning;
    /**
     * Created lazily by the synchronized getInstance; volatile makes the assigned reference
     * visible to other threads.
     */
    private static volatile XmppManagerNew instance;
    /**
     * Room id of the public hall; getChatMessageEntityItem also uses it as the participant id for
     * room messages that carry no room id.
     */
    public static final String HALL_ROOM_NAME = "public";
    /**
     * Never assigned in this class; it must be set from outside before any send, receive or
     * connect path runs, since those build intents, storage and tasks from it.
     */
    public Context context;
    /**
     * Snapshot of Constants.getUser taken inside connectToServer for the login checks; the other
     * methods call Constants.getUser again instead of reading this.
     */
    private UserInfo user;
    /**
     * Records whether the hall should be joined; joinHall sets it even when there is no chat API
     * yet, onLogin reads it to join after a login, and quitHall clears it.
     */
    private boolean isJoinHall;
    /**
     * Null until connectToServer assigns the API singleton, and null again after a disconnect
     * whose logout returned normally; most send paths test it together with getLoginUserId to
     * decide whether they must connect first.
     */
    private ChatAPI_RongYun chatApi = null;

    /**
     * Compared with sender and group ids to hold back notifications for the chat on screen and to
     * decide whether a group-quit broadcast is needed; it is static, so every caller shares one
     * value.
     */
    public static String inChatUid = null;// 当前在处于聊天界面的用户或群组ID

    /**
     * Only picks the log tag in sendLogText: every level is written at Android error priority, and
     * XMPP differs only in using the xmpp tag.
     */
    private static enum LOG_LEVEL {
        DEBUG,
        INFO,
        WARN,
        ERROR,
        XMPP
    }

    /**
     * Within this class only STOPPED as the initial value, CONNECTING, CONNECTED, DISCONNECTING
     * and DISCONNECTED are ever assigned; the other values are not set here.
     */
    public static enum SERVICE_STATE {
        STOPPED,
        STARTING,
        STARTED,
        STOPPING,
        CONNECTED,
        CONNECTING,
        DISCONNECTED,
        DISCONNECTING
    }

    /**
     * Written only through sendStateChange; connectToServer treats CONNECTING as a login already
     * under way, onKicked acts only when CONNECTED, and disconnectFromServer stops early when it
     * is DISCONNECTING.
     */
    private SERVICE_STATE serviceState = SERVICE_STATE.STOPPED;
    /**
     * Stamped with the wall-clock time at each fresh login attempt and logged; nothing in this
     * class reads it back.
     */
    private long startTimestamp = 0;

    /**
     * Wall-clock time in milliseconds of the last notification actually posted; sendNotification
     * drops any notification that comes within one second of it.
     */
    private long notifyTime = 0;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private XmppManagerNew() {
    }

    /**
     * Synchronized on the class, so two threads that call it for the first time at once cannot
     * each create an instance.
     */
    public static synchronized XmppManagerNew getInstance() {
        if (null == instance) {
            instance = new XmppManagerNew();
        }
        return instance;
    }

    /**
     * Synchronized on the instance; disconnectFromServer takes the same monitor again, which Java
     * allows because monitors are reentrant.
     */
    public synchronized void logout() {
        disconnectFromServer();
    }

    /**
     * Sends a group message over HTTP rather than through the chat API. It flattens sender, group
     * and media details into a JSON object and builds a GroupChatMessage whose subject comes from
     * getSubject. Then it takes one of three routes: a live start or end goes to LiveForGroupTask,
     * an admin end goes to EndLiveForGroupByAdminTask, and every other content type is broadcast
     * as SENDING and posted by SendGroupMessageTask. The task callbacks store the message through
     * chatApi when it exists and broadcast the outcome.
     */
    public void sendMessageToGroup(final ImChatMessage chatMessage, final String group_name, final String group_avatar) {

        // When the API is not logged in, only a message whose live type is undefined starts a
        // connect; either way the method carries on and still starts the HTTP task below.
        if (chatApi == null || chatApi.getLoginUserId() == null) {
            if (chatMessage.imMessageLiveType == LoadState.undefined) {
                connectToServer();
            }
        }
        // Extra fields sent with the request; a null uid or avatar is left out, and group_uid
        // always holds the target group id.
        final HashMap<String, String> hashMap = new HashMap<String, String>();

        if (chatMessage.uid != null) {
            hashMap.put("uid", chatMessage.uid);
        }
        hashMap.put("nick_name", group_name);
        if (group_avatar != null) {
            hashMap.put("avatar", group_avatar);
        }
        hashMap.put("source", "2");
        hashMap.put("group_uid", chatMessage.typeUid);
        // Constants.getUser must return a user here; it is dereferenced without a check.
        hashMap.put("msg_account_id", Constants.getUser().uid);
        hashMap.put("msg_account_name", chatMessage.player.nickName);
        hashMap.put("msg_account_avatar", chatMessage.player.headImgPath);
        // Adds the media_type code and any size, duration or location fields for the content type;
        // see setChatMessageType.
        setChatMessageType(chatMessage, hashMap);
        // Copied key by key into a JSONObject; with org.json a null value, such as a missing
        // fileSize, leaves that key out instead of storing null.
        final JSONObject json = new JSONObject();
        for (String key : hashMap.keySet()) {
            try {
                json.put(key, hashMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final String messageBody = chatMessage.content;
        // The subject is written back onto chatMessage before it is read, so the caller's object
        // holds the same summary that goes into the message; for a group chat that summary starts
        // with the sender's nickname and a colon.
        chatMessage.subject = getSubject(chatMessage);
        final String subject = chatMessage.subject;
        // The sender JSON is captured once here and reused by every callback that saves the
        // message.
        final String sendUserInfo = chatMessage.player.getToUserJson();
        final GroupChatMessage groupChatMessage = new GroupChatMessage();
        groupChatMessage.setFromUserId(Constants.getUser().uid);
        groupChatMessage.setGroupId(chatMessage.typeUid);
        groupChatMessage.setSubject(subject);
        groupChatMessage.setBody(messageBody);
        groupChatMessage.setFromUserNickName(chatMessage.player.nickName);
        groupChatMessage.setFromUserHeadImgPath(chatMessage.player.headImgPath);
        groupChatMessage.setGroupName(group_name);
        groupChatMessage.setGroupImageHead(group_avatar);
        groupChatMessage.setToUserId(chatMessage.typeUid);
        groupChatMessage.setMediaInfo(getChatMediaInfo(chatMessage));

        // Entity used only for the early SENDING broadcast of non-live messages; live messages are
        // announced only by their result broadcasts in the task callbacks.
        final ChatMessageEntityItem item = new ChatMessageEntityItem();
        item.setMessageEntity(groupChatMessage);
        item.setParticipantId(groupChatMessage.getGroupId());
        item.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
        item.setMessageStatus(MESSAGE_STATUS.SENDING);
        item.setUserInfo(sendUserInfo);
        // Live messages are not broadcast up front and are stored only once the server answers; a
        // live type other than start, end or end_by_admin leaves startOrEnd null, and then nothing
        // is sent or broadcast at all.
        if (chatMessage.imMessageType == MessageContentType.live) {// 群直播
            StartOrEnd startOrEnd = null;
            if (chatMessage.imMessageLiveType == LoadState.start) {
                startOrEnd = StartOrEnd.START;
            } else if (chatMessage.imMessageLiveType == LoadState.end) {
                startOrEnd = StartOrEnd.END;
            } else if (chatMessage.imMessageLiveType == LoadState.end_by_admin) {
                startOrEnd = StartOrEnd.END_BY_ADMIN;
            }
            // Copied into a final local because startOrEnd is reassigned above, and the anonymous
            // callbacks can only capture a final variable.
            final StartOrEnd finalStartOrEnd = startOrEnd;
            if (null != startOrEnd) {
                if (chatMessage.imMessageLiveType == LoadState.start || chatMessage.imMessageLiveType == LoadState.end) {// 自己结束或者开始直播
                    final UserInfo user = Constants.getUser();
                    // The live title is the subject with every colon removed, e.g. a subject of
                    // Ann:live becomes Annlive.
                    LiveForGroupTask.LiveForGroupTaskRequest request = new LiveForGroupTask.LiveForGroupTaskRequest(chatMessage.typeUid, 0, user.uid,
                            user.nickName, null, groupChatMessage.getSubject().replace(":", ""), json);
                    request.setLiveId(chatMessage.ImMessageLiveUid);
                    // START maps to BoundaryType.START and END to BoundaryType.END; only these two
                    // live types reach this branch.
                    new LiveForGroupTask(context, request, startOrEnd == StartOrEnd.START ? BoundaryType.START : BoundaryType.END, new OnTaskCompleteListener<GroupLiveCheck>() {

                        @Override
                        public void onTaskComplete(GroupLiveCheck result) {
                            // A status string of 0 counts as success and any other value as
                            // failure. The message is saved only on success, but the result
                            // broadcast below goes out either way, with SUCCESS or FAILED.
                            boolean isSuccess = result.getStatus().equals("0");
                            if (null != chatApi && isSuccess) {// 请求成功
                                chatApi.saveOutgoingGroupMessage(groupChatMessage, sendUserInfo, isSuccess);
                            }

                            // extendedData stays null when the server returns no live message, so
                            // the result broadcast can arrive without it; otherwise it carries the
                            // boundary value and the live uid.
                            Bundle extendedData = null;
                            LiveMessage liveMessage = result.getLiveMessage();
                            if (liveMessage != null) {
                                extendedData = new Bundle();
                                extendedData.putInt("startOrEnd", finalStartOrEnd.getValue());
                                extendedData.putString("liveUid", liveMessage.getUid());
                            }
                            // Runs only when the request failed while the server reports another
                            // live as online; the live type then decides between a toast naming
                            // who is live and a toast that also broadcasts the group id through
                            // sendRequestLiveOutside.
                            if (!isSuccess && liveMessage != null && liveMessage.getOnline() == 1) { // 既然开始直播失败就通知房间直播
                                if (liveMessage.getLiveType() == 0) { // 1 场地直播 0 场外直播
                                    ToastUtil.showErrorToast(liveMessage.getOtherName() + "正在直播");
                                } else if (liveMessage.getLiveType() == 1) { // 1 场地直播 0 场外直播
                                    ToastUtil.showErrorToast("请通知现场群友关掉KTV直播，场外才能发起直播");
                                    sendRequestLiveOutside(chatMessage.typeUid);
                                }
                            }

                            // 发送广播
                            sendMessageResult(groupChatMessage, MESSAGE_DIRECTION.OUTGOING,
                                    isSuccess == true ? MESSAGE_STATUS.SUCCESS : MESSAGE_STATUS.FAILED, extendedData);
                        }

                        @Override
                        public void onTaskLoadMoreComplete(GroupLiveCheck result) {
                        }

                        @Override
                        public void onTaskCancel() {
                        }

                        // Codes below 100 only show the error toast and broadcast nothing; higher
                        // codes save the message and broadcast FAILED with the boundary value.
                        @Override
                        public void onTaskFailed(String error, int code) {
                            Log.i("xmpp", error);
                            if (code < 100) {
                                ToastUtil.showErrorToast(error);
                            } else {
                                if (null != chatApi) {
                                    chatApi.saveOutgoingGroupMessage(groupChatMessage, sendUserInfo, true);
                                }
                                Bundle extendedData = new Bundle();
                                extendedData.putInt("startOrEnd", finalStartOrEnd.getValue());
                                // 发送广播
                                sendMessageResult(groupChatMessage, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.FAILED, extendedData);
                            }
                        }
                    }).start();
                } else if (chatMessage.imMessageLiveType == LoadState.end_by_admin) {// 房管关闭ktv直播
                    // The admin request sends the live uid and the subject with its colons intact,
                    // unlike the start and end request above.
                    EndLiveForGroupByAdminTask.EndLiveForGroupByAdminTaskRequest adminRequest = new EndLiveForGroupByAdminTask.EndLiveForGroupByAdminTaskRequest(
                            chatMessage.ImMessageLiveUid, Constants.getUser().uid, groupChatMessage.getSubject(), json);
                    new EndLiveForGroupByAdminTask(context, adminRequest, new OnTaskCompleteListener<Boolean>() {

                        @Override
                        public void onTaskComplete(Boolean result) {
                            // Only a true result is acted on; a false result and onTaskFailed both
                            // leave the admin end unsaved and without a broadcast.
                            if (result) {
                                if (null != chatApi) {// 请求成功
                                    chatApi.saveOutgoingGroupMessage(groupChatMessage, sendUserInfo, true);
                                }
                                Bundle extendedData = new Bundle();
                                extendedData.putInt("startOrEnd", finalStartOrEnd.getValue());
                                // 发送广播
                                sendMessageResult(groupChatMessage, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.SUCCESS, extendedData);
                            }
                        }

                        @Override
                        public void onTaskLoadMoreComplete(Boolean result) {
                        }

                        @Override
                        public void onTaskCancel() {
                        }

                        @Override
                        public void onTaskFailed(String error, int code) {
                        }
                    }).start();
                }
            }
        } else {
            // Broadcasts the message as SENDING before the request starts, so receivers get the
            // pending message first; the task callbacks then broadcast SUCCESS or FAILED for the
            // same message.
            sendMessageBroadcast(item);
            SendGroupMessageRequest request = new SendGroupMessageRequest(chatMessage.typeUid, Constants.getUser().uid, chatMessage.content, json, chatMessage.subject);
            new SendGroupMessageTask(context, request, new OnTaskCompleteListener<Boolean>() {

                @Override
                public void onTaskComplete(Boolean result) {
                    if (null != chatApi) {// 请求成功
                        chatApi.saveOutgoingGroupMessage(groupChatMessage, sendUserInfo, true);
                    }
                    item.setMessageStatus(MESSAGE_STATUS.SUCCESS);

                    sendMessageResult(groupChatMessage, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.SUCCESS);
                }

                @Override
                public void onTaskLoadMoreComplete(Boolean result) {
                }

                @Override
                public void onTaskCancel() {
                    // A cancelled send is handled as a failure with code 0, so it is stored as
                    // failed and, since 0 is below 100, an error toast with empty text is shown.
                    onTaskFailed("", 0);
                }

                @Override
                public void onTaskFailed(String error, int code) {
                    Log.i("xmpp", error);
                    // The original body is moved into the request JSON under the key body, and
                    // that JSON string becomes the stored body; resendMessageToGroup relies on
                    // this layout when it takes body back out for the retry.
                    try {
                        json.put("body", groupChatMessage.getBody());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    groupChatMessage.setBody(json.toString());
                    if (null != chatApi) {
                        chatApi.saveOutgoingGroupMessage(groupChatMessage, sendUserInfo, false);
                    }
                    item.setMessageStatus(MESSAGE_STATUS.FAILED);
                    sendMessageResult(groupChatMessage, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.FAILED);
                    // Only codes below 100 show the server's error text; the FAILED broadcast
                    // above happens for every code.
                    if (code < 100) {
                        ToastUtil.showErrorToast(error);
                    }
                }
            }).start();
        }
    }

    /**
     * Each content type writes its own media_type code plus the fields it needs. For example an
     * image adds width, height, size and media_type 2, while text adds only media_type 3. Video
     * reuses audio_second as its duration, and a type with no case here, such as html, adds no
     * media_type at all.
     */
    private void setChatMessageType(ImChatMessage chatMessage, final HashMap<String, String> hashMap) {
        switch (chatMessage.imMessageType) {
            case audio:
                hashMap.put("second", String.valueOf(chatMessage.audio_second));
                hashMap.put("size", chatMessage.fileSize);
                hashMap.put("media_type", "1");
                break;
            case image:
                hashMap.put("width", String.valueOf(chatMessage.imgWidth));
                hashMap.put("height", String.valueOf(chatMessage.imgHeight));
                hashMap.put("size", chatMessage.fileSize);
                hashMap.put("media_type", "2");
                break;
            case text:
                hashMap.put("media_type", "3");
                break;
            case location:
                hashMap.put("width", String.valueOf(chatMessage.imgWidth));
                hashMap.put("height", String.valueOf(chatMessage.imgHeight));
                hashMap.put("size", chatMessage.fileSize);
                hashMap.put("latitude", String.valueOf(chatMessage.latitude));
                hashMap.put("longitude", String.valueOf(chatMessage.longitude));
                hashMap.put("location", chatMessage.location);
                hashMap.put("media_type", "4");
                break;
            case video:
                hashMap.put("second", String.valueOf(chatMessage.audio_second));
                hashMap.put("size", chatMessage.fileSize);
                hashMap.put("width", String.valueOf(chatMessage.imgWidth));
                hashMap.put("height", String.valueOf(chatMessage.imgHeight));
                hashMap.put("media_type", "5");
                break;
            case composition:
                hashMap.put("media_type", "6");
                break;
            case groupShare:
                hashMap.put("media_type", "11");
                break;
            case live:
                hashMap.put("media_type", "7");
                break;
            case groupGift:
                hashMap.put("media_type", "8");
                break;
            default:
                break;
        }
    }

    /**
     * Builds the media object that matches the content type and always returns a non-null value:
     * text and any type without a case get a plain ChatMediaTextInfo, and live, gift and html get
     * empty info objects of their own type.
     */
    public static ChatMediaInfo getChatMediaInfo(ImChatMessage chatMessage) {
        ChatMediaInfo mediainfo;
        switch (chatMessage.imMessageType) {
            case audio:
                ChatMediaVoiceInfo voice = new ChatMediaVoiceInfo();
                mediainfo = voice;
                voice.setDuration(chatMessage.audio_second);
                voice.setFileSize(chatMessage.fileSize);
                break;
            case image:
                ChatMediaImageInfo image = new ChatMediaImageInfo();
                mediainfo = image;
                image.setFileSize(chatMessage.fileSize);
                image.setHeight(chatMessage.imgHeight);
                image.setWidth(chatMessage.imgWidth);
                break;
            case location:
                ChatMediaLocationInfo location = new ChatMediaLocationInfo();
                mediainfo = location;
                location.setFileSize(chatMessage.fileSize);
                location.setImgHeight(chatMessage.imgHeight);
                location.setImgWidth(chatMessage.imgWidth);
                location.setLatitude(chatMessage.latitude);
                location.setLocation(chatMessage.location);
                location.setLongitude(chatMessage.longitude);
                break;
            case video:
                ChatMediaVideoInfo video = new ChatMediaVideoInfo();
                mediainfo = video;
                video.setDuration(chatMessage.audio_second);
                video.setFileSize(chatMessage.fileSize);
                video.setImgHeight(chatMessage.imgHeight);
                video.setImgWidth(chatMessage.imgWidth);
                break;
            case composition:
                ChatMediaCompositionInfo composition = new ChatMediaCompositionInfo();
                mediainfo = composition;
                // Composition content is parsed as a JSON string; if it does not parse, the
                // composition info is returned with none of its fields set, and a missing key
                // becomes an empty string through optString.
                try {
                    JSONObject json = new JSONObject(chatMessage.content);
                    composition.setNickName(json.optString("nickName"));
                    composition.setSongId(json.optString("uid"));
                    composition.setSongName(json.optString("songName"));
                    composition.setSongPath(json.optString("songPath"));
                } catch (Exception e) {
                }
                break;
            case groupShare: {
                ChatMediaGroupShareInfo groupShare = new ChatMediaGroupShareInfo();
                mediainfo = groupShare;
                ImGroupShare imGroupShare = new ImGroupShare(chatMessage.content);
                groupShare.setGroupDesc(imGroupShare.groupDesc);
                groupShare.setGroupHead(imGroupShare.groupHead);
                groupShare.setGroupId(imGroupShare.groupId);
                groupShare.setGroupName(imGroupShare.groupName);
                groupShare.setGuid(imGroupShare.guid);
                // Both counts share one try block, so if maxMember does not parse, e.g. an empty
                // string, numMember is not set either and both keep their defaults.
                try {
                    groupShare.setMaxMember(Integer.valueOf(imGroupShare.maxMember));
                    groupShare.setNumMember(Integer.valueOf(imGroupShare.numMember));
                } catch (Exception e) {
                }
                break;
            }
            case live:
                mediainfo = new ChatMediaLiveInfo();
                break;
            case groupGift:
                mediainfo = new ChatMediaGiftInfo();
                break;
            case html:
                mediainfo = new ChatMediaHtmlInfo();
                break;
            default:
                mediainfo = new ChatMediaTextInfo();
                break;
        }
        return mediainfo;
    }

    /**
     * Broadcast inside the app package that carries the group id; it is sent when an outside live
     * is refused because a venue live is running.
     */
    private void sendRequestLiveOutside(String groupUid) {
        Intent intent = new Intent("action_request_live_outside");
        intent.setPackage(context.getPackageName());
        intent.putExtra("typeUid", groupUid);
        context.sendBroadcast(intent);
    }

    /**
     * Result broadcast without extra data, used for ordinary sends; the entity is rebuilt with
     * getChatMessageEntityItem, so its participant id follows the message type.
     */
    private void sendMessageResult(ChatMessage message, MESSAGE_DIRECTION message_direction, MESSAGE_STATUS message_status) {
        Intent intent = new Intent("action_send_message_result");
        intent.putExtra("message", getChatMessageEntityItem(message, message_direction, message_status));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Same result broadcast plus a Bundle, used by the live paths; the Bundle may be null when the
     * server returned no live message.
     */
    private void sendMessageResult(ChatMessage message, MESSAGE_DIRECTION message_direction, MESSAGE_STATUS message_status, Bundle extendedData) {
        Intent intent = new Intent("action_send_message_result");
        intent.putExtra("message", getChatMessageEntityItem(message, message_direction, message_status));
        intent.putExtra("extendedData", extendedData);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Announces an outgoing message entity under its own action, separate from the result
     * broadcast; the P2P failure path also uses it to deliver an entity already marked FAILED.
     */
    private void sendMessageBroadcast(ChatMessageEntityItem item) {
        Intent intent = new Intent("action_send_message");
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", item);
        context.sendBroadcast(intent);
    }

    /**
     * Logging helper: falls back to the raw body when the message cannot be serialised to JSON.
     */
    private static String toJson(ChatMessage message) {
        try {
            return message.toJsonString();
        } catch (JSONException e) {
            return message.getBody();
        }
    }

    /**
     * Handles an incoming private message after onReceiveMessage has queued it for storage. If the
     * local player table marks the sender as ignored, the message is deleted by id and nothing is
     * broadcast. Otherwise a notification is posted unless that chat is open, and the entity is
     * broadcast.
     */
    private void handelMessage(P2PChatMessage message) {
        Log.i("xmpp", toJson(message));
        if (message.getBody() != null) {
            UserInfo currentUser = Constants.getUser();
            if (currentUser != null) {
                // The player table is opened for the logged-in user and closed straight after the
                // single lookup.
                PlayerDbHelper playerDbHelper = new PlayerDbHelper(currentUser.uid);
                Player player = playerDbHelper.queryOne(message.getFromUserId());
                playerDbHelper.close();
                if (player != null && player.isIgnore != null && player.isIgnore) {
                    MessageUtil.deleteChatMessageByMessageId(message.getId()+"");
                }else{
                    Intent intent = new Intent();
                    intent.setAction("action_new_p2p_message");
                    intent.setPackage(context.getPackageName());
                    // An unknown sender counts as not in the current chat, so it can still notify;
                    // the private-notice preference is treated as on when it was never set.
                    if (player == null || !player.uid.equals(inChatUid)) {// 不在当前的聊天中
                        if (XmppServiceNew.isNotificationEnabled() && PreferencesUtil.readBoolean(ImMessageSettingActivity.preferencePrivateNotice, true)) {
                            sendNotification(message);
                        }
                    }
                    intent.putExtra("message",
                            getChatMessageEntityItem(message, MESSAGE_DIRECTION.INCOMING, MESSAGE_STATUS.SUCCESS));
                    context.sendBroadcast(intent);
                    // The same intent is sent a second time with its action changed, so a message
                    // from the assistant account reaches both the p2p receivers and the assistant
                    // receivers.
                    if (message.getFromUserId() != null && message.getFromUserId().equals(Constants.assistantUid)) {
                        intent.setAction("action_new_assistant_message");
                        context.sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * Routes a user event to an action by its display category. K_GOD and RELATIONSHIP may post a
     * notification, each gated by its own preference, which defaults to on, and by the global
     * switch; GROUP and every other category are only broadcast.
     */
    private void handelMessage(final UserEventMessage message) {
        Log.i("xmpp", toJson(message));
        if (message.getBody() != null) {
            UserInfo currentUser = Constants.getUser();
            if (currentUser != null) {

                Intent intent = new Intent();
                switch (message.getMessageCategory()) {
                    case K_GOD:
                        if (PreferencesUtil.readBoolean(ImMessageSettingActivity.preferenceYueChangeNotice, true)) {
                            if (XmppServiceNew.isNotificationEnabled()) {
                                sendNotification(message);
                            }
                        }
                        intent.setAction("action_new_yuechang_message");
                        break;

                    case RELATIONSHIP:
                        if (PreferencesUtil.readBoolean(ImMessageSettingActivity.preferenceFansNotice, true)) {
                            if (XmppServiceNew.isNotificationEnabled()) {
                                sendNotification(message);
                            }
                        }
                        intent.setAction("action_new_relation_ship_message");
                        break;

                    case GROUP:
                        intent.setAction("action_new_group_notice_message");
                        break;

                    default:
                        intent.setAction("action_new_userevent_message");
                        break;
                }
                intent.setPackage(context.getPackageName());
                intent.putExtra("message",
                        getChatMessageEntityItem(message, MESSAGE_DIRECTION.INCOMING, MESSAGE_STATUS.SUCCESS));
                context.sendBroadcast(intent);
                // 如果是被群主踢出群组也当作群消息 第自己退出群组也当作群消息
                if (message.getCommandType() == ChatMessageCommandType.REDIRECT_TO_GROUP_QUIT) {// 退出群组
                    // A body that is not JSON ends the handler after the broadcast, so no quit
                    // handling happens; otherwise onQuitGroup decides by the groupId in the body.
                    JSONObject json;
                    try {
                        json = new JSONObject(message.getBody());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    onQuitGroup(json);
                }
            }
        }
    }

    /**
     * Broadcasts action_group_quit only when the group being left is the chat on screen, and does
     * nothing otherwise; an absent groupId reads as an empty string, which matches only if
     * inChatUid is also empty.
     */
    private void onQuitGroup(final JSONObject json) {
        String groupId = json.optString("groupId");
        if (inChatUid != null && inChatUid.equals(groupId)) {// 在群聊天中
            Intent intent = new Intent("action_group_quit");
            intent.setPackage(context.getPackageName());
            intent.putExtra("groupId", json.optString("groupId"));
            context.sendBroadcast(intent);
        }
    }

    /**
     * Every system message is broadcast and, when the global switch allows, notified, with no
     * per-category preference. Before that, the body is checked against two reward patterns, and
     * at most one extra reward broadcast carrying the full text is sent.
     */
    private void handelMessage(final SystemMessage message) {
        Log.i("xmpp", toJson(message));
        if (message.getBody() != null) {
            UserInfo currentUser = Constants.getUser();
            if (currentUser != null) {
                Intent intent = new Intent();
                intent.setAction("action_new_system_message");
                intent.setPackage(context.getPackageName());
                String txt = message.getBody();
                // The first pattern is tried before the second, so a text that matches both
                // triggers only action_receive_gold.
                if (txt.matches("^[\\s\\S]*?[获赠|奖励]-?\\d+[\\s\\S]*?金币[\\s\\S]*?$")) {
                    Log.e("tyler", "chatMessage.content");
                    Intent intent2 = new Intent("action_receive_gold");
                    intent2.setPackage(context.getPackageName());
                    intent2.putExtra("txt", txt);
                    context.sendBroadcast(intent2);
                } else if (txt.matches("^[\\s\\S]*?[获赠|奖励]-?\\d+[\\s\\S]*?钻石[\\s\\S]*?$")) {
                    Log.e("tyler", "chatMessage.content");
                    Intent intent2 = new Intent("action_receive_diamond");
                    intent2.setPackage(context.getPackageName());
                    intent2.putExtra("txt", txt);
                    context.sendBroadcast(intent2);
                }
                if (XmppServiceNew.isNotificationEnabled()) {
                    sendNotification(message);
                }
                intent.putExtra("message",
                        getChatMessageEntityItem(message, MESSAGE_DIRECTION.INCOMING, MESSAGE_STATUS.SUCCESS));
                context.sendBroadcast(intent);
                // 如果是被群主踢出群组也当作群消息 第自己退出群组也当作群消息
                if (message.getCommandType() == ChatMessageCommandType.REDIRECT_TO_GROUP_QUIT) {// 退出群组
                    JSONObject json;
                    try {
                        json = new JSONObject(message.getBody());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    onQuitGroup(json);
                }
            }
        }
    }

    /**
     * Room messages are only broadcast; nothing here posts a notification for them.
     */
    private void handelMessage(RoomChatMessage message) {
        Log.i("xmpp", toJson(message));
        if (message.getBody() != null) {
            UserInfo currentUser = Constants.getUser();
            if (currentUser != null) {
                Intent intent = new Intent();
                intent.setAction("action_new_room_message");
                intent.setPackage(context.getPackageName());
                intent.putExtra("message",
                        getChatMessageEntityItem(message, MESSAGE_DIRECTION.INCOMING, MESSAGE_STATUS.SUCCESS));
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Live broadcast messages are only broadcast inside the app and are never notified.
     */
    private void handelMessage(LiveBroadcastMessage message) {
        Log.i("xmpp", toJson(message));
        if (message.getBody() != null) {
            UserInfo currentUser = Constants.getUser();
            if (currentUser != null) {
                Intent intent = new Intent();
                intent.setAction("action_new_live_message");
                intent.setPackage(context.getPackageName());
                intent.putExtra("message",
                        getChatMessageEntityItem(message, MESSAGE_DIRECTION.INCOMING, MESSAGE_STATUS.SUCCESS));
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Broadcasts an incoming group message and may notify. A notification needs the global switch,
     * a group that is either absent from the local group table or has messageflag set to true, and
     * a group other than the open chat.
     */
    private void handelMessage(final GroupChatMessage message) {

        Log.e("xmpp", toJson(message));

        // This check runs before the body check and drops the message entirely, but the message is
        // still stored, because onReceiveMessage queued the write before calling this handler.
        if (message.getMediaInfo().getMediaType() == ChatMediaType.LIVE && !AppConfig.supportsAudio) {// 忽略不开放的类型
            return;
        }
        if (message.getBody() != null) {
            UserInfo currentUser = Constants.getUser();
            if (currentUser != null) {
                Intent intent = new Intent();
                intent.setAction("action_new_group_message");
                intent.setPackage(context.getPackageName());
                if (XmppServiceNew.isNotificationEnabled()) {
                    Map<String, Object> where = new HashMap<String, Object>();
                    where.put("uid", message.getGroupId());
                    ImGroupDbHelper groupDbHelper = new ImGroupDbHelper(currentUser.uid);
                    ImGroup imGroup = groupDbHelper.queryOne(where);
                    groupDbHelper.close();
                    if (imGroup == null || (imGroup.messageflag != null && imGroup.messageflag == true)) {
                        if (!message.getGroupId().equals(inChatUid)) {// 不在当前的聊天中
                            sendNotification(message);
                        }
                    }
                }
                intent.putExtra("message",
                        getChatMessageEntityItem(message, MESSAGE_DIRECTION.INCOMING, MESSAGE_STATUS.SUCCESS));
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Posts at most one notification per second. With notifications at 0 ms and 600 ms, the second
     * is dropped; one at 1200 ms is shown, because notifyTime only moves when a notification is
     * actually posted. The intent opens MainActivity with the entity and the user's uid, and the
     * message id is used as the notification id.
     */
    private void sendNotification(ChatMessage chatMessage) {
        if (System.currentTimeMillis() - notifyTime < 1000) {
            return;
        }
        notifyTime = System.currentTimeMillis();
        Intent _intent = new Intent(context, MainActivity.class);
        _intent.putExtra("tag", Constants.getUser().uid);
        _intent.putExtra("message",
                getChatMessageEntityItem(chatMessage, MESSAGE_DIRECTION.INCOMING, MESSAGE_STATUS.SUCCESS));
        String content;
        // System messages get a fixed prefix. Other messages are prefixed with the sender's
        // nickname and a colon unless the category is K_GOD, the media is a notice, or the text
        // already starts with the nickname; e.g. Bo with hi gives Bo:hi, but Bo joined stays as it
        // is.
        if (chatMessage.getMessageType() == ChatMessageType.SYSTEM_MESSAGE) {
            content = "系统消息:" + getShortContent(chatMessage);
        } else {
            content = getShortContent(chatMessage);
            if (chatMessage.getMessageCategory() == ChatMessageDisplayCategory.K_GOD
                    || chatMessage.getMediaInfo().getMediaType() == ChatMediaType.NOTICE
                    || content.startsWith(chatMessage.getFromUserNickName())) {

            } else {
                content = chatMessage.getFromUserNickName() + ":" + content;
            }
        }
        MyNotificationManager.sendNotification(R.drawable.ic_launcher, chatMessage.getId(), null, content, _intent);
    }

    /**
     * 得到简要的提示信息
     *
     * @param chatMessage
     * @return
     */
    public String getShortContent(final ChatMessage chatMessage) {
        // Fixed labels stand in for voice, image and video; location and composition read their
        // media info, while live, notice, group share, page and group check reuse the subject.
        // Anything without a case falls through to getContent.
        String content;
        switch (chatMessage.getMediaInfo().getMediaType()) {
            case VOICE:
                content = "语音";
                break;
            case IMAGE:
                content = "图片";
                break;
            case VIDEO:
                content = "视频";
                break;
            case LOCATION:
                // The cast relies on getMediaInfo returning the location type whenever the media
                // type reports LOCATION; the composition case below relies on the same rule.
                ChatMediaLocationInfo locationMedia = (ChatMediaLocationInfo) chatMessage.getMediaInfo();
                content = locationMedia.getLocation();
                break;
            case COMPOSITION:
                ChatMediaCompositionInfo chatMediaCompositionInfo = (ChatMediaCompositionInfo) chatMessage
                        .getMediaInfo();
                content = chatMediaCompositionInfo.getNickName() + "-" + chatMediaCompositionInfo.getSongName();
                break;
            case LIVE:
                content = chatMessage.getSubject();
                break;
            case GIFT:
                // GIFT and PROP expect the message to be a GroupChatMessage. Gift text comes from
                // the body's content key and prop text from its body key, with a fixed label when
                // the body is not JSON.
                GroupChatMessage giftMessage = (GroupChatMessage) chatMessage;
                try {
                    JSONObject bodyObject = new JSONObject(giftMessage.getBody());
                    content = bodyObject.optString("content");
                } catch (Exception e) {
                    e.printStackTrace();
                    content = "群送礼";
                }

                break;
            case NOTICE:
                content = chatMessage.getSubject();
                break;
            case HTML:
                // HTML subjects are converted with Html.fromHtml and flattened to plain text, so
                // the markup does not reach the notification.
                CharSequence chars = Html.fromHtml(chatMessage.getSubject());
                content = chars.toString();
                break;
            case PROP: {
                GroupChatMessage propMessage = (GroupChatMessage) chatMessage;
                try {
                    JSONObject bodyObject = new JSONObject(propMessage.getBody());
                    content = bodyObject.optString("body");
                } catch (Exception e) {
                    e.printStackTrace();
                    content = "送道具";
                }
                break;
            }
            case GROUPSHARE:
            case PAGE:
            case GROUP_CHECK:
                content = chatMessage.getSubject();
                break;
            default:
                content = getContent(chatMessage);
                break;
        }
        return content;
    }

    /**
     * For any non-system message the body is returned unchanged; for a system message the value
     * returned is the subject.
     */
    private String getContent(ChatMessage cm) {
        ChatMessageCommandType commandType = ChatMessageCommandType.REDIRECT_TO_PLAYER_PAGE;
        String text = cm.getBody();
        if (cm.getMessageType() == ChatMessageType.SYSTEM_MESSAGE) {
            commandType = ((SystemMessage) cm).getCommandType();
            if (commandType == ChatMessageCommandType.REDIRECT_TO_CHORUS_PAGE) {
                try {
                    JSONObject json = new JSONObject(text);
                    ChorusEntity chorusEntity = new ChorusEntity(json);
                    text = "您的好友" + chorusEntity.name + "刚刚发起了一个合唱《" + chorusEntity.songName + "》，快去和他合唱一曲吧";
                } catch (Exception e) {
                }
            } else if (commandType == ChatMessageCommandType.REDIRECT_TO_CHORUS_PAGE_FROM_NEW_COMPOSITION) {
                try {
                    String json = text.substring(text.indexOf("},{") + 2, text.length());
                    JSONObject body = new JSONObject(json);
                    text = body.optString("playerName", "") + "根据您发起的合唱生成了新的作品《"
                            + body.optString("compositionName", "") + "》";
                } catch (Exception e) {
                }

            }
            text = cm.getSubject();
        }
        return text;
    }

    /**
     * Builds a one-line summary in two steps: a text chosen by content type, then a prefix chosen
     * by chat type. For example, a 5-second audio message in a group chat from Ann yields Ann, a
     * colon, 5 and the voice label. For userMessage the nickname is joined to the existing subject
     * instead of the type text, and any other chat type keeps the type text alone.
     */
    public static String getSubject(ImChatMessage chatMessage) {
        String _messageSubject = "";// 消息
        switch (chatMessage.imMessageType) {
            case audio:
                _messageSubject = chatMessage.audio_second + "秒语音";
                break;
            case image:
                _messageSubject = "图片";
                break;
            case text:
                _messageSubject = chatMessage.content;
                break;
            case location:
                _messageSubject = chatMessage.location;
                break;
            case video:
                _messageSubject = chatMessage.audio_second + "秒视频";
                break;
            case composition:
            case groupShare:
                // Composition and group share keep an existing non-empty subject; otherwise their
                // type text stays empty.
                if (chatMessage.subject != null && chatMessage.subject.length() > 0) {
                    _messageSubject = chatMessage.subject;
                }
                break;
            case live:
                _messageSubject = chatMessage.subject;
                break;
            case groupGift:
            case groupProps:
                // Gift and props content must be JSON with a content key; getString throws when
                // the key is missing, which leaves the type text empty.
                try {
                    JSONObject json = new JSONObject(chatMessage.content);
                    _messageSubject = json.getString("content");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                _messageSubject = chatMessage.content;
                break;
        }

        switch (chatMessage.imChatType) {
            case person:
            case group:
                _messageSubject = chatMessage.player.nickName + ":" + _messageSubject;
                break;
            case userMessage:
                _messageSubject = chatMessage.player.nickName + ":" + chatMessage.subject;
                break;
            default:
                break;
        }

        return _messageSubject;
    }

    @Override
    public void onConnected() {
        sendLogText(LOG_LEVEL.INFO, "onConnected");
        sendStateChange(SERVICE_STATE.CONNECTED);
    }

    /**
     * Only records the state; no listener or broadcast is told about the change.
     */
    private void sendStateChange(SERVICE_STATE state) {
        serviceState = state;
    }

    @Override
    public void onDisconnected() {
        sendLogText(LOG_LEVEL.INFO, "onDisconnected");
        sendStateChange(SERVICE_STATE.DISCONNECTED);
    }

    /**
     * Acts only while CONNECTED: it logs out, then broadcasts action_user_logout with a message
     * through the application object rather than the context field.
     */
    @Override
    public void onKicked() {
        sendLogText(LOG_LEVEL.INFO, "onKicked:" + serviceState.name());
        if (serviceState == SERVICE_STATE.CONNECTED) {
            logout();
            Intent intent = new Intent("action_user_logout");
            intent.putExtra("message", "您的账号已在其他设备登录");
            intent.setPackage(MApplication.getInstance().getPackageName());
            MApplication.getInstance().sendBroadcast(intent);
        }

    }

    /**
     * Records the wish to be in the hall even when chatApi is null, so a later onLogin can join; a
     * failure to join starts a reconnect attempt instead of propagating the error.
     */
    public void joinHall() {
        isJoinHall = true;
        Log.i("nero", "joinHall:" + chatApi);
        if (this.chatApi != null) {
            UserInfo currentUser = Constants.getUser();
            if (currentUser != null) {
                try {
                    this.chatApi.joinRoom(HALL_ROOM_NAME);
                } catch (Exception e) {
                    e.printStackTrace();
                    connectToServer();
                }
            }
        }
    }

    /**
     * Clears the hall flag first, so onLogin will not rejoin; a failure to leave is only printed.
     */
    public void quitHall() {
        isJoinHall = false;
        if (this.chatApi != null) {
            try {
                this.chatApi.leaveRoom(HALL_ROOM_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does its work on the cache thread pool. The hall is checked before anything else and again
     * after the state is set to CONNECTED. A user without a token makes the task return after the
     * first check, so no success broadcast, log or state change happens in that case.
     */
    @Override
    public void onLogin() {
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                if (isJoinHall) {
                    checkJoinRoom(HALL_ROOM_NAME);
                }
                UserInfo user = Constants.getUser();
                if (user != null && chatApi != null) {
                    if (!TextUtils.isEmpty(user.token)) {
                        Log.e("mao", "userInfo.token is set");
                        Intent intent = new Intent();
                        intent.setAction("aciton_rongyun_connect_success");
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    } else {
                        return;
                    }
                    sendLogText(LOG_LEVEL.INFO, "登录成功");
                    sendStateChange(SERVICE_STATE.CONNECTED);
                    if (isJoinHall) {
                        checkJoinRoom(HALL_ROOM_NAME);
                    }
                } else {
                    Log.e("onLogin", "not login user is null");
                }
            }
        });

    }

    @Override
    public void onLogout() {
        sendLogText(LOG_LEVEL.INFO, "onLogout");
    }

    @Override
    public void onReconnect() {
        sendStateChange(SERVICE_STATE.CONNECTING);
    }

    private void sendLogText(LOG_LEVEL level, String text) {
        switch (level) {
            case DEBUG:
                Log.e("tyler", text);
                break;
            case INFO:
                Log.e("tyler", text);
                break;
            case WARN:
                Log.e("tyler", text);
                break;
            case ERROR:
                Log.e("tyler", text);
                break;
            case XMPP:
                Log.e("xmpp", text);
                break;
        }
    }

    /**
     * Send failures reported by the chat API become the same result broadcast that the HTTP group
     * paths use, here with FAILED.
     */
    @Override
    public void onSendMessageFailed(ChatMessage message) {
        sendLogText(LOG_LEVEL.INFO, "onSendMessageFailed " + message.getSubject());
        sendMessageResult(message, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.FAILED);
    }

    /**
     * Retries are not passed on to the app.
     */
    @Override
    public void onSendMessageRetry(ChatMessage message, int times) {
    }

    @Override
    public void onSendMessageSuccess(ChatMessage message) {
        sendLogText(LOG_LEVEL.XMPP, "onSendMessageSuccess " + message.getBody());
        sendMessageResult(message, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.SUCCESS);
    }

    /**
     * Each receive callback queues the message for storage before handling it, so the write runs
     * on a worker pool while the handler broadcasts.
     */
    @Override
    public void onReceiveMessage(P2PChatMessage message) {
        saveIncomingMessage(message);
        sendLogText(LOG_LEVEL.XMPP, "onReceiveMessage P2PChatMessage " + message.getBody());
        handelMessage(message);
    }

    @Override
    public void onReceiveMessage(UserEventMessage message) {
        saveIncomingMessage(message);
        sendLogText(LOG_LEVEL.XMPP, "onReceiveMessage UserEventMessage " + message.getBody());
        handelMessage(message);
    }

    @Override
    public void onReceiveMessage(RoomChatMessage message) {
        saveIncomingMessage(message);
        sendLogText(LOG_LEVEL.XMPP, "onReceiveMessage RoomChatMessage " + message.getBody());
        handelMessage(message);
    }

    @Override
    public void onReceiveMessage(GroupChatMessage message) {
        saveIncomingMessage(message);
        sendLogText(LOG_LEVEL.XMPP, "onReceiveMessage GroupChatMessage " + message.getBody());
        handelMessage(message);
    }

    @Override
    public void onReceiveMessage(LiveBroadcastMessage message) {
        saveIncomingMessage(message);
        sendLogText(LOG_LEVEL.XMPP, "onReceiveMessage LiveBroadcastMessage getGroupId:" + message.getGroupId());
        sendLogText(LOG_LEVEL.XMPP, "onReceiveMessage LiveBroadcastMessage " + message.getBody());
        handelMessage(message);
    }

    /**
     * TVBox messages are only logged; they are neither stored nor broadcast.
     */
    @Override
    public void onReceiveMessage(TVBoxMessage message) {
        sendLogText(LOG_LEVEL.XMPP, "onReceiveMessage TVBoxMessage " + message.getBody());
    }

    @Override
    public void onReceiveMessage(SystemMessage message) {
        saveIncomingMessage(message);
        sendLogText(LOG_LEVEL.XMPP, "onReceiveMessage SystemMessage " + message.getBody());
        handelMessage(message);
    }

    /**
     * Writes on the HTTP thread pool rather than on the callback thread; with no chatApi or no
     * storage, the message is not saved and nothing reports it.
     */
    public void saveIncomingMessage(final ChatMessage message) {
        if (chatApi != null) {
            final IChatMessageStorage storage = this.chatApi.getMessageStorage();
            if (storage != null) {
                ThreadPoolManager.httpExecute(new Runnable() {
                    @Override
                    public void run() {
                        storage.writeIncomingMessage(message);
                    }
                });
            }
        }
    }

    public boolean isRequestRunning() {
        return requestRunning;
    }

    /**
     * Returns true when a login is already under way, already done for the same uid and token, or
     * just started. Returns false when the autoLogin flag is set, there is no user or token, init
     * fails, or an exception is thrown. Only the path that really starts a login sets
     * requestRunning and the CONNECTING state.
     */
    public boolean connectToServer() {

        try {
            // Checked outside the lock, so a call that arrives while a login is under way returns
            // true without waiting for it.
            if (this.serviceState == SERVICE_STATE.CONNECTING) {

                return true;
            }
            // With autoLogin set, an error toast is shown and no connection is attempted.
            if (AppConfig.autoLogin) {
                ToastUtil.showErrorToast("你当前聊天库版本过低,请升级最新版本,否则导致聊天功能不可使用!");
                return false;
            }
            synchronized (this) {
                this.user = Constants.getUser();
                if (this.user == null) {

                    return false;
                }

                if (TextUtils.isEmpty(this.user.token)) {
                    sendLogText(LOG_LEVEL.ERROR, "token is null");
                    return false;
                }
                // Skips the login when the API is already logged in as this uid with this exact
                // token; a different user or a changed token falls through to a new login.
                if (this.chatApi != null && this.chatApi.getLoginUserId() != null) {
                    if (this.user.uid.equals(this.chatApi.getLoginUserId()) && this.chatApi.getToken() != null
                            && this.user.token.equals(this.chatApi.getToken())) {
                        sendLogText(LOG_LEVEL.INFO, this.chatApi.getLoginUserId());
                        return true;
                    }
                }
                this.setStartTimestamp(System.currentTimeMillis());
                this.requestRunning = true;
                this.chatApi = ChatAPI_RongYun.getInstance();
                this.sendStateChange(SERVICE_STATE.CONNECTING);
                // Message storage is named per user by appending the uid, so each account keeps
                // its own store.
                ChatMessageStorageAndroid chatStorage = new ChatMessageStorageAndroid(this.context,
                        "Messages" + this.user.uid);
                if (!this.chatApi.init(chatStorage)) {
                    sendLogText(LOG_LEVEL.ERROR, "初始化失败!");
                    return false;
                }
                // This instance is registered for all eight listener kinds added here; that is how
                // the connection, send and receive callbacks in this class get called.
                this.chatApi.addConnectionListener(this);
                this.chatApi.addChatMessageListener(this);
                this.chatApi.addUserEventListener(this);
                this.chatApi.addAdminManagerListener(this);
                this.chatApi.addGroupChatManagerListener(this);
                this.chatApi.addRoomChatManagerListener(this);
                this.chatApi.addTVBoxChatManagerListener(this);
                this.chatApi.addLiveBroadcastChatManagerListener(this);
                this.chatApi.connect(this.user.token);
                Log.e("xmppmanger", "connet to rongserver");
            }
            return true;

        } catch (Exception e) {
            // Any exception asks the application to initialise RongYun again and reports failure
            // to the caller.
            e.printStackTrace();
            MApplication.getInstance().initRongYun();
            return false;
        }
    }

    /**
     * Does nothing unless a login was started. requestRunning is cleared before the DISCONNECTING
     * check, and chatApi is set to null only when its logout returns normally, so after a failed
     * logout the old API object is kept.
     */
    public void disconnectFromServer() {
        if (!requestRunning) {
            Log.e("tyler", "Not running: state=" + serviceState);
            return;
        }
        requestRunning = false;
        if (this.serviceState == SERVICE_STATE.DISCONNECTING) {
            return;
        }
        this.sendStateChange(SERVICE_STATE.DISCONNECTING);
        synchronized (this) {
            if (this.chatApi != null) {
                sendLogText(LOG_LEVEL.INFO, "正在断开服务器...");
                try {
                    this.chatApi.logout();
                    this.chatApi = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    sendLogText(LOG_LEVEL.ERROR, "断开服务器失败：" + e.getMessage());
                }
            }
        }
    }

    private void setStartTimestamp(long startTs) {
        this.startTimestamp = startTs;
        Log.i("tyler", "setStartTimestamp: " + startTimestamp);
    }

    /**
     * 给某个人发消息
     *
     */
    public void sendMessageToPerson(final ImChatMessage chatMessage, final Player toplayer) {
        // When not logged in, a connection is started and this message is dropped, not queued.
        if (this.chatApi == null || this.chatApi.getLoginUserId() == null) {
            connectToServer();
            sendLogText(LOG_LEVEL.INFO, "正在连接消息服务器...");
            return;
        }
        sendP2PMessage(getSubject(chatMessage), chatMessage.content, chatMessage.player, toplayer,
                getChatMediaInfo(chatMessage));// 消息类型
    }

    /**
     * The room name is only logged: the check asks the API whether it has joined a room, and
     * joinHall always joins HALL_ROOM_NAME.
     */
    public void checkJoinRoom(String rommName) {
        if (this.chatApi != null) {
            Log.i("nero", "checkJoinRoom:" + rommName + ":" + chatApi.isJoinedRoom());
            if (!chatApi.isJoinedRoom()) {
                joinHall();
            }
        }
    }

    /**
     * 给房间发消息
     *
     */
    public void sendMessageToRoom(final ImChatMessage chatMessage, final Player toplayer) {
        // Same rule as sendMessageToPerson when not logged in: the message is dropped while a
        // connection is started, here without the log line.
        if (this.chatApi == null || this.chatApi.getLoginUserId() == null) {

            connectToServer();
            return;
        }
        // Ensures the hall is joined before sending; a null isOnTop counts as false.
        checkJoinRoom(HALL_ROOM_NAME);
        boolean isOnTop = false;
        if (chatMessage.isOnTop != null && chatMessage.isOnTop) {
            isOnTop = true;
        }

        sendRoomMessage(chatMessage.player, getSubject(chatMessage), chatMessage.content, isOnTop, toplayer,
                getChatMediaInfo(chatMessage));
    }

    /**
     * Sends a user event only as the logged-in user: a null sender defaults to the logged-in id,
     * and any other sender makes the call return silently.
     */
    public void sendUserMessage(String from_user_id, String to_user_id, int type, String data, String content,
                                String remark, String nick_name, String avatar, int messageCategory, String subject, Player fromPlayer) {
        if (this.chatApi == null || this.chatApi.getLoginUserId() == null) {
            // 登录服务器
            connectToServer();
            sendLogText(LOG_LEVEL.INFO, "正在连接消息服务器...");
            return;
        }
        if (from_user_id == null) {
            from_user_id = this.chatApi.getLoginUserId();
        }
        if (from_user_id == null || !from_user_id.equals(this.chatApi.getLoginUserId())) {
            // 如果发送者用户ID与当前登录的用户ID不同则直接返回不发送
            return;
        }
        // A remark is put in front of the content with the _*#_ marker, e.g. remark r and content
        // c become r_*#_c; content that already holds the marker is sent unchanged, so it is not
        // tagged twice.
        if (remark != null && !content.contains("_*#_")) {// 备注加入到消息中 之间用特殊标记分割开来
            content = remark + "_*#_" + content;
        }
        // Type and category arrive as ints and are mapped with fromInt, and the media is always
        // plain text.
        sendUserMessage(to_user_id, nick_name, avatar, subject, content, ChatMessageCommandType.fromInt(type),
                ChatMessageDisplayCategory.fromInt(messageCategory), data, fromPlayer, new ChatMediaTextInfo());
    }

    /**
     * Hands a stored message back to the chat API for resending; a library exception is only
     * printed, and nothing is broadcast from here.
     */
    public void resendMessage(ChatMessage message) {
        if (this.chatApi == null || this.chatApi.getLoginUserId() == null) {
            // 登录服务器
            connectToServer();
            sendLogText(LOG_LEVEL.INFO, "正在连接消息服务器...");
            return;
        }
        try {
            this.chatApi.resendMessage(message);
        } catch (ChatLibException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retries a failed group send from its stored copy, whose body is the JSON that
     * sendMessageToGroup wrote on failure. For example, a stored body of
     * {"media_type":"3","body":"hi"} gives the body hi, and the remaining fields go out as the
     * extra JSON.
     */
    public void resendMessageToGroup(final ChatMessageEntityItem item) {
        if (this.chatApi == null || this.chatApi.getLoginUserId() == null) {
            // 登录服务器
            sendLogText(LOG_LEVEL.INFO, "正在连接消息服务器...");
            connectToServer();
            return;
        }
        final GroupChatMessage groupChatMessage = (GroupChatMessage) this.chatApi.getMessageStorage()
                .readOutgoingMessage(item.getMessageEntity().getId());
        // A message missing from storage, or one whose body is not JSON, ends the retry with
        // nothing broadcast.
        if (groupChatMessage == null) {
            return;
        }
        final JSONObject json;
        try {
            json = new JSONObject(groupChatMessage.getBody());
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }
        String body = json.optString("body");
        json.remove("body");
        groupChatMessage.setBody(body);
        SendGroupMessageRequest request = new SendGroupMessageRequest(groupChatMessage.getGroupId(),
                Constants.getUser().uid, body, json, groupChatMessage.getSubject());
        new SendGroupMessageTask(this.context, request, new OnTaskCompleteListener<Boolean>() {

            @Override
            public void onTaskComplete(Boolean result) {
                // On success the old record is removed and a new one is written with the current
                // time and SUCCESS, so the stored copy again holds the plain body set above rather
                // than the JSON.
                String id = groupChatMessage.getId();
                if (chatApi != null && chatApi.getMessageStorage() != null) {
                    chatApi.getMessageStorage().removeMessage(id, MESSAGE_DIRECTION.OUTGOING);
                    groupChatMessage.setCreateTime(System.currentTimeMillis());
                    chatApi.getMessageStorage().writeOutgoingMessageWithStatus(groupChatMessage, null,
                            item.getUserInfo(), ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS);
                }
                sendMessageResult(groupChatMessage, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.SUCCESS);
            }

            @Override
            public void onTaskLoadMoreComplete(Boolean result) {
            }

            // A cancel is treated as a failure with code 0, so the record is marked FAILED and an
            // empty error toast is shown.
            @Override
            public void onTaskCancel() {
                onTaskFailed("", 0);
            }

            @Override
            public void onTaskFailed(String error, int code) {
                Log.i("xmpp", error);
                // A failure keeps the existing record and only changes its status to FAILED.
                if (chatApi != null && chatApi.getMessageStorage() != null) {
                    chatApi.getMessageStorage().updateOutgoingMessageStatus(groupChatMessage.getId(),
                            ChatMessageEntityItem.MESSAGE_STATUS.FAILED);
                }
                sendMessageResult(groupChatMessage, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.FAILED);
                if (code < 100) {
                    ToastUtil.showErrorToast(error);
                }
            }
        }).start();
    }

    /**
     * Expects chatApi to be set; sendMessageToPerson checks this before calling. A library
     * exception turns into a locally built P2P message that is broadcast as an outgoing FAILED
     * entity, so receivers still see the attempt.
     */
    public void sendP2PMessage(String subject, String messageBody, Player fromPlayer, Player toplayer,
                               ChatMediaInfo mediaInfo) {
        try {
            final ChatMessageEntityItem item = this.chatApi.sendP2PMessage(toplayer.uid, fromPlayer.nickName,
                    fromPlayer.headImgPath, subject, messageBody, toplayer.getToUserJson(), mediaInfo);
            sendMessageBroadcast(item);
        } catch (ChatLibException e) {
            e.printStackTrace();
            P2PChatMessage failedMessage = new P2PChatMessage();
            failedMessage.setFromUserId(this.chatApi.getLoginUserId());
            failedMessage.setToUserId(toplayer.uid);
            failedMessage.setFromUserNickName(fromPlayer.nickName);
            failedMessage.setFromUserHeadImgPath(fromPlayer.headImgPath);
            failedMessage.setSubject(subject);
            failedMessage.setBody(messageBody);
            failedMessage.setMediaInfo(mediaInfo);
            sendMessageBroadcast(getChatMessageEntityItem(failedMessage, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.FAILED));
        }
    }

    public void sendUserMessage(String to_user_id, String nick_name, String avatar, String subject, String body,
                                ChatMessageCommandType messageCommandType, ChatMessageDisplayCategory displayCategory, String extached_uid,
                                Player player, ChatMediaInfo mediaInfo) {

        // Errors are only printed; nothing is broadcast for user messages, whether the send
        // succeeds or not.
        try {
            ChatMessageEntityItem item = this.chatApi.sendUserMessage(to_user_id, nick_name, avatar, subject, body,
                    messageCommandType, displayCategory, extached_uid, player.getToUserJson(), mediaInfo);
            sendLogText(LOG_LEVEL.ERROR, item.toJsonString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendRoomMessage(Player fromPlayer, String subject, String messageBody, boolean isOnTop, Player player,
                                ChatMediaInfo mediaInfo) {
        // Broadcasts the entity returned by the chat API; on a library exception nothing is
        // broadcast.
        try {
            final ChatMessageEntityItem item = this.chatApi.sendRoomMessage(fromPlayer.nickName, fromPlayer.headImgPath,
                    subject, messageBody, isOnTop, player.getToUserJson(), mediaInfo);
            sendMessageBroadcast(item);
        } catch (ChatLibException e) {
            e.printStackTrace();

        }
    }

    /**
     *
     * @param message
     * 要转成消息体的消息
     * @param message_status
     * 消息发送结果
     * @return
     */
    public static ChatMessageEntityItem getChatMessageEntityItem(ChatMessage message,
                                                                 MESSAGE_DIRECTION message_direction, MESSAGE_STATUS message_status) {
        // Chooses the conversation key: the room id, or the hall for an empty room id; the group
        // id for group and live messages; user_ or system_ plus the category type for events and
        // system messages, e.g. a category type of 2 gives user_2; and for private messages the
        // other party.
        ChatMessageEntityItem item = new ChatMessageEntityItem();
        item.setMessageEntity(message);
        String participantId = null;
        if (message instanceof RoomChatMessage) {// 聊天房间
            participantId = ((RoomChatMessage) message).getRoomId();
            if (null == participantId || participantId.length() == 0) {// 大厅
                participantId = XmppManagerNew.HALL_ROOM_NAME;
            }
        } else if (message instanceof GroupChatMessage) {// 群
            participantId = ((GroupChatMessage) message).getGroupId();
        } else if (message instanceof LiveBroadcastMessage) {// 直播
            participantId = ((LiveBroadcastMessage) message).getGroupId();
        } else if (message instanceof UserEventMessage) {// 用户消息
            participantId = "user_" + message.getMessageCategory().getType();
        } else if (message instanceof SystemMessage) {// 系统消息
            participantId = "system_" + message.getMessageCategory().getType();
        } else {// 点对点
            // Incoming uses the sender and anything else uses the recipient, so a null direction
            // also takes the recipient id.
            if (message_direction == MESSAGE_DIRECTION.INCOMING) {
                participantId = message.getFromUserId();
            } else {
                participantId = message.getToUserId();
            }
        }
        item.setParticipantId(participantId);
        // A null direction or status leaves the entity's own defaults untouched.
        if (message_direction != null) {
            item.setMessageDirection(message_direction);
        }
        if (message_status != null) {
            item.setMessageStatus(message_status);
        }
        return item;
    }

}

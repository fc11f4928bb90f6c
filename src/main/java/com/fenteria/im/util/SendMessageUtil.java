/*
 * Sends chat messages and notification-style user messages by packing them into an Intent for
 * XmppServiceNew and starting that service from the application context. The "type" extra tells
 * the service which ServiceCommand to run. A person message and a group message each carry a built
 * ImChatMessage. User messages instead send each field as its own flat extra. The photo-request,
 * follow and gift helpers only build text and pick a NotificationType and ActionType code before
 * calling sendUserMessage, and the photo request is limited through a timestamp kept in
 * preferences.
 */
package com.fenteria.im.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenteria.im.model.ConversationType;
import com.fenteria.im.model.ImChatMessage;
import com.fenteria.im.model.MessageOwner;
import com.fenteria.im.model.MessageContentType;
import com.fenteria.im.model.ActionType;
import com.fenteria.im.model.NotificationType;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.config.SendTarget;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.util.PreferencesUtil;
import com.obtazo.library.util.ToastUtil;

import java.util.Date;
import java.util.UUID;

/**
 * 发送消息工具类
 */
public final class SendMessageUtil
{
    public static final String ACCEPT_ORDER_DESC = "我接受了您的订单./s012";

    public static final String REFUSE_DESC = "我拒绝了您的订单，退款已退回您的账户。请进入【约唱】>【我的】>【账户】中查看余额吧";

    public static final String COMMENT_DESC = "亲，我已评价了你哦，快去查看吧.";

    /**
     * 发送消息
     * 
     * @param content 内容
     * @param nick_name 昵称
     * @param avatar 头像
     */
    public static final void sendMessage(String content, String fromId, String nick_name, String avatar, Player player)
    {
        ImChatMessage chatMessage = new ImChatMessage();
        // A fresh random UUID on each call, so two sends of identical content still get distinct
        // message ids.
        chatMessage.uid = UUID.randomUUID().toString();
        // typeUid is the receiving player's uid, which ties this message to the one-to-one
        // conversation with that player.
        chatMessage.typeUid = player.uid;
        chatMessage.content = content;

        // Any content containing "<html" is tagged as HTML; null or empty content falls to plain
        // text. For example "<html><b>hi</b>" becomes html and "hi" becomes text.
        if (!TextUtils.isEmpty(content) && content.contains("<html")){
            chatMessage.imMessageType = MessageContentType.html;
        } else {
            chatMessage.imMessageType = MessageContentType.text;
        }

        chatMessage.sendTime = new Date(System.currentTimeMillis());
        chatMessage.imFromType = MessageOwner.self;
        chatMessage.imChatType = ConversationType.person;

        // The sender is a separate Player built only from fromId, nick_name and avatar; the
        // receiving player is passed to the service as its own extra.
        Player p = new Player();
        p.uid = fromId;
        p.nickName = nick_name;
        p.headImgPath = avatar;
        chatMessage.player  = p;

        // The application context lets this run from any caller without an Activity;
        // XmppServiceNew reads the "type" extra to choose the command.
        Context context = MApplication.getInstance();
        Intent intent=new Intent(context,XmppServiceNew.class);

        intent.putExtra("message", chatMessage);
        intent.putExtra("type", ServiceCommand.sendMessage);
        intent.putExtra("nick_name", nick_name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("player", player);
        context.startService(intent);
    }

    /**
     * Unlike sendMessage, the sender is taken from Constants.getUser() rather than from
     * parameters, so a logged-in user must exist. typeUid is the group uid, not a player uid.
     */
    public static final void sendGroupTextMessage(String msg, ImGroup imGroup){
        ImChatMessage imChatMessage = new ImChatMessage();
        imChatMessage.content = msg;
        imChatMessage.imMessageType = MessageContentType.text;
        imChatMessage.uid = UUID.randomUUID().toString();
        imChatMessage.typeUid = imGroup.uid;
        imChatMessage.sendTime = new Date(System.currentTimeMillis());
        imChatMessage.imFromType = MessageOwner.self;
        UserInfo user = Constants.getUser();
        imChatMessage.player = new Player();
        imChatMessage.player.uid = user.uid;
        imChatMessage.player.nickName = user.nickName;
        imChatMessage.player.headImgPath = user.headImgPath;
        imChatMessage.imChatType = ConversationType.group;

        Context context = MApplication.getInstance();
        Intent intent=new Intent(context,XmppServiceNew.class);

        // The group name and head image go along as extras beside the message itself.
        intent.putExtra("type", ServiceCommand.sendMessageToGroup);
        intent.putExtra("group_name", imGroup.name);
        intent.putExtra("group_avatar", imGroup.head);
        intent.putExtra("message", imChatMessage);
        context.startService(intent);
    }

    /**
     * No ImChatMessage is built here; every field goes to the service as a flat extra.
     * msg_display_category is the int from ActionType.getInt.
     */
    public static final void sendUserMessage(NotificationType type, String redirect_uid, String content, String remark, String fromId, String nick_name, String avatar, int msg_display_category, String subject, Player player)
    {
        Context context = MApplication.getInstance();
        Intent intent=new Intent(context,XmppServiceNew.class);

        // The recipient uid comes from player.uid, and the NotificationType enum is converted to
        // its code before it is put in the Intent.
        intent.putExtra("toUid", player.uid);
        intent.putExtra("imRedirectType", NotificationType.toCode(type));
        intent.putExtra("redirectUid", redirect_uid);
        intent.putExtra("content", content);
        intent.putExtra("subject", subject);
        intent.putExtra("remark", remark);
        intent.putExtra("type", ServiceCommand.sendUserMessage);
        intent.putExtra("nick_name", nick_name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("msg_display_category", msg_display_category);
        intent.putExtra("player", player);
        context.startService(intent);
    }

    /**
     * 请求该用户上传更多照片
     */
    public static final void sendAskPhotoUserMessage(String fromUid, String nick_name, String avatar, Player player)
    {
        // The key joins the target uid and the requester uid, so the limit holds per pair. For
        // example, target "a1" asked by "b2" gives key "ask_for_more_photoa1b2".
        String key = "ask_for_more_photo" + player.uid + fromUid;

        long time = PreferencesUtil.readLong(key);
        long now = System.currentTimeMillis();

        // A stored 0 means this pair has never asked. 86400000 ms is 24 hours, so this is a
        // rolling window rather than a calendar day. A request stored at t blocks another at
        // t+3600000 but allows one at t+86400001.
        if (time != 0 && now - time <= 86400000L)
        {
            //一天只允许一次
            ToastUtil.showErrorToast("今天已经求过照片了");
        }
        else
        {
            // The new timestamp is written before the message is sent, so the next request within
            // 24 hours is blocked.
            PreferencesUtil.writeLong(key, now);
            // The redirect uid is the target's own uid, with no remark, and the same text used as
            // both content and subject.
            SendMessageUtil.sendUserMessage(NotificationType.album, player.uid, "跪求你上传更多靓照", null, fromUid, nick_name, avatar, ActionType.toCode(ActionType.getPhotoMore), "跪求你上传更多靓照", player);

            ToastUtil.showOkToast("已经告诉" + player.nickName + ",你想看更多照片啦！");
        }
    }

    /**
     * 关注用户
     */
    public static final void sendFocusUserMessage(String fromId, String nickNname, String avatar, Player player)
    {
        // For example, a nick of "Lily" gives "Lily:关注了你". The follower's own id is the redirect
        // uid, so the notification points back to the follower.
        String content = nickNname + ":" + "关注了你";
        SendMessageUtil.sendUserMessage(NotificationType.userInfo, fromId, content, null, fromId, nickNname, avatar, ActionType.toCode(ActionType.focus), content, player);
    }

    /**
     * 发送礼物给用户
     */
    public static void sendGiftUserMessage(SendTarget sendType, String redirectUid, String gift_name, String gift_num, String fromId, String nick_name, String avatar, String extra, Player player)
    {
        NotificationType type = null;
        // For example, gift_num "3" and gift_name "rose" give "3个rose送给你" before any suffix from
        // the cases below.
        String content = gift_num + "个" + gift_name + "送给你";
        String remark = "赠送礼物给你";

        switch (sendType)
        {

            case sendToPlayer:
                type = NotificationType.userInfo;
                break;
            // For a composition, the work title from extra is appended in book-title marks.
            case sendToComposition:
                type = NotificationType.composition;
                content += "的作品《" + extra + "》";
                break;
            case sendToPhoto:
                type = NotificationType.album;
                // For a photo, the caller's redirectUid is replaced with the receiver's uid, so
                // the notification opens the receiver's album.
                redirectUid = player.uid;
                content += "的照片";
                break;
            // A group gift is sent with the same notification type as a gift to a player.
            case sendToGroupGift:
                type = NotificationType.userInfo;
                break;
            default:
                break;

        }

        // The content is also used as the subject.
        SendMessageUtil
                .sendUserMessage(type, redirectUid, content, remark, fromId, nick_name, avatar, ActionType.toCode(ActionType.sendGift), content, player);
    }

}

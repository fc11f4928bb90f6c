/*
 * Sends instant messages by packing their fields into Intent extras and starting XmppServiceNew
 * from the application context. Gift, photo-request and follow notices all go through
 * startSendService, which sets the sendUserMessage command and adds a redirect type and uid.
 * sendTextMessage instead builds a full ImChatMessage and sets the sendMessage command. In both
 * paths the "player" extra is the receiving user, while the nickname and avatar extras describe
 * the sender.
 */
package com.fenteria.im.message;

import android.content.Context;
import android.content.Intent;

import com.fenteria.im.model.ActionType;
import com.fenteria.im.model.ConversationType;
import com.fenteria.im.model.ImChatMessage;
import com.fenteria.im.model.MessageContentType;
import com.fenteria.im.model.MessageOwner;
import com.fenteria.im.model.NotificationType;
import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.SendTarget;
import com.fenteria.mystyle.model.Player;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.util.ToastUtils;

import java.util.Date;
import java.util.UUID;

public final class MessageSender {

	/**
	 * 开启XmppServiceNew发送
	 * @param imRedirectType
	 * @param redirectUid 目标uid
	 * @param message 消息内容
	 * @param remark 简要说明
	 * @param playerUid 自己的uid
	 * @param nicknamePlayerUid
	 * @param portraits
	 * @param msgDisplayCategory
	 * @param subject 显示内容
	 * @param player 接收消息的用户
	 */
	public static final void startSendService(NotificationType imRedirectType, String redirectUid, String message, String remark, String playerUid, String nicknamePlayerUid, String portraits, int msgDisplayCategory, String subject, Player player) {
		Context ct = MApplication.getInstance();
		Intent i = new Intent(ct, XmppServiceNew.class);
		//要发送到的用户账号
		i.putExtra("toUid", player.uid);
		//通用消息模型，跳转用户|作品|相册|个人主页
		i.putExtra("imRedirectType", NotificationType.toCode(imRedirectType));
		// redirectUid names what the redirect type points at and can differ from toUid, which is
		// the recipient.
		i.putExtra("redirectUid", redirectUid);
		//消息内容
		i.putExtra("content", message);
		//显示内容
		i.putExtra("subject", subject);
		//简要说明
		i.putExtra("remark", remark);
		i.putExtra("type", ServiceCommand.sendUserMessage);
		//自己的昵称
		i.putExtra("nick_name", nicknamePlayerUid);
		//自己的头像
		i.putExtra("avatar", portraits);
		// 消息显示类型
		i.putExtra("msg_display_category", msgDisplayCategory);
		// 接收消息的用户
		i.putExtra("player", player);
		// startService only hands the Intent over to the service, so this method returns before
		// the message is actually sent.
		ct.startService(i);
	}
	
	public static void sendGift(final SendTarget sendTarget, final String targetUid, final String remark, final String quantity, final String playerUid, final String nicknamePlayerUid, final String portraits, final String compositionTitle, Player player) {
		// The title starts as quantity, a counter word, remark and a "given to you" phrase; for
		// example, quantity "3" and remark "rose" give "3个rose送给你".
		String title = quantity + "个" + remark + "送给你";
		String tuid = null;
		NotificationType redirectType = null;
		
		switch (sendTarget) {
		case sendToComposition:
			tuid = targetUid;
			redirectType = NotificationType.composition;
			title += "的作品<<" + compositionTitle + ">>";
			break;
		case sendToPlayer:
			tuid = targetUid;
			redirectType = NotificationType.userInfo;
			break;
		case sendToPhoto:
			// For a photo, the redirect uid is the recipient's own uid rather than targetUid, so
			// the album redirect points at the recipient.
			tuid = player.uid;
			redirectType = NotificationType.album;
			title += "的照片";
			break;
		case sendToGroupGift:
			tuid = targetUid;
			redirectType = NotificationType.userInfo;
			break;
		// Any other target keeps targetUid but leaves the redirect type null.
		default:
			tuid = targetUid;
			break;
		}
		// The built title is sent as both content and subject, while remark becomes a fixed gift
		// phrase.
		startSendService(redirectType, tuid, title, "赠送礼物给你", playerUid, nicknamePlayerUid, portraits, ActionType.toCode(ActionType.sendGift), title, player);
	}
	
	/**
	 * 发送消息，回应跪照片
	 * @param playerUid
	 * @param nicknamePlayerUid
	 * @param portraits
	 */
	public static final void askForMorePhoto(String playerUid, String nicknamePlayerUid, String portraits, Player player) {
    	// The key joins the recipient uid and the caller's own uid, so the limit applies to each
    	// sender-recipient pair.
    	long preTime = PreferenceUtils.getLong("ask_for_more_photo" + player.uid + playerUid);
    	long cuTime = System.currentTimeMillis();
    	// A stored 0 counts as never asked. Otherwise a rolling 24-hour window (86,400,000 ms)
    	// applies: a last request 23 hours ago is refused, and one 25 hours ago lets the send go
    	// ahead.
    	if (preTime != 0L && cuTime - preTime <= 86400000L) {
			ToastUtils.show2("今天已经求过照片了");
		}
    	else {
    		// 回应跪照片，第三个参数为消息本体
    	    	PreferenceUtils.putLong("ask_for_more_photo" + player.uid + playerUid, cuTime);
    			// The timestamp is stored before the service starts, so the limit holds even if
    			// the send later fails.
    			startSendService(NotificationType.album, player.uid, "跪求你上传更多靓照", null, playerUid, nicknamePlayerUid, portraits, ActionType.toCode(ActionType.getPhotoMore), "跪求你上传更多靓照", player);
				ToastUtils.showLong("已经告诉" + player.nickName + ",你想看更多照片啦！");
    	}
	}
	
	/**
	 * 发送聊天消息
	 * @param message
	 * @param playerUid
	 * @param nicknamePlayerUid
	 * @param portraits
	 */
	public static final void sendTextMessage(String message, String playerUid, String nicknamePlayerUid, String portraits, Player player) {
		// Builds the message locally with a random UUID as its uid, the recipient as typeUid, the
		// current time and self as owner.
		ImChatMessage imChatMessage = new ImChatMessage();
		imChatMessage.uid = UUID.randomUUID().toString();
		imChatMessage.typeUid = player.uid;
		imChatMessage.content = message;
		imChatMessage.imMessageType = MessageContentType.text;
		imChatMessage.sendTime = new Date(System.currentTimeMillis());
		imChatMessage.imFromType = MessageOwner.self;
		imChatMessage.imChatType = ConversationType.person;
		
		// The message's player is a new Player describing the sender; the recipient Player travels
		// separately in the "player" extra.
		Player owner = new Player();
		owner.uid = playerUid;
		owner.nickName = nicknamePlayerUid;
		owner.headImgPath = portraits;
		imChatMessage.player = owner;
		
		Context ct = MApplication.getInstance();
		Intent i = new Intent(ct, XmppServiceNew.class);
		i.putExtra("message", imChatMessage);
		i.putExtra("type", ServiceCommand.sendMessage);
		//自己的昵称
		i.putExtra("nick_name", nicknamePlayerUid);
		//自己的头像
		i.putExtra("avatar", portraits);
		i.putExtra("player", player);
		ct.startService(i);
	}
	/**
	 * 关注播主
	 * @param targetUid
	 * @param portraits
	 */
	public static final void notifyFocus(String targetUid, String nicknamePlayerUid,String portraits,Player player) {
		startSendService(NotificationType.userInfo, targetUid, nicknamePlayerUid + ":关注了你", null, targetUid, nicknamePlayerUid, portraits, ActionType.toCode(ActionType.focus), nicknamePlayerUid + ":关注了你", player);
	}
	
}

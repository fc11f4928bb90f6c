/*
 * Click handler for the share popup's buttons. Every click first dismisses the popup. Social
 * platform buttons map to SHARE_MEDIA constants passed to shareToPlatform. The three in-app
 * targets (chat room, friend list, own page) open only when DialogUtils.checkLogin returns false,
 * and each passes the current composition detail or its song and player names.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.Intent;
import android.view.View;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImGroupListActivity;
import com.fenteria.im.activity.PlayerListType;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.utils.DialogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

final class ShareMenuClickListener implements View.OnClickListener {

	final CompositionActivity activity;

	ShareMenuClickListener(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sharePopup.dismiss();
		switch (v.getId()) {
		// The ids do not match the constants one to one: shareToWeChatFriend sends WEIXIN_CIRCLE,
		// shareToQZone sends QQ and shareToWeibo sends TENCENT.
		case R.id.shareToDouban:
			activity.shareToPlatform(SHARE_MEDIA.DOUBAN);
			break;
		case R.id.shareToRenRen:
			activity.shareToPlatform(SHARE_MEDIA.RENREN);
			break;
		case R.id.shareToWeChat:
			activity.shareToPlatform(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.shareToWeChatFriend:
			activity.shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.shareToQZone:
			activity.shareToPlatform(SHARE_MEDIA.QQ);
			break;
		case R.id.shareToWeibo:
			activity.shareToPlatform(SHARE_MEDIA.TENCENT);
			break;
		case R.id.shareToSina:
			activity.shareToPlatform(SHARE_MEDIA.SINA);
			break;
		case R.id.share_chat:
			if (!DialogUtils.checkLogin(activity)) {
				Intent intent = new Intent(activity,
						ImChatActivity.class);
				intent.putExtra("chat",
						ChatMessageHelper2
								.createRoomMessage());
				intent.putExtra("share",
						activity.compositionDetail);
				activity.startActivity(intent);
			}
			break;
		case R.id.share_friend:
			if (!DialogUtils.checkLogin(activity)) {
				Intent intent = new Intent(activity,
						ImGroupListActivity.class);
				intent.putExtra("type",
						PlayerListType.HAS_ADD);
				// The user's uid is read straight from AppConfig after the login check.
				intent.putExtra(
						"uid",
						AppConfig
								.getUserInfo().uid);
				intent.putExtra("share",
						activity.compositionDetail);
				activity.startActivity(intent);
			}
			break;
		case R.id.share_self:
			if (!DialogUtils.checkLogin(activity)) {
				Intent intent = new Intent(activity,
						ShareCompositionActivity.class);
				intent.putExtra("songName",
						activity.compositionDetail.songName);
				intent.putExtra(
						"nickName",
						activity.compositionDetail.playerMessages.nickName);
				// ShareCompositionActivity answers request code 8 with "remark" and "tags" extras.
				activity.startActivityForResult(intent, 8);
			}
			break;
		}
		
	}

}

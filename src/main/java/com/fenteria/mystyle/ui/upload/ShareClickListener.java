/*
 * Dispatches taps in the share popup of NativeRecordNewActivity. The popup closes first, then the
 * tapped view's id picks either an in-app share screen or a SHARE_MEDIA platform passed to
 * shareToPlatform.
 */
package com.fenteria.mystyle.ui.upload;

import android.content.Intent;
import android.view.View;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImGroupListActivity;
import com.fenteria.im.activity.PlayerListType;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.fenteria.mystyle.ui.composition.ShareCompositionActivity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareClickListener implements View.OnClickListener{

	final NativeRecordNewActivity activity;

	ShareClickListener(NativeRecordNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Dismissed before the switch, so every tap, even one with an unknown id, closes the
		// popup.
		activity.sharePopup.dismiss();
		switch (view.getId()) {
		case R.id.share_mystyle:
			// Branches that need a user go ahead only when DialogUtils.checkLogin returns false;
			// unlike the hall and group branches, this one does not test currentEntity.
			if (!DialogUtils.checkLogin(activity)) {
				Intent intent = new Intent(activity, ShareCompositionActivity.class);
				intent.putExtra("songName", activity.currentEntity.getSongName());
				intent.putExtra("nickName", AppConfig.getUserInfo().nickName);
				// The result of this screen comes back under request code 8.
				activity.startActivityForResult(intent, 8);
			}
			break;
		case R.id.share_sina:
			activity.shareToPlatform(SHARE_MEDIA.SINA);
			break;
		case R.id.share_txweibo:
			activity.shareToPlatform(SHARE_MEDIA.TENCENT);
			break;
		case R.id.share_qq:
			activity.shareToPlatform(SHARE_MEDIA.QQ);
			break;
		case R.id.share_wxpy:
			activity.shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.share_weixin:
			activity.shareToPlatform(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share_renren:
			activity.shareToPlatform(SHARE_MEDIA.RENREN);
			break;
		case R.id.share_douban:
			activity.shareToPlatform(SHARE_MEDIA.DOUBAN);
			break;
		case R.id.share_hall:
			if (!DialogUtils.checkLogin(activity) && activity.currentEntity != null) {
				// The composition detail is built from currentEntity and sent to the chat screen
				// together with a room message.
				CompositionDetailEntity detail = activity.buildCompositionDetail();
				Intent intent1 = new Intent(activity, ImChatActivity.class);
				intent1.putExtra("chat", ChatMessageHelper2.createRoomMessage());
				intent1.putExtra("share", detail);
				activity.startActivity(intent1);
			}
			break;
		case R.id.share_group:
			if (!DialogUtils.checkLogin(activity) && activity.currentEntity != null) {
				// The group list opens with the HAS_ADD type and the user's uid, and carries the
				// same kind of detail as the hall share.
				Intent intent2 = new Intent(activity, ImGroupListActivity.class);
				intent2.putExtra("type", PlayerListType.HAS_ADD);
				intent2.putExtra("uid", AppConfig.getUserInfo().uid);
				intent2.putExtra("share", activity.buildCompositionDetail());
				activity.startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}
}

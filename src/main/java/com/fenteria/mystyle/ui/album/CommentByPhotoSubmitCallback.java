/*
 * Handles a posted photo comment. It works out whom to notify, sends a message through
 * MessageSender unless that person is the commenter, then raises commentCount and reloads the
 * list. A non-empty replyToId marks a reply, whose recipient is the player on the comment at
 * selectedPosition. Otherwise the recipient is a fresh Player built from the activity's playerUid,
 * nickName and headImgPath.
 */
package com.fenteria.mystyle.ui.album;

import com.fenteria.mystyle.model.Comments;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.callback.DataCallback;

class CommentByPhotoSubmitCallback implements DataCallback<Comments> {
    final CommentByPhotoActivity activity;

    CommentByPhotoSubmitCallback(CommentByPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Comments comment) {
    }

    @Override
    public void notifyError(String msg, int errCode) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onUpdate(Comments comment) {
        if (comment == null) {
            return;
        }
        UserInfo userInfo = com.fenteria.mystyle.config.AppConfig.getUserInfo();
        // When getUserInfo returns null, nothing happens, not even the count update or the reload.
        if (userInfo != null) {
            String text = "";
            String uid = activity.playerUid;
            // replyToId must be non-null; an empty string means a new top-level comment rather
            // than a reply.
            if (activity.replyToId.length() > 0) {
                text = "回复了你对" + activity.nickName + "照片的评论";
                Comments commentOfList = activity.adapter.getItemAt(activity.selectedPosition);
                // If the selected comment has no player uid, uid stays playerUid and
                // activity.player keeps its previous value.
                if ((commentOfList.player != null) && (((com.fenteria.mystyle.model.Player) commentOfList.player).uid != null)) {
                    uid = ((com.fenteria.mystyle.model.Player) commentOfList.player).uid;
                    activity.player = commentOfList.player;
                }
            } else {
                text = "评论了你的照片";
                activity.selectedPosition = 0;
                activity.replyPlayerUid = "";
                activity.player = new com.fenteria.mystyle.model.Player();
                ((com.fenteria.mystyle.model.Player) activity.player).uid = activity.playerUid;
                activity.player.nickName = activity.nickName;
                activity.player.headImgPath = activity.headImgPath;
            }
            // No notification when commenting on one's own photo
            if (!userInfo.uid.equals(uid)) {
                com.fenteria.im.message.MessageSender.startSendService(com.fenteria.im.model.NotificationType.comment_photo, activity.photoId, text, comment.comment, userInfo.uid, userInfo.nickName, userInfo.headImgPath, com.fenteria.im.model.ActionType.toCode(com.fenteria.im.model.ActionType.comment), text, activity.player);
            }
            activity.commentCount += 1;
            activity.reloadComments();
        }
    }
}

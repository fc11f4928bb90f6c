package com.fenteria.im.activity;

import android.content.DialogInterface;

/**
 * Dialog choice handler that carries the chosen member's uid, nickname and avatar.
 */
class ConfirmDialogListener implements android.content.DialogInterface.OnClickListener
{
    final ImChatActivity chatActivity;
    final String uid;
    final String nickName;
    final String avatar;

    ConfirmDialogListener( ImChatActivity activity, String uid, String nickName, String avatar )
    {
        chatActivity = activity;
        this.uid = uid;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    /**
     * Choice 0 uses all three arguments to set the gift target. Choice 1 resends using only the
     * nickname. Any other index does nothing.
     */
    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        switch ( which )
        {
            case 0:
                chatActivity.fromMemberSelect = true;
                chatActivity.inputView.hideInputAndPanel();
                chatActivity.onSendGroupGift();
                chatActivity.setGiftTarget( uid, nickName, avatar );
                break;
            case 1:
                chatActivity.resendMessage( nickName );
                break;
            default:
                break;
        }
    }
}

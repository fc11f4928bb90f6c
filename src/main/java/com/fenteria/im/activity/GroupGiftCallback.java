/*
 * Receives the group owner's Player from a LoadCallback load and sets up group gifting on the chat
 * screen. The result that is acted on arrives through onUpdate, which passes it to
 * handleOwnerInfo; onSuccess passes it to onOwnerInfoLoaded, which is empty. Nothing happens once
 * the activity is finishing.
 */
package com.fenteria.im.activity;

import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.mystyle.config.SendTarget;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.ui.commodity.CommodityController;
import com.obtazo.library.callback.LoadCallback;
import com.obtazo.library.util.ToastUtils;

class GroupGiftCallback
    implements LoadCallback
{
    final ImChatActivity chatActivity;

    GroupGiftCallback( ImChatActivity activity )
    {
        chatActivity = activity;
    }

    /**
     * The activity is registered as the send-gift listener whether or not an owner came back. With
     * an owner, that player becomes both admin and gift target, and a CommodityController for
     * group gifts is built. Its message text joins the user's nickname, fixed text and the group
     * name, and chatMessage must be a GroupChatMessage here. Without an owner, a fixed failure
     * toast is shown.
     */
    public void handleOwnerInfo( Player player )
    {
        if ( !chatActivity.isFinishing() )
        {
            chatActivity.inputView.setOnSendGroupGiftListener( chatActivity );
            if ( player != null )
            {
                chatActivity.adminPlayer = player;
                chatActivity.targetPlayer = chatActivity.adminPlayer;
                GroupChatMessage groupMessage = (GroupChatMessage)chatActivity.chatMessage;
                chatActivity.giftDialog = new CommodityController( chatActivity, chatActivity.adminPlayer.uid, groupMessage.getGroupId(), SendTarget.sendToGroupGift, chatActivity.adminPlayer.nickName, (new StringBuilder()).append( chatActivity.currentUser.nickName ).append( "\u5728" ).append( groupMessage.getGroupName() ).append( "\u7FA4\u7ED9\u4F60\u9001\u793C\u62C9" ).toString(), false, chatActivity.adminPlayer.headImgPath );
                return;
            } else
            {
                ToastUtils.show( "\u83B7\u53D6\u7FA4\u4E3B\u4FE1\u606F\u5931\u8D25" );
                return;
            }
        } else
        {
            return;
        }
    }

    @Override
    public void notifyError( String message, int code )
    {
    }

    @Override
    public void onComplete()
    {
    }

    public void onOwnerInfoLoaded( Player player )
    {
    }

    @Override
    public void onSuccess( Object data )
    {
        onOwnerInfoLoaded( (Player)data );
    }

    @Override
    public void onUpdate( Object data )
    {
        handleOwnerInfo( (Player)data );
    }
}

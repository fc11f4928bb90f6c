/*
 * Keeps the open chat screen in step with chat broadcasts by writing straight into the fields and
 * views of the ImChatActivity it was built with. Incoming messages of five actions, echoes of
 * messages this client sends, send results, logout and group removal each have their own branch,
 * chosen by comparing the intent's action string in order. The incoming and send branches ignore
 * messages for any participant other than the one on screen, while send results are matched by
 * message id alone. messageItemMap links the send and send-result branches: whichever of the pair
 * arrives first parks its item there, and the second takes its status and removes it.
 */
package com.fenteria.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.fenteria.im.base.ErrorReceiver;
import com.fenteria.im.model.ImChatMessage;
import com.fenteria.im.model.ImGiftMessage;
import com.fenteria.im.model.ImPropMessage;
import com.fenteria.im.model.LoadState;
import com.fenteria.im.model.MessageContentType;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.BoundaryType;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.model.GroupLiveCheck;
import com.obtazo.library.util.ToastUtils;

import java.util.Collections;

final class ChatBroadcastReceiver extends ErrorReceiver
{
    /**
     * The chat screen whose adapter, views and live state every branch reads and changes.
     */
    final ImChatActivity chatActivity;

    ChatBroadcastReceiver( ImChatActivity activity )
    {
        super();
        chatActivity = activity;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        // When handleError reports true the intent is dropped before its action is read.
        if ( handleError( intent ) )
        {
            return;
        }
        // The incoming, send, logout and group-quit branches return early; the send-result branch
        // ends through its else chain and then fails the group-quit test.
        String action = intent.getAction();
        if ( action.equals( "action_new_room_message" ) || action.equals( "action_new_p2p_message" ) || action.equals( "action_new_userevent_message" )
                || action.equals( "action_new_group_message" ) || action.equals( "action_new_system_message" ) )
        {
            // The message travels in the "message" extra, and it is handled only when its
            // participant id matches the conversation on screen.
            ChatMessageEntityItem messageItem = (ChatMessageEntityItem)intent.getSerializableExtra( "message" );
            if ( chatActivity.listItem.getParticipantId().equals( messageItem.getParticipantId() ) )
            {
                // In a one-to-one chat the sender is the other player, so their nickname and
                // avatar from each new message overwrite chatPlayer.
                if ( chatActivity.chatMessage.getMessageType() == ChatMessageType.PERSONAL_MESSAGE )
                {
                    chatActivity.chatPlayer.nickName = messageItem.getMessageEntity().getFromUserNickName();
                    chatActivity.chatPlayer.headImgPath = messageItem.getMessageEntity().getFromUserHeadImgPath();
                }
                // A null unread count is replaced with zero; this branch does not otherwise change
                // the count.
                if ( chatActivity.listItem.getUnreadMessageCount() == null )
                {
                    chatActivity.listItem.setUnreadMessageCount( Integer.valueOf( 0 ) );
                }
                // Group gift and prop messages are rewrapped as ImGiftMessage or ImPropMessage
                // only when giftDialog exists; GroupGiftCallback creates it once the group owner's
                // info arrives.
                if ( messageItem.getMessageType() == ChatMessageType.GROUP_MESSAGE )
                {
                    GroupChatMessage groupMessage = (GroupChatMessage)messageItem.getMessageEntity();
                    if ( groupMessage.getMediaInfo().getMediaType() == ChatMediaType.GIFT && chatActivity.giftDialog != null )
                    {
                        ImGiftMessage giftMessage = new ImGiftMessage( groupMessage );
                        messageItem.setMessageEntity( giftMessage );
                        // A gift id of "0" carries no commodity, so only the sender's nickname is
                        // queued on the balance handler. Any other id is copied into a
                        // CommodityEntity (count, name, uid, both images) and passed to showGift
                        // with the sender's nickname.
                        if ( giftMessage.giftId.equals( "0" ) )
                        {
                            chatActivity.giftDialog.getBalanceHandler().queueText( giftMessage.nickName );
                        } else
                        {
                            CommodityEntity commodity = new CommodityEntity();
                            commodity.setNum( giftMessage.num );
                            commodity.setFullName( giftMessage.giftName );
                            commodity.setUid( giftMessage.giftId );
                            commodity.setImageAndResource( giftMessage.androidImageUrl );
                            commodity.setImageMin( giftMessage.imageMin );
                            chatActivity.giftDialog.getBalanceHandler().showGift( commodity, giftMessage.nickName );
                        }
                    } else
                    if ( groupMessage.getMediaInfo().getMediaType() == ChatMediaType.PROP )
                    {
                        if ( chatActivity.giftDialog != null )
                        {
                            messageItem.setMessageEntity( new ImPropMessage( groupMessage ) );
                        }
                    }
                    // A live notice is acted on only for the group-message action. Its JSON body
                    // becomes the shared liveMessage, which is then tagged with the sender's id
                    // and nickname and the group id.
                    if ( action.equals( "action_new_group_message" ) && groupMessage.getMediaInfo().getMediaType() == ChatMediaType.LIVE )
                    {
                        // The TypeToken subclass supplies LiveMessage as the type Gson parses the
                        // body into.
                        chatActivity.liveMessage = (GroupLiveCheck.LiveMessage) new Gson().fromJson( groupMessage.getBody(),
                                new LiveMessageTypeToken( this ).getType() );
                        chatActivity.liveMessage.setOtherId( messageItem.getMessageEntity().getFromUserId() );
                        chatActivity.liveMessage.setOtherName( messageItem.getMessageEntity().getFromUserNickName() );
                        chatActivity.liveMessage.setGroupId( groupMessage.getGroupId() );
                        // If this client's recorder is running when another member's live notice
                        // arrives, an end-of-live message is sent through sendFileMessage first.
                        if ( chatActivity.liveController.getRecorder().isRunning() )
                        {
                            ImChatMessage endMessage = new ImChatMessage();
                            endMessage.imMessageType = MessageContentType.live;
                            endMessage.imMessageLiveType = LoadState.end;
                            chatActivity.sendFileMessage( null, endMessage );
                        }
                        // The bottom panel is shown again and refreshLiveState is called so the
                        // live area reflects the new liveMessage.
                        chatActivity.bottomPanelView.setVisibility( View.VISIBLE );
                        chatActivity.refreshLiveState();
                    }
                }
                // Sorting after each add places the new item by the items' natural ordering
                // instead of leaving it at the end.
                chatActivity.messageAdapter.getItems().add( messageItem );
                Collections.sort( chatActivity.messageAdapter.getItems() );
                chatActivity.messageAdapter.notifyDataSetChanged();
                // The list auto-scrolls only when the user is already near the bottom. For
                // example, with 20 rows the threshold is 20 - 3 = 17, so a last visible position
                // of 17 or more scrolls and 16 does not, which leaves older history in view.
                if ( chatActivity.messageListView.getLastVisiblePosition() >= chatActivity.messageListView.getCount() - 3 )
                {
                    chatActivity.scrollToBottom();
                }
            }
            return;
        }
        if ( action.equals( "action_send_message" ) )
        {
            // This is the echo of a message this client is sending. Gift and prop bodies are
            // rewrapped here the same way as incoming ones, again only when giftDialog exists.
            ChatMessageEntityItem messageItem = (ChatMessageEntityItem)intent.getSerializableExtra( "message" );
            if ( chatActivity.listItem.getParticipantId().equals( messageItem.getParticipantId() ) )
            {
                if ( messageItem.getMessageType() == ChatMessageType.GROUP_MESSAGE )
                {
                    GroupChatMessage groupMessage = (GroupChatMessage)messageItem.getMessageEntity();
                    if ( groupMessage.getMediaInfo().getMediaType() == ChatMediaType.PROP && chatActivity.giftDialog != null )
                    {
                        messageItem.setMessageEntity( new ImPropMessage( groupMessage ) );
                    } else
                    if ( groupMessage.getMediaInfo().getMediaType() == ChatMediaType.GIFT && chatActivity.giftDialog != null )
                    {
                        messageItem.setMessageEntity( new ImGiftMessage( groupMessage ) );
                    }
                }
                // The creation time is overwritten with this device's current clock.
                messageItem.getMessageEntity().setCreateTime( System.currentTimeMillis() );
                // If the send result has already arrived, its status is copied onto this item and
                // the parked entry is removed. Otherwise this item is parked so the result branch
                // can update it.
                ChatMessageEntityItem item = chatActivity.messageItemMap.get( messageItem.getMessageEntity().getId() );
                if ( item != null )
                {
                    messageItem.setMessageStatus( item.getMessageStatus() );
                    chatActivity.messageItemMap.remove( messageItem.getMessageEntity().getId() );
                } else
                {
                    chatActivity.messageItemMap.put( messageItem.getMessageEntity().getId(), messageItem );
                }
                // The item is appended without sorting, and the list always scrolls to the bottom
                // after the user's own send.
                chatActivity.messageAdapter.getItems().add( messageItem );
                chatActivity.messageAdapter.notifyDataSetChanged();
                chatActivity.scrollToBottom();
            }
            return;
        }
        if ( action.equals( "action_send_message_result" ) )
        {
            // Unlike the other message branches, a send result is matched by message id only, with
            // no participant check.
            ChatMessageEntityItem messageItem = (ChatMessageEntityItem)intent.getSerializableExtra( "message" );
            ChatMessageEntityItem item = chatActivity.messageItemMap.get( messageItem.getMessageEntity().getId() );
            // Live results skip the messageItemMap pairing. The startOrEnd int in the extendedData
            // bundle picks the boundary, with -1 used when the key is absent, and a null from
            // fromValue means nothing is done.
            if ( messageItem.getMessageEntity().getMediaInfo().getMediaType() == ChatMediaType.LIVE )
            {
                Bundle bundle = intent.getBundleExtra( "extendedData" );
                if ( bundle != null && bundle.containsKey( "startOrEnd" ) && bundle.containsKey( "startOrEnd" ) )
                {
                    BoundaryType boundary = BoundaryType.fromValue( bundle.getInt( "startOrEnd", -1 ) );
                    if ( boundary != null )
                    {
                        // A successful START means this user is now broadcasting. A liveMessage is
                        // built from the returned liveUid, the user's own uid and name, type 0,
                        // online 1 and the current time. The player is hidden, the live bar, tip
                        // and stop views are shown, the list is cut to half height, and the timer
                        // and recording are started. A START without SUCCESS matches neither case
                        // and is dropped.
                        if ( boundary == BoundaryType.START && messageItem.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS )
                        {
                            chatActivity.liveMessage = new GroupLiveCheck.LiveMessage();
                            chatActivity.liveMessage.setUid( bundle.getString( "liveUid" ) );
                            chatActivity.liveMessage.setGroupId( ((GroupChatMessage)chatActivity.chatMessage).getGroupId() );
                            chatActivity.liveMessage.setLiveType( 0 );
                            chatActivity.liveMessage.setOtherId( chatActivity.currentUser.uid );
                            chatActivity.liveMessage.setOtherName( chatActivity.currentUser.nickName );
                            chatActivity.liveMessage.setStartTime( Long.valueOf( System.currentTimeMillis() ) );
                            chatActivity.liveMessage.setOnline( 1 );
                            chatActivity.livePlayerLayout.setVisibility( View.GONE );
                            chatActivity.playerController.getSurfaceView().setVisibility( View.INVISIBLE );
                            chatActivity.liveTopBar.setVisibility( View.VISIBLE );
                            chatActivity.storeListView.setVisibility( View.GONE );
                            chatActivity.bottomPanelView.setVisibility( View.GONE );
                            chatActivity.setListHeight( chatActivity.getHalfHeight() );
                            chatActivity.liveTipView.setVisibility( View.VISIBLE );
                            chatActivity.liveStopView.setVisibility( View.VISIBLE );
                            // A fixed hint text is set on liveHintView and copied into statusText.
                            chatActivity.liveHintView.setText( "\u670D\u52A1\u5668\u8FDE\u63A5\u4E2D..." );
                            chatActivity.statusText.setText( chatActivity.liveHintView.getText() );
                            chatActivity.storeListView.setVisibility( View.GONE );
                            chatActivity.liveTimer.setBase( SystemClock.elapsedRealtime() );
                            chatActivity.liveTimer.start();
                            // The upload target is the uploadVideoUrl value with the uid appended
                            // directly and no separator; for uid 42 it is that value followed by
                            // 42.
                            chatActivity.liveController.startRecording( (new StringBuilder()).append( AppConfig.parameterMap.get( "uploadVideoUrl" ) ).append( chatActivity.currentUser.uid ).toString() );
                            chatActivity.liveSurface.setVisibility( View.VISIBLE );
                            chatActivity.messageAdapter.getItems().add( messageItem );
                            chatActivity.messageAdapter.notifyDataSetChanged();
                            if ( chatActivity.messageListView.getLastVisiblePosition() >= chatActivity.messageListView.getCount() - 3 )
                            {
                                chatActivity.scrollToBottom();
                            }
                        } else
                        if ( boundary == BoundaryType.END )
                        {
                            // The shared liveMessage is cleared only when the ended live belongs
                            // to the same user id. In every END case the message is still added to
                            // the list.
                            if ( chatActivity.liveMessage != null && TextUtils.equals( chatActivity.liveMessage.getOtherId(), messageItem.getMessageEntity().getFromUserId() ) )
                            {
                                chatActivity.liveMessage = null;
                            }
                            chatActivity.messageAdapter.getItems().add( messageItem );
                            chatActivity.messageAdapter.notifyDataSetChanged();
                            if ( chatActivity.messageListView.getLastVisiblePosition() >= chatActivity.messageListView.getCount() - 3 )
                            {
                                chatActivity.scrollToBottom();
                                return;
                            }
                        }
                    }
                }
            } else
            if ( item == null )
            {
                // The result arrived before the send echo, so the item is stored for the send
                // branch to take its status from.
                messageItem.setMessageStatus( messageItem.getMessageStatus() );
                chatActivity.messageItemMap.put( messageItem.getMessageEntity().getId(), messageItem );
            } else
            {
                // The echo is already in the list, so updating its status in place and redrawing
                // shows the result. The map entry is then dropped.
                item.setMessageStatus( messageItem.getMessageStatus() );
                chatActivity.messageAdapter.notifyDataSetChanged();
                if ( chatActivity.messageListView.getLastVisiblePosition() >= chatActivity.messageListView.getCount() - 3 )
                {
                    chatActivity.scrollToBottom();
                }
                chatActivity.messageItemMap.remove( messageItem.getMessageEntity().getId() );
            }
        } else
        if ( action.equals( "action_user_logout" ) )
        {
            // On logout only live mode is left, and the screen stays open.
            chatActivity.exitLiveMode();
            return;
        }
        if ( action.equals( "action_group_quit" ) )
        {
            // Leaves live mode before closing the screen.
            chatActivity.exitLiveMode();
            chatActivity.setActive( true );
            // A fixed toast text is shown before the screen finishes.
            ToastUtils.show( "\u60A8\u5DF2\u88AB\u8E22\u51FA\u8BE5\u7FA4\u7EC4" );
            chatActivity.finish();
            return;
        }
    }
}

package com.fenteria.im.activity;

import com.fenteria.im.model.ImApplyMessage;
import com.fenteria.im.model.ImInviteMessage;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Reads system messages from startIndex off the UI thread, rewraps group invite and approve
 * events, then posts the list.
 */
class LoadSystemMessagesThread
        extends Thread
{
    final ImSystemMessageListActivity activity;
    final int startIndex;

    LoadSystemMessagesThread(ImSystemMessageListActivity paramImSystemMessageListActivity, int paramInt)
    {
        this.activity = paramImSystemMessageListActivity;
        this.startIndex = paramInt;
    }

    public void run()
    {
        if (this.activity.currentUser == null)
        {
            this.activity.setActive(true);
            this.activity.finish();
        }
        else
        {
            // This 100 must match the full-page check in SystemMessagesLoadedTask.
            List localList = ChatMessageHelper2.getMessageStorage(this.activity.currentUser).readMessagesByIndexReversed(this.startIndex, 100, this.activity.messageListItem.getParticipantId(), this.activity.messageListItem.getMessageType());
            if ((localList != null) && (!localList.isEmpty()))
            {
                // Flips the storage order before wrapping, so the UI receives the flipped order.
                Collections.reverse(localList);
                Iterator localIterator = localList.iterator();
                while (localIterator.hasNext())
                {
                    ChatMessageEntityItem localChatMessageEntityItem = (ChatMessageEntityItem)localIterator.next();
                    // Only USER_EVENT_MESSAGE items with an invite or approve command are
                    // rewrapped; every other item passes through unchanged.
                    switch (localChatMessageEntityItem.getMessageType())
                    {
                        case USER_EVENT_MESSAGE:
                            UserEventMessage localUserEventMessage = (UserEventMessage)localChatMessageEntityItem.getMessageEntity();
                            switch (localUserEventMessage.getCommandType())
                            {
                                case REDIRECT_TO_GROUP_INVITE:
                                    localChatMessageEntityItem.setMessageEntity(new ImInviteMessage(localUserEventMessage));
                                    break;
                                case REDIRECT_TO_GROUP_APPROVE:
                                    localChatMessageEntityItem.setMessageEntity(new ImApplyMessage(localUserEventMessage));
                            }
                            break;
                    }
                }
            }
            // Posted even for a null or empty read, so the load-more state is still reset.
            this.activity.runOnUiThread(new SystemMessagesLoadedTask(this, localList));
        }
    }
}

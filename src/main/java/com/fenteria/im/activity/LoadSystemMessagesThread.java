/*
 * Reads a page of up to 100 system messages for the activity's conversation on a background thread
 * and reverses its order. User event messages whose command redirects to a group invite or a group
 * approval become ImInviteMessage or ImApplyMessage. The page goes to SystemMessagesLoadedTask on
 * the UI thread even when it is null or empty.
 */
package com.fenteria.im.activity;

import com.fenteria.im.model.ImApplyMessage;
import com.fenteria.im.model.ImInviteMessage;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class LoadSystemMessagesThread
        extends Thread
{
    final ImSystemMessageListActivity activity;
    final int startIndex;

    LoadSystemMessagesThread(ImSystemMessageListActivity activity, int startIndex)
    {
        this.activity = activity;
        this.startIndex = startIndex;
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
            List messages = ChatMessageHelper2.getMessageStorage(this.activity.currentUser).readMessagesByIndexReversed(this.startIndex, 100, this.activity.messageListItem.getParticipantId(), this.activity.messageListItem.getMessageType());
            if ((messages != null) && (!messages.isEmpty()))
            {
                // The storage read is reversed, so this flips the page to the opposite order
                // before display.
                Collections.reverse(messages);
                Iterator iterator = messages.iterator();
                while (iterator.hasNext())
                {
                    ChatMessageEntityItem item = (ChatMessageEntityItem)iterator.next();
                    // Items of any other message type pass through unchanged.
                    switch (item.getMessageType())
                    {
                        case USER_EVENT_MESSAGE:
                            UserEventMessage event = (UserEventMessage)item.getMessageEntity();
                            switch (event.getCommandType())
                            {
                                case REDIRECT_TO_GROUP_INVITE:
                                    item.setMessageEntity(new ImInviteMessage(event));
                                    break;
                                // As the last case it needs no break; other command types leave
                                // the UserEventMessage as read.
                                case REDIRECT_TO_GROUP_APPROVE:
                                    item.setMessageEntity(new ImApplyMessage(event));
                            }
                            break;
                    }
                }
            }
            // A null or short page is still posted, so SystemMessagesLoadedTask can turn paging
            // off.
            this.activity.runOnUiThread(new SystemMessagesLoadedTask(this, messages));
        }
    }
}

package com.fenteria.im.activity;

import android.os.Process;

import com.fenteria.im.model.ImGiftMessage;
import com.fenteria.im.model.ImPropMessage;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

import java.util.Iterator;
import java.util.List;

/**
 * Reads one stored range of the current chat off the UI thread, rewraps gift and prop messages,
 * then posts the list to MessageListUpdater.
 */
class LoadMessagesThread
        extends Thread
{
    final ImChatActivity activity;
    final int start;
    final int end;

    LoadMessagesThread(ImChatActivity paramImChatActivity, int paramInt1, int paramInt2)
    {
        this.activity = paramImChatActivity;
        this.start = paramInt1;
        this.end = paramInt2;
    }

    public void run()
    {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (this.activity.currentUser == null)
        {
            this.activity.setActive(true);
            this.activity.finish();
            return;
        }
        List localList = ChatMessageHelper2.getMessageStorage(this.activity.currentUser).readMessagesByIndexReversed(this.start, this.end, this.activity.listItem.getParticipantId(), this.activity.listItem.getMessageType());
        // A null read posts nothing, so the UI is not told about this range at all.
        if (localList != null)
        {
            Iterator localIterator = localList.iterator();
            while (localIterator.hasNext())
            {
                ChatMessageEntityItem localChatMessageEntityItem = (ChatMessageEntityItem)localIterator.next();
                ChatMessage localChatMessage = localChatMessageEntityItem.getMessageEntity();
                // Only GIFT and PROP entities are replaced, in place in the same list item; all
                // others stay as stored.
                if (localChatMessage.getMediaInfo().getMediaType() == ChatMediaType.GIFT) {
                    localChatMessageEntityItem.setMessageEntity(new ImGiftMessage(localChatMessage));
                } else if (localChatMessage.getMediaInfo().getMediaType() == ChatMediaType.PROP) {
                    localChatMessageEntityItem.setMessageEntity(new ImPropMessage(localChatMessage));
                }
            }
            this.activity.runOnUiThread(new MessageListUpdater(this, localList));
        }
    }
}

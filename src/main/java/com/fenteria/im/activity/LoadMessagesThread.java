/*
 * Loads a range of one conversation's messages off the UI thread. The conversation is picked by
 * the activity listItem's participant id and message type. Gift and prop payloads are rewrapped in
 * their IM model classes, then the list goes to MessageListUpdater. A missing current user closes
 * the activity instead.
 */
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

class LoadMessagesThread
        extends Thread
{
    final ImChatActivity activity;
    final int start;
    final int end;

    LoadMessagesThread(ImChatActivity activity, int start, int end)
    {
        this.activity = activity;
        this.start = start;
        this.end = end;
    }

    public void run()
    {
        // Background priority keeps the storage read from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (this.activity.currentUser == null)
        {
            this.activity.setActive(true);
            this.activity.finish();
            return;
        }
        List messages = ChatMessageHelper2.getMessageStorage(this.activity.currentUser).readMessagesByIndexReversed(this.start, this.end, this.activity.listItem.getParticipantId(), this.activity.listItem.getMessageType());
        // A null result posts nothing, so the shown list keeps its contents; an empty list is
        // still posted.
        if (messages != null)
        {
            Iterator iterator = messages.iterator();
            while (iterator.hasNext())
            {
                // Entities are swapped in place on each item, so the posted list is the same
                // object read from storage.
                ChatMessageEntityItem item = (ChatMessageEntityItem)iterator.next();
                ChatMessage message = item.getMessageEntity();
                // Only GIFT and PROP media are rewrapped; any other media type keeps its original
                // ChatMessage.
                if (message.getMediaInfo().getMediaType() == ChatMediaType.GIFT) {
                    item.setMessageEntity(new ImGiftMessage(message));
                } else if (message.getMediaInfo().getMediaType() == ChatMediaType.PROP) {
                    item.setMessageEntity(new ImPropMessage(message));
                }
            }
            this.activity.runOnUiThread(new MessageListUpdater(this, messages));
        }
    }
}

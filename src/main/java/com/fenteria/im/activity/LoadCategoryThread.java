/*
 * Background reader for one page of a system category. It reads up to 100 messages of the chat
 * item's type, starting at startIndex, from the current user's storage, then posts them to
 * CategoryLoadedTask on the UI thread.
 */
package com.fenteria.im.activity;

import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;

import java.util.List;

class LoadCategoryThread
        extends Thread
{
    final ImSystemCategoryDisplayActivity activity;
    /**
     * Page offset; 0 makes CategoryLoadedTask replace the list instead of appending to it.
     */
    final int startIndex;

    LoadCategoryThread(ImSystemCategoryDisplayActivity activity, int startIndex)
    {
        this.activity = activity;
        this.startIndex = startIndex;
    }

    public void run()
    {
        // With no current user there is no storage to read, so the activity finishes instead of
        // loading.
        if (this.activity.currentUser == null)
        {
            this.activity.setActive(true);
            this.activity.finish();
        }
        else
        {
            // This 100 must match the page-size check in CategoryLoadedTask, which treats a full
            // page as a sign of more data.
            List<ChatMessageMessageListItem> messages = ChatMessageHelper2.getMessageStorage(this.activity.currentUser).readMessagesByTypeReversed(this.startIndex, 100, this.activity.chatItem.getMessageType());
            this.activity.runOnUiThread(new CategoryLoadedTask(this, messages));
        }
    }
}

// Stand-in for the Umeng feedback SDK: the feedback conversation. It keeps the user's messages;
// a sync "sends" the unsent ones and brings no developer reply.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final List<Reply> replies = new ArrayList<Reply>();
    private final List<Reply> unsent = new ArrayList<Reply>();

    public synchronized void addUserReply(String content) {
        Reply reply = new Reply(content, Reply.TYPE_USER_REPLY);
        replies.add(reply);
        unsent.add(reply);
    }

    public synchronized List<Reply> getReplyList() {
        return new ArrayList<Reply>(replies);
    }

    public void sync(SyncListener listener) {
        List<Reply> sent;
        synchronized (this) {
            sent = new ArrayList<Reply>(unsent);
            unsent.clear();
        }
        if (listener != null) {
            listener.onReceiveDevReply(new ArrayList<Reply>());
            listener.onSendUserReply(sent);
        }
    }
}

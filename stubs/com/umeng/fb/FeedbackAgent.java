// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent): keeps the user's info and
// messages in memory; no developer ever replies.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static final Conversation DEFAULT_CONVERSATION = new Conversation();
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return DEFAULT_CONVERSATION;
    }

    /** There is no feedback screen in the stand-in; the request is only logged. */
    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "feedback screen requested");
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /** Keeps the info set last; there is no server to send it to. */
    public boolean updateUserInfo() {
        return userInfo != null;
    }
}

package com.fenteria.mystyle;

import com.umeng.fb.model.UserInfo;

/**
 * Hands the user's contact and gender to the feedback agent and sends them, off the main thread.
 */
final class UserInfoUpdater extends Thread {
    private final UserInfo info;

    UserInfoUpdater(UserInfo info) {
        this.info = info;
    }

    @Override
    public void run() {
        MApplication.ensureFeedbackAgent();
        MApplication.feedbackAgent.setUserInfo(info);
        MApplication.feedbackAgent.updateUserInfo();
    }
}

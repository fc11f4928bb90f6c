/*
 * Runs the post-connection steps on its own thread. It joins the room first. Then, when the chat
 * API and a logged-in user with a chat account exist, it resends failed messages, logs success and
 * sets the owner CONNECTED.
 */
package com.fenteria.im.chat;

import android.text.TextUtils;
import android.util.Log;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;

class LoginThread extends Thread {
    final ChatManager owner;

    LoginThread(ChatManager chatManager) {
        owner = chatManager;
    }

    @Override
    public void run() {
        owner.joinRoom();
        UserInfo userInfo = AppConfig.getUserInfo();
        if (owner.chatApi != null && userInfo != null) {
            // With an empty chat account nothing else happens: no log and no state change.
            if (!TextUtils.isEmpty(userInfo.chatAccount)) {
                Log.i("dev", "userInfo.chatAccount:" + userInfo.chatAccount);
                owner.resendFailedMessages(userInfo);
                owner.logMessage(LogLevel.INFO, "登录成功");
                // 状态更改为已连接
                owner.setState(ConnectionState.CONNECTED);
            }
        } else {
            // Reached only when the chat API or the user info is missing.
            Log.e("onLogin", "not login user is null");
        }
    }
}

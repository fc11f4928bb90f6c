/*
 * Run on the UI thread by WebAppInterface.loginJudgment, it calls the page's jumpEnterNamePage
 * with the current user's uid and session key as quoted string arguments; AppConfig.getUserInfo
 * must not return null here.
 */
package com.fenteria.mystyle.abs;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;

class JumpEnterNameRunnable implements Runnable {
    final WebAppInterface interfaceHost;

    JumpEnterNameRunnable(WebAppInterface interfaceHost) {
        this.interfaceHost = interfaceHost;
    }

    public void run() {
        UserInfo userInfo = AppConfig.getUserInfo();
        interfaceHost.activity.webView.loadUrl("javascript:jumpEnterNamePage('"
                + userInfo.uid + "','" + userInfo.sessionkey + "')");
    }

}

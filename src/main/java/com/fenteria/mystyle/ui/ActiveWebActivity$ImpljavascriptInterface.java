package com.fenteria.mystyle.ui;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.abs.WebAppInterface;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.group_handler.ApplyToJoinGroup;
import com.fenteria.mystyle.task.group_handler.ApplyToJoinGroup$ApplyToJoinGroupRequest;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.user.LoginMainActivity;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.obtazo.library.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public final class ActiveWebActivity$ImpljavascriptInterface extends WebAppInterface {

    final ActiveWebActivity host;

    public ActiveWebActivity$ImpljavascriptInterface(ActiveWebActivity activity) {
        super(activity);
        this.host = activity;
    }

    @JavascriptInterface
    public void personHome(String userId) {

        MApplication.getInstance2().setInitialized(true);

        if (StringUtils.isEmpty(userId))
            return;
        Intent intent = new Intent(host, PersonalInfoActivity.class);
        intent.putExtra("uid", userId);
        host.startActivity(intent);
    }

    @JavascriptInterface
    public void playSongs(String uid) {

        CompositionList composition = new CompositionList();
        composition.uid = uid;
        ArrayList<CompositionList> list = new ArrayList<CompositionList>();
        list.add(composition);

        Intent intent = new Intent(host, CompositionActivity.class);
        intent.putExtra("list", list);
        intent.putExtra("index", 0);
        host.startActivity(intent);
    }

    @JavascriptInterface
    public void sharePage(String shareImgurl, String title, String shareText) {
        sharePage(shareImgurl, title, shareText, host.webView.getUrl());
    }

    @JavascriptInterface
    public void sharePage(String shareImgUrl, String title, String shareText, String shareUrl) {

        try {
            shareImgUrl = URLDecoder.decode(shareImgUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        host.runOnUiThread(new ShowWebViewTask(this));

        host.shareImageUrl = shareImgUrl;
        host.shareTitle = title;
        host.shareText = shareText;
        try {
            host.shareUrl = URLDecoder.decode(shareUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("alex", shareImgUrl + " " + title + " " + shareText + " " + shareUrl);
    }

    @JavascriptInterface
    public void joinGroup(String groupId, String groupName, String inviter) {

        host.pendingGroupId = groupId;
        host.pendingGroupName = groupName;
        host.pendingInviter = inviter;

        UserInfo userInfo = AppConfig.getUserInfo();
        if (userInfo == null) {
            // 未登录，先验证登录
            Intent intent = new Intent(host, LoginMainActivity.class);
            host.startActivityForResult(intent, 999);
        } else {
            new ApplyToJoinGroup(host, new ApplyToJoinGroup$ApplyToJoinGroupRequest(userInfo.uid, groupName, ""),
                    new ImChatCallback(this, groupName, inviter, groupId)).refresh();
        }
    }
}

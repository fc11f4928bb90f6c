package com.fenteria.mystyle.ui.guidepager;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.WebAppInterface;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.ui.ActiveWebActivity;
import com.fenteria.mystyle.ui.MainActivity;
import com.fenteria.mystyle.ui.commodity.SocialShareConfigurator;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

final class GuideWebActivity$ImpljavascriptInterface extends WebAppInterface {
    final GuideWebActivity activity2;

    GuideWebActivity$ImpljavascriptInterface(GuideWebActivity guideweb) {
        super(guideweb);
        activity2 = guideweb;
    }

    @JavascriptInterface
    public void activityPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            MApplication.getInstance2().setInitialized(true);
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException unsupportedencodingexception) {
                unsupportedencodingexception.printStackTrace();
            }
            activity2.setActive(true);
            Intent intent = new Intent(activity2, ActiveWebActivity.class);
            intent.putExtra("url", url);
            activity2.startActivityInternal(intent, 0, false);
            activity2.finish();
        }
    }

    @JavascriptInterface
    public void homePage() {
        Intent intent = new Intent(activity2, MainActivity.class);
        activity2.setActive(true);
        activity2.startActivity(intent);
        activity2.finish();
    }

    @JavascriptInterface
    public void personHome(String uid) {
        MApplication.getInstance2().setInitialized(true);
        if (!TextUtils.isEmpty(uid)) {
            Intent intent = GuideIntents.createHomeIntent(activity2);
            intent.putExtra("uid", uid);
            intent.putExtra("type", "personHome");
            activity2.sendBroadcast(intent);
            activity2.setActive(true);
            activity2.finish();
        }
    }

    @JavascriptInterface
    public void playSongs(String uid) {
        MApplication.getInstance2().setInitialized(true);
        CompositionList compositionlist = new CompositionList();
        compositionlist.uid = uid;
        ArrayList<CompositionList> list = new ArrayList<>();
        list.add(compositionlist);
        Intent intent = GuideIntents.createHomeIntent(activity2);
        intent.putExtra("type", "playSongs");
        intent.putExtra("list", list);
        intent.putExtra("index", 0);
        activity2.sendBroadcast(intent);
        activity2.setActive(true);
        activity2.finish();
    }

    @JavascriptInterface
    public void sharePage(String imageUrl, String title, String content, String url) {
        try {
            imageUrl = URLDecoder.decode(imageUrl, "UTF-8");
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            unsupportedencodingexception.printStackTrace();
        }
        try {
            activity2.shareUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException unsupportedencodingexception1) {
            unsupportedencodingexception1.printStackTrace();
        }
        if (activity2.shareService == null) {
            activity2.shareService = UMServiceFactory.getUMSocialService("com.fenteria.mystyle.share.active");
            (new SocialShareConfigurator(activity2)).configure(activity2.shareService);
        }
        activity2.shareService.setAppWebSite(AppConfig.websiteUrl);
        activity2.shareService.setShareContent((new StringBuilder(content)).append(" 地址>>> ").append(activity2.shareUrl).toString());
        UMImage umimage = new UMImage(activity2, imageUrl);
        umimage.setTargetUrl(imageUrl);
        umimage.setTitle(title);
        activity2.shareService.setShareImage(umimage);
        activity2.sharePopup.showAtLocation(activity2.findViewById(R.id.top_container), 81, 0, 0);
        SinaShareContent sinasharecontent = new SinaShareContent();
        sinasharecontent.setTitle(title);
        sinasharecontent.setTargetUrl(activity2.shareUrl);
        sinasharecontent.setShareImage(umimage);
        sinasharecontent.setShareContent((new StringBuilder(content)).append(" 地址>>> ").append(activity2.shareUrl).append(" @星声坊官博 #星声坊app#").toString());
        activity2.shareService.setShareMedia(sinasharecontent);
        QQShareContent qqsharecontent = new QQShareContent(umimage);
        qqsharecontent.setTitle(title);
        qqsharecontent.setShareContent(content);
        qqsharecontent.setTargetUrl(activity2.shareUrl);
        activity2.shareService.setShareMedia(qqsharecontent);
        WeiXinShareContent weixinsharecontent = new WeiXinShareContent();
        weixinsharecontent.setTitle(title);
        weixinsharecontent.setShareContent(content);
        weixinsharecontent.setTargetUrl(activity2.shareUrl);
        weixinsharecontent.setShareImage(umimage);
        activity2.shareService.setShareMedia(weixinsharecontent);
        CircleShareContent circlesharecontent = new CircleShareContent();
        circlesharecontent.setShareContent(content);
        circlesharecontent.setTitle(title);
        circlesharecontent.setTargetUrl(activity2.shareUrl);
        circlesharecontent.setShareImage(umimage);
        activity2.shareService.setShareMedia(circlesharecontent);
    }
}

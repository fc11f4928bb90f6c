/*
 * Shows an activity web page and lets that page drive native actions through a JavaScript bridge
 * registered as "fenteriaActivityLocal". The page's sharePage call stores share text, title, image
 * and link on the activity; tapping the title-bar hint then builds per-platform share content from
 * those fields and opens a share popup whose seven options all go through one click listener.
 * joinGroup stores the group details first and sends a user with no stored user info to login with
 * request code 999; onActivityResult replays the join with the stored details once that login
 * returns OK. Closing the activity broadcasts to the guide pager receiver only when the
 * application reports itself initialized.
 */
package com.fenteria.mystyle.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsWebActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.ui.commodity.SocialShareConfigurator;
import com.fenteria.mystyle.ui.guidepager.GuidePagerReceiver;
import com.fenteria.mystyle.widget.SharePopupWindow;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import com.fenteria.mystyle.abs.WebAppInterface;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.group_handler.ApplyToJoinGroup;
import com.fenteria.mystyle.task.group_handler.ApplyToJoinGroup.ApplyToJoinGroupRequest;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.user.LoginMainActivity;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.obtazo.library.util.StringUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 活动页面的WebView
 *
 */
public final class ActiveWebActivity extends AbsWebActivity implements View.OnClickListener {

    /**
     * share pop up
     */
    SharePopupWindow sharePopup;

    /**
     * Created and configured on the first tap of the share hint in onClick and reused after that;
     * shareTo calls it without a null check, so it relies on that tap having happened.
     */
    UMSocialService shareService;
    /**
     * These four are filled only by the bridge's sharePage; onClick reads them on every tap, so
     * the values from the page's latest call win.
     */
    String shareText;
    String shareUrl;
    String shareImageUrl;
    String shareTitle;

    /**
     * 选择加群时使用
     */
    String pendingGroupId;
    /**
     * Like pendingGroupId, written by joinGroup before the login check so a login that returns OK
     * under request code 999 can replay the same join.
     */
    String pendingGroupName;
    String pendingInviter;

    /**
     * All seven options get the same clickListener, which must tell the views apart itself.
     */
    private TextView optionOne, optionTwo, optionThree, optionFour, optionFive;
    private TextView optionSix, optionSeven;

    /**
     * Kept so onActivityResult can call back into the same bridge instance that configureWebView
     * registered on the web view.
     */
    private ImpljavascriptInterface jsInterface;

    private View popupAnchor;

    /**
     * Created at field initialization, so it already exists when initShareViews attaches it to the
     * options.
     */
    private View.OnClickListener clickListener = new ShareMenuListener(this);

    /**
     * WeChat, WeChat Moments and QQ get an ActiveShareListener, every other platform an
     * ActiveShareCallback; any exception from posting is printed and swallowed, so a failed share
     * does not end the activity.
     */
    void shareTo(SHARE_MEDIA platform) {
        try {
            if (platform == SHARE_MEDIA.WEIXIN ||
                    platform == SHARE_MEDIA.WEIXIN_CIRCLE ||
                    platform == SHARE_MEDIA.QQ)
                shareService.postShare(this, platform, new ActiveShareListener(this));
            else
                shareService.postShare(this, platform, new ActiveShareCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    private void initShareViews() {
        // Inflated with no parent because the view becomes popup content, not part of the activity
        // layout; this is what the lint suppression above covers.
        View contentView = getLayoutInflater().inflate(R.layout.widget_share_pop_web, null);
        optionOne = (TextView) contentView.findViewById(R.id.text_share_one);
        optionTwo = (TextView) contentView.findViewById(R.id.text_share_two);
        optionThree = (TextView) contentView.findViewById(R.id.text_share_three);
        optionFour = (TextView) contentView.findViewById(R.id.text_share_four);
        optionFive = (TextView) contentView.findViewById(R.id.text_share_five);
        optionSix = (TextView) contentView.findViewById(R.id.text_share_six);
        optionSeven = (TextView) contentView.findViewById(R.id.text_share_seven);
        optionOne.setOnClickListener(clickListener);
        optionTwo.setOnClickListener(clickListener);
        optionThree.setOnClickListener(clickListener);
        optionFour.setOnClickListener(clickListener);
        optionFive.setOnClickListener(clickListener);
        optionSix.setOnClickListener(clickListener);
        optionSeven.setOnClickListener(clickListener);
        // The anchor is looked up inside the popup content and handed to the popup window together
        // with that content.
        popupAnchor = contentView.findViewById(R.id.popup_anchor);
        sharePopup = new SharePopupWindow(this, contentView, popupAnchor);
    }

    @Override
    protected void initViews() {
        // Written into the launching intent before the base setup runs, so the title is already
        // present whenever that setup reads the intent.
        getIntent().putExtra("title", "活动");
        super.initViews();
        // The base class's hint view is reused as the share button; onClick recognizes it by
        // identity.
        hintView.setText("分享");
        hintView.setOnClickListener(this);
        initShareViews();
    }

    @Override
    public void configureWebView() {
        super.configureWebView();
        // The inline assignment keeps a reference to the registered bridge for onActivityResult.
        webView.addJavascriptInterface(jsInterface = new ImpljavascriptInterface(this), "fenteriaActivityLocal");
    }

    @Override
    public void finish() {
        // The flag is set to true by the bridge's personHome, so the broadcast is sent only once
        // the page has called that method or the application set the flag elsewhere.
        if (MApplication.getInstance().isInitialized()) {
            Intent intent = new Intent(this, GuidePagerReceiver.class);
            intent.setAction("com.fenteria.mystyle.ui.guidepager.toactivepager");
            sendBroadcast(intent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; cancelled or failed results, and unknown request codes, do
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    setActive(true);
                    jsInterface.loginJudgment();
                    break;
                // Request code 999 is the one joinGroup uses when it starts login, so the stored
                // group details are replayed here.
                case 999:
                    setActive(true);
                    jsInterface.joinGroup(pendingGroupId, pendingGroupName, pendingInviter);
                    break;
                case 23414:
                    // current page reload
                    webView.reload();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == hintView) {
            // Creation and platform configuration happen once; later taps only refresh the content
            // below.
            if (shareService == null) {
                shareService = UMServiceFactory.getUMSocialService("com.fenteria.mystyle.share.active");
                SocialShareConfigurator configurator = new SocialShareConfigurator(this);
                configurator.configure(shareService);
            }
            // General content is set first; the per-platform media objects below carry their own
            // text and link for those platforms.
            shareService.setAppWebSite(AppConfig.websiteUrl);
            shareService.setShareContent(shareText + " 地址>>> " + shareUrl);
            UMImage localImage = new UMImage(this, shareImageUrl);
            localImage.setTargetUrl(shareImageUrl);
            localImage.setTitle(shareTitle);
            shareService.setShareImage(localImage);
            // The popup is shown before the per-platform content is attached; that order is
            // harmless because sharing starts only when an option is tapped, after onClick has
            // returned.
            sharePopup.showAtLocation((View) findViewById(R.id.image_share_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // sina
            SinaShareContent sinaShareContent = new SinaShareContent();
            sinaShareContent.setTitle(shareTitle);
            sinaShareContent.setTargetUrl(shareUrl);
            sinaShareContent.setShareImage(localImage);
            // Only the Sina text puts the link and a fixed mention and tag into the message body;
            // QQ, WeChat and Moments send the plain text and carry the link as the target URL.
            sinaShareContent.setShareContent(shareText + " 地址>>> " + shareUrl + " " + "@示例官博 #示例app#");
            shareService.setShareMedia(sinaShareContent);
            // qq
            QQShareContent qqShareContent = new QQShareContent(localImage);
            qqShareContent.setTitle(shareTitle);
            qqShareContent.setShareContent(shareText);
            qqShareContent.setTargetUrl(shareUrl);
            shareService.setShareMedia(qqShareContent);
            // weixin
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setTitle(shareTitle);
            weixinContent.setShareContent(shareText);
            weixinContent.setTargetUrl(shareUrl);
            weixinContent.setShareImage(localImage);
            shareService.setShareMedia(weixinContent);
            // circle
            CircleShareContent circleShareContent = new CircleShareContent();
            circleShareContent.setShareContent(shareText);
            circleShareContent.setTitle(shareTitle);
            circleShareContent.setTargetUrl(shareUrl);
            circleShareContent.setShareImage(localImage);
            shareService.setShareMedia(circleShareContent);
        }
    }

    /**
     * Static nested class holding an explicit reference to its activity; its public annotated
     * methods are what the page can call.
     */
    public static final class ImpljavascriptInterface extends WebAppInterface {

        final ActiveWebActivity host;

        public ImpljavascriptInterface(ActiveWebActivity activity) {
            super(activity);
            this.host = activity;
        }

        @JavascriptInterface
        public void personHome(String userId) {

            // The flag is set before the empty-id check, so even a call with an empty id enables
            // the broadcast in finish.
            MApplication.getInstance().setInitialized(true);

            if (StringUtils.isEmpty(userId))
                return;
            Intent intent = new Intent(host, PersonalInfoActivity.class);
            intent.putExtra("uid", userId);
            host.startActivity(intent);
        }

        @JavascriptInterface
        public void playSongs(String uid) {

            // The single uid is wrapped in a one-item list and opened at index 0 of
            // CompositionActivity.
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
        public void sharePage(final String shareImgurl, final String title, final String shareText) {
            // bridge calls come on the web view's own thread; the page's address is read on the main thread
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePage(shareImgurl, title, shareText, host.webView.getUrl());
                }
            });
        }

        @JavascriptInterface
        public void sharePage(String shareImgUrl, String title, String shareText, String shareUrl) {

            try {
                shareImgUrl = URLDecoder.decode(shareImgUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The hint is shown through runOnUiThread because this method may run on the bridge
            // thread; when the three-argument overload calls it on the UI thread, the task runs
            // right away.
            host.runOnUiThread(new ShowShareHintTask(this));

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

            // Stored before the login check so the join can be replayed after login.
            host.pendingGroupId = groupId;
            host.pendingGroupName = groupName;
            host.pendingInviter = inviter;

            UserInfo userInfo = AppConfig.getUserInfo();
            // No stored user info counts as not logged in: login starts with request code 999 and
            // onActivityResult resumes the join.
            if (userInfo == null) {
                // 未登录，先验证登录
                Intent intent = new Intent(host, LoginMainActivity.class);
                host.startActivityForResult(intent, 999);
            } else {
                // The request carries the user's uid and the group name with an empty third value;
                // the callback gets the name, inviter and id.
                new ApplyToJoinGroup(host, new ApplyToJoinGroup.ApplyToJoinGroupRequest(userInfo.uid, groupName, ""),
                        new ImChatCallback(this, groupName, inviter, groupId)).refresh();
            }
        }
    }
}

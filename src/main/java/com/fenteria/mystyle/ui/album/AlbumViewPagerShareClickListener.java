/*
 * Routes taps on the share popup's buttons to the activity's shareTo, passing the matching Umeng
 * platform constant. The popup is dismissed first on every tap, including one whose view id
 * matches no case and therefore shares nowhere.
 */
package com.fenteria.mystyle.ui.album;

import android.view.View;

import com.fenteria.mystyle.R;

class AlbumViewPagerShareClickListener implements View.OnClickListener {
    final AlbumViewPagerActivity activity;

    AlbumViewPagerShareClickListener(AlbumViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sharePopup.dismiss();
        // Ids are compared against the generated R.id constants, so a button in the popup layout
        // needs one of these ids to trigger a share.
        switch (v.getId()) {
            case R.id.bt_share_sina:
                activity.shareTo(com.umeng.socialize.bean.SHARE_MEDIA.SINA);
                break;
            case R.id.bt_share_tencent:
                activity.shareTo(com.umeng.socialize.bean.SHARE_MEDIA.TENCENT);
                break;
            case R.id.bt_share_douban:
                activity.shareTo(com.umeng.socialize.bean.SHARE_MEDIA.DOUBAN);
                break;
            case R.id.bt_share_qzone:
                activity.shareTo(com.umeng.socialize.bean.SHARE_MEDIA.QZONE);
                break;
            case R.id.bt_share_qq:
                activity.shareTo(com.umeng.socialize.bean.SHARE_MEDIA.QQ);
                break;
            case R.id.bt_share_renren:
                activity.shareTo(com.umeng.socialize.bean.SHARE_MEDIA.RENREN);
                break;
            case R.id.bt_share_weixin_circle:
                activity.shareTo(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.bt_share_weixin:
                activity.shareTo(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN);
                break;
        }
    }
}

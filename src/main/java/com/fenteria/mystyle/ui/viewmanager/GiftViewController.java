/*
 * Builds the view for one top fan: the gift thumbnail and the user's avatar load asynchronously,
 * with a bundled default avatar when there is no avatar URL. Tapping the view opens that user's
 * profile, using the uid stored in the view's tag. The context is cast to Activity, so it must be
 * one.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.SuperFans;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.manager.AsyncImageManager;

public final class GiftViewController {

    private Context mcontext;

    public GiftViewController(Context mcontext) {
        this.mcontext = mcontext;
    }


    public View getGiftView(SuperFans superFans) {

        // Throws ClassCastException if the context given to the constructor is not an Activity.
        LayoutInflater inflater_temp = ((Activity) mcontext).getLayoutInflater();

        View v = inflater_temp.inflate(R.layout.gift_item, null);
        ImageView imgGift = (ImageView) v.findViewById(R.id.img_gift);
        ImageView imgUser = (ImageView) v.findViewById(R.id.img_user_icon);
        String imageusericon = superFans.headPath;
        String giftpath = superFans.imageMin;
        String uid = superFans.uid;
        giftpath = FileUtil.getMediaUrl(giftpath);
        imageusericon = FileUtil.getMediaUrl(imageusericon);
        AsyncImageManager.downloadAsync(imgGift, giftpath);
        // The check runs on the converted URL, so the default icon is used whenever getMediaUrl
        // yields an empty value.
        if (TextUtils.isEmpty(imageusericon)) {
            imgUser.setImageBitmap(BitmapFactory.decodeResource(mcontext.getResources(),
                    R.drawable.icon_defaultuser));
        } else {
            AsyncImageManager.downloadAsync(imgUser, imageusericon);
        }

        // The click listener reads the uid back from this tag, so one listener shape serves every
        // view.
        v.setTag(uid);
        setViewClickListener(v);
        return v;
    }

    private void setViewClickListener(View v) {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // toString on the tag throws if the fan had no uid.
                String playerid = v.getTag().toString();
                Intent intent = new Intent(mcontext, PersonalInfoActivity.class);
                intent.putExtra("uid", playerid);
                mcontext.startActivity(intent);
            }
        };
        v.setOnClickListener(onClickListener);
    }

}

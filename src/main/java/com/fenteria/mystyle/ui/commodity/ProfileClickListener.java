/*
 * Starts PersonalInfoActivity from the clicked view's own context, passing the view's tag (the
 * player id set by ListItemViews.createPlayerItem) as the uid extra.
 */
package com.fenteria.mystyle.ui.commodity;

import android.content.Intent;
import android.view.View;

import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;

final class ProfileClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        String uid = v.getTag().toString();
        final Intent i = new Intent(v.getContext(), PersonalInfoActivity.class);
        i.putExtra("uid", uid);

        v.getContext().startActivity(i);
    }
}

/*
 * Opens the profile screen for a member tile in PlayerGridPanel. The tile's tag, which is the
 * member's playerUid, becomes the uid extra, and the panel's context starts PersonalInfoActivity.
 */
package com.fenteria.mystyle.ui.commodity;

import android.content.Intent;
import android.view.View;

import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;

class OpenProfileListener implements View.OnClickListener {
    final PlayerGridPanel panel;

    OpenProfileListener(PlayerGridPanel playergridpanel) {
        super();
        panel = playergridpanel;

    }

    @Override
    public void onClick(View v) {
        String uid = v.getTag().toString();
        final Intent i = new Intent(panel.context, PersonalInfoActivity.class);
        i.putExtra("uid", uid);
        panel.context.startActivity(i);
    }
}

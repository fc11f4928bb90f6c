/*
 * Tapping a user view opens PersonalInfoActivity with the view's tag as uid; a missing tag or a
 * tag of "0" instead replays a click on the activity's gift button.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.Intent;
import android.view.View;

import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;

class CompositionUserClickListener implements View.OnClickListener {

    private final CompositionActivity activity;

    CompositionUserClickListener(CompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && !tag.toString().equals("0")) {
            Intent intent = new Intent(activity, PersonalInfoActivity.class);
            intent.putExtra("uid", tag.toString());
            activity.startActivity(intent);
        } else {
            activity.onClick(activity.giftButton);
        }
    }

}

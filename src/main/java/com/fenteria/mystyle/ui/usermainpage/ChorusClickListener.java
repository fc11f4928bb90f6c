/*
 * Opens WhoSangAcitivity for the clicked chorus item, passing the ChorusEntity stored as the
 * view's tag under the extra "chorus".
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.content.Intent;
import android.view.View;

import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.ui.song.WhoSangAcitivity;

class ChorusClickListener implements View.OnClickListener {
    final PersonalInfoActivity activity;

    ChorusClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WhoSangAcitivity.class);
        // The tag must hold a ChorusEntity; any other object makes this cast throw
        // ClassCastException.
        ChorusEntity entity = (ChorusEntity) v.getTag();
        intent.putExtra("chorus", entity);
        activity.startActivity(intent);
    }

}

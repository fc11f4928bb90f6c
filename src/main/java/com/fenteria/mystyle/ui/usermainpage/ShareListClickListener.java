/*
 * Opens CompositionActivity at the clicked item of the player's share list. It passes the index
 * from the view's tag and the list itself, using the same request code 1000 as the composition
 * list.
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.content.Intent;
import android.view.View;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.ui.composition.CompositionActivity;

class ShareListClickListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    ShareListClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity,
                CompositionActivity.class);
        int index = Integer.parseInt(v.getTag(R.id.tag_list_item_index).toString());
        intent.putExtra("index", index);
        intent.putExtra("list", activity.playerResult.shareList);
        activity.startActivityForResult(intent, 1000);
    }
    
}

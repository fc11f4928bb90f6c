/*
 * Handles a tap on a row of the composition list in one of two modes, chosen by the activity's
 * readOnly flag. In read-only mode the tapped entry goes back to the caller as the activity
 * result. In the other mode the detail screen opens at the tapped position and gets the whole
 * list.
 */
package com.fenteria.mystyle.ui.composition;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenteria.mystyle.model.CompositionList;

import java.util.ArrayList;

class CompositionItemClickListener implements AdapterView.OnItemClickListener{
    final CompositionListAcitivity activity;
    CompositionItemClickListener(CompositionListAcitivity compositionListAcitivity) {
        activity = compositionListAcitivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if(activity.readOnly){
            CompositionList entity = (CompositionList)activity.listView.getAbsAdapter().getItemAt(position);
            // An isShare of 0 is refused with a toast and the activity stays open. Any other value
            // returns the entry under the extra "entity" with RESULT_OK and finishes.
            if(!(entity.isShare==0)){
                Intent intent = new Intent();
                intent.putExtra("entity", entity);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }else{
                Toast.makeText(activity, "隐私作品不能分享！", Toast.LENGTH_SHORT).show();
            }
        }else{
            // The detail screen gets the position as "index" and the adapter's full item list as
            // "list", and replies under request code 222. The cast needs the adapter's items to be
            // an ArrayList.
            Intent intent = new Intent(activity, CompositionActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("list", (ArrayList<?>)activity.listView.getAbsAdapter().getItems());
            activity.startActivityForResult(intent, 222);
        }
    }   
}

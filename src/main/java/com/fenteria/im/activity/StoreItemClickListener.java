/*
 * Opens the group store screen for the tapped row of the store list.
 */
package com.fenteria.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.mystyle.ui.box.BoxGroupStoreActivity;

import java.io.Serializable;

class StoreItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final ImChatActivity chatActivity;

    StoreItemClickListener( ImChatActivity activity )
    {
        chatActivity = activity;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
    {
        // The row's entity, the group id and the current title travel as extras, so chatMessage
        // must be a GroupChatMessage. The store screen's result returns to the activity under
        // request code 5000.
        Intent intent = new Intent( chatActivity, BoxGroupStoreActivity.class );
        intent.putExtra( "entity", (Serializable) chatActivity.storeAdapter.getItem( position ) );
        intent.putExtra( "groupId", ((GroupChatMessage)chatActivity.chatMessage).getGroupId() );
        intent.putExtra( "title", chatActivity.titleView.getText().toString() );
        chatActivity.startActivityForResult( intent, 5000 );
    }
}

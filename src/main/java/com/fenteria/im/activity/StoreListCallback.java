/*
 * Loads the group's store list into the activity. The work happens in onUpdate, while onSuccess,
 * onComplete and notifyError do nothing.
 */
package com.fenteria.im.activity;

import com.fenteria.mystyle.model.StoreEntity;
import com.obtazo.library.callback.LoadCallback;

import java.util.ArrayList;

class StoreListCallback
    implements LoadCallback<ArrayList<StoreEntity>>
{
    final ImChatActivity chatActivity;

    StoreListCallback( ImChatActivity activity )
    {
        chatActivity = activity;
    }

    @Override
    public void notifyError( String message, int code )
    {
    }

    @Override
    public void onComplete()
    {
    }

    @Override
    public void onSuccess( ArrayList<StoreEntity> stores )
    {
    }

    @Override
    public void onUpdate( ArrayList<StoreEntity> stores )
    {
        // The activity's list is created once, then cleared and refilled rather than replaced, so
        // a null result leaves it empty before refreshStoreList runs.
        if ( chatActivity.storeList == null )
        {
            chatActivity.storeList = new ArrayList<>();
        }
        chatActivity.storeList.clear();
        if ( stores != null )
        {
            chatActivity.storeList.addAll( stores );
        }
        chatActivity.refreshStoreList();
        // The KTV listener is attached only when at least one store came back, is removed
        // otherwise, and is left untouched while the activity finishes. The live check and store
        // visibility update run on every update.
        if ( stores == null || stores.size() == 0 )
        {
            if ( !chatActivity.isFinishing() )
            {
                chatActivity.inputView.setOnKtvListener( null );
            }
        }
        else
        if ( !chatActivity.isFinishing() )
        {
            chatActivity.inputView.setOnKtvListener( chatActivity );
        }
        chatActivity.checkGroupLive();
        chatActivity.updateStoreVisibility();
    }
}

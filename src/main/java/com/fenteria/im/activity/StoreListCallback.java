package com.fenteria.im.activity;

import com.fenteria.mystyle.model.StoreEntity;
import com.obtazo.library.callback.LoadCallback;

import java.util.ArrayList;

class StoreListCallback
    implements LoadCallback<ArrayList<StoreEntity>>
{
    final ImChatActivity chatActivity;

    StoreListCallback( ImChatActivity chatactivity )
    {
        chatActivity = chatactivity;
    }

    @Override
    public void notifyError( String s, int i )
    {
    }

    @Override
    public void onComplete()
    {
    }

    @Override
    public void onSuccess( ArrayList<StoreEntity> arraylist )
    {
    }

    /**
     * Only onUpdate acts; the other callbacks are empty.
     */
    @Override
    public void onUpdate( ArrayList<StoreEntity> arraylist )
    {
        if ( chatActivity.storeList == null )
        {
            chatActivity.storeList = new ArrayList<>();
        }
        // The list is replaced, not appended to, so a null update leaves it empty.
        chatActivity.storeList.clear();
        if ( arraylist != null )
        {
            chatActivity.storeList.addAll( arraylist );
        }
        chatActivity.refreshStoreList();
        // The KTV listener is attached only when stores exist, and is never touched while the
        // activity is finishing.
        if ( arraylist == null || arraylist.size() == 0 )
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

/*
 * Applies the result of a group live check to the chat screen. onUpdate forwards the
 * GroupLiveCheck to handleLiveCheck, while onSuccess goes to an empty method.
 */
package com.fenteria.im.activity;

import com.fenteria.mystyle.model.GroupLiveCheck;
import com.obtazo.library.callback.LoadCallback;

class GroupLiveCallback
    implements LoadCallback
{
    final ImChatActivity chatActivity;

    GroupLiveCallback( ImChatActivity activity )
    {
        chatActivity = activity;
    }

    /**
     * The check's liveMessage is stored even when no live is running. Only status "1" marks it
     * online (parsed to 1), refreshes the live state and calls noticeLiving.
     */
    public void handleLiveCheck( GroupLiveCheck check )
    {
        chatActivity.liveMessage = check.getLiveMessage();
        if ( check.getStatus().equals( "1" ) )
        {
            chatActivity.liveMessage.setOnline( Integer.parseInt( check.getStatus() ) );
            chatActivity.refreshLiveState();
            chatActivity.noticeLiving();
        }
    }

    @Override
    public void notifyError( String message, int code )
    {
    }

    @Override
    public void onComplete()
    {
    }

    public void onLiveCheckEmpty( GroupLiveCheck check )
    {
    }

    @Override
    public void onSuccess( Object data )
    {
        onLiveCheckEmpty( (GroupLiveCheck)data );
    }

    @Override
    public void onUpdate( Object data )
    {
        handleLiveCheck( (GroupLiveCheck)data );
    }
}

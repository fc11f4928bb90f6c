package com.fenteria.im.activity;

import com.fenteria.mystyle.model.GroupLiveCheck;
import com.obtazo.library.callback.LoadCallback;

/**
 * Handles the group live check. Only onUpdate changes state; onSuccess goes to an empty handler.
 */
class GroupLiveCallback
    implements LoadCallback
{
    final ImChatActivity chatActivity;

    GroupLiveCallback( ImChatActivity chatactivity )
    {
        chatActivity = chatactivity;
    }

    public void handleLiveCheck( GroupLiveCheck grouplivecheck )
    {
        // The live message is stored even when status is not "1"; only "1" marks it online and
        // refreshes the live UI.
        chatActivity.liveMessage = grouplivecheck.getLiveMessage();
        if ( grouplivecheck.getStatus().equals( "1" ) )
        {
            chatActivity.liveMessage.setOnline( Integer.parseInt( grouplivecheck.getStatus() ) );
            chatActivity.refreshLiveState();
            chatActivity.noticeLiving();
        }
    }

    @Override
    public void notifyError( String s, int i )
    {
    }

    @Override
    public void onComplete()
    {
    }

    public void onLiveCheckEmpty( GroupLiveCheck grouplivecheck )
    {
    }

    @Override
    public void onSuccess( Object obj )
    {
        onLiveCheckEmpty( (GroupLiveCheck)obj );
    }

    @Override
    public void onUpdate( Object obj )
    {
        handleLiveCheck( (GroupLiveCheck)obj );
    }
}

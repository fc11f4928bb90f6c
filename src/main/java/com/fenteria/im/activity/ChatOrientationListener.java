package com.fenteria.im.activity;

import android.content.Context;
import android.view.OrientationEventListener;

import com.fenteria.im.model.ImChatMessage;
import com.fenteria.im.model.LoadState;
import com.fenteria.im.model.MessageContentType;

import java.util.Timer;

/**
 * Turns raw device angles into four orientation values and prompts for a change only after a
 * delay.
 */
class ChatOrientationListener extends OrientationEventListener
{
    final ImChatActivity chatActivity;

    ChatOrientationListener( ImChatActivity chatactivity, Context context, int i )
    {
        super( context, i );
        chatActivity = chatactivity;
    }

    // the orientation change is only handled once it has stayed for 3 seconds
    private synchronized void scheduleOrientationChange( int i )
    {
        chatActivity.timer = new Timer();
        chatActivity.timer.schedule( new OrientationChangeTask( this, i ), 3000L );
    }

    @Override
    public void onOrientationChanged( int i )
    {
        // Buckets the angle into 90-degree ranges, for example 100 -> 3 and 200 -> 8. Angles under
        // 45, from 315 up, and the framework's unknown value -1 all become 6.
        if ( 45 <= i && i < 135 )
        {
            i = 3;
        }
        else
        if ( 135 <= i && i < 225 )
        {
            i = 8;
        }
        else
        if ( 225 <= i && i < 315 )
        {
            i = 1;
        }
        else
        {
            i = 6;
        }
        if ( chatActivity.orientation != i )
        {
            chatActivity.orientation = i;
            // Cancels any pending delayed prompt, so only the latest orientation can trigger one.
            if ( chatActivity.timer != null )
            {
                chatActivity.timer.cancel();
                chatActivity.timer = null;
            }
            // Returning to the accepted orientation closes an open prompt instead of scheduling a
            // new one.
            if ( i == chatActivity.defaultOrientation )
            {
                if ( chatActivity.dialog != null && chatActivity.dialog.isShowing() )
                {
                    chatActivity.dialog.dismiss();
                    chatActivity.dialog = null;
                }
            }
            else
            if ( i != chatActivity.lastOrientationValue )
            {
                scheduleOrientationChange( i );
            }
        }
        else
        if ( chatActivity.orientation == i )
        {
            return;
        }
        if ( !chatActivity.liveController.getRecorder().isRunning() )
        {
            ImChatMessage imchatmessage = new ImChatMessage();
            imchatmessage.imMessageType = MessageContentType.live;
            imchatmessage.imMessageLiveType = LoadState.start;
            chatActivity.sendFileMessage( null, imchatmessage );
        }
    }
}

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

    ChatOrientationListener( ImChatActivity activity, Context context, int rate )
    {
        super( context, rate );
        chatActivity = activity;
    }

    // the orientation change is only handled once it has stayed for 3 seconds
    private synchronized void scheduleOrientationChange( int orientation )
    {
        chatActivity.timer = new Timer();
        chatActivity.timer.schedule( new OrientationChangeTask( this, orientation ), 3000L );
    }

    @Override
    public void onOrientationChanged( int orientation )
    {
        // Buckets the angle into 90-degree ranges, for example 100 -> 3 and 200 -> 8. Angles under
        // 45, from 315 up, and the framework's unknown value -1 all become 6.
        if ( 45 <= orientation && orientation < 135 )
        {
            orientation = 3;
        }
        else
        if ( 135 <= orientation && orientation < 225 )
        {
            orientation = 8;
        }
        else
        if ( 225 <= orientation && orientation < 315 )
        {
            orientation = 1;
        }
        else
        {
            orientation = 6;
        }
        if ( chatActivity.orientation != orientation )
        {
            chatActivity.orientation = orientation;
            // Cancels any pending delayed prompt, so only the latest orientation can trigger one.
            if ( chatActivity.timer != null )
            {
                chatActivity.timer.cancel();
                chatActivity.timer = null;
            }
            // Returning to the accepted orientation closes an open prompt instead of scheduling a
            // new one.
            if ( orientation == chatActivity.defaultOrientation )
            {
                if ( chatActivity.dialog != null && chatActivity.dialog.isShowing() )
                {
                    chatActivity.dialog.dismiss();
                    chatActivity.dialog = null;
                }
            }
            else
            if ( orientation != chatActivity.lastOrientationValue )
            {
                scheduleOrientationChange( orientation );
            }
        }
        // The stored orientation is the reading by now (set above when it changed), so a turn of the
        // phone ends here and sends no live start: onLive sends that, and LiveStreamCallback again
        // once an accepted turn has ended the live.
        if ( chatActivity.orientation == orientation )
        {
            return;
        }
        if ( !chatActivity.liveController.getRecorder().isRunning() )
        {
            ImChatMessage message = new ImChatMessage();
            message.imMessageType = MessageContentType.live;
            message.imMessageLiveType = LoadState.start;
            chatActivity.sendFileMessage( null, message );
        }
    }
}

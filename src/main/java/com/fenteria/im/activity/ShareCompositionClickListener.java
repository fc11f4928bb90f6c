/*
 * Click handler built with a song composition and the share dialog, which shares that composition
 * into the chat.
 */
package com.fenteria.im.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fenteria.im.view.ImTextDialog;
import com.fenteria.mystyle.model.CompositionDetailEntity;

class ShareCompositionClickListener implements View.OnClickListener
{
    final ImChatActivity chatActivity;

    final CompositionDetailEntity compositionEntity;

    final ImTextDialog shareContent;

    ShareCompositionClickListener( ImChatActivity activity, CompositionDetailEntity composition, ImTextDialog shareDialog )
    {
        chatActivity = activity;
        compositionEntity = composition;
        shareContent = shareDialog;
    }

    @Override
    public void onClick( View view )
    {
        // The song share goes out first with its uid, path, author nickname and name. Any text
        // typed in the dialog then follows as a separate text message, and empty or null input
        // sends none. The share-success broadcast is sent in both cases.
        this.chatActivity.shareSong( compositionEntity.uid, compositionEntity.songPath, compositionEntity.playerMessages.nickName,
                compositionEntity.songName );

        final String input = this.shareContent.getInputText();
        if ( !TextUtils.isEmpty( input ) )
        {
            this.chatActivity.onText( input );
        }
        this.chatActivity.sendBroadcast( new Intent( "action_share_compostion_success" ) );
    }
}

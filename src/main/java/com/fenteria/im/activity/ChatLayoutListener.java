/*
 * Measures the root layout and input view after the first global layout, stores those sizes on the
 * activity and sets the message list to full height. The listener removes itself at the end, so
 * later layouts do not resize the list again.
 */
package com.fenteria.im.activity;

import android.view.ViewTreeObserver;

class ChatLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final ImChatActivity chatActivity;

    ChatLayoutListener( ImChatActivity activity )
    {
        chatActivity = activity;
    }

    @Override
    public void onGlobalLayout()
    {
        chatActivity.containerHeight = chatActivity.rootLayout.getHeight();
        chatActivity.panelHeight = chatActivity.rootLayout.getWidth();
        chatActivity.titleHeight = chatActivity.inputView.getHeight();
        chatActivity.setListHeight( chatActivity.getFullHeight() );
        ViewTreeObserver observer = chatActivity.rootLayout.getViewTreeObserver();
        observer.removeGlobalOnLayoutListener( this );
    }
}

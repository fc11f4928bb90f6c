package com.fenteria.im.activity;

import android.content.DialogInterface;

/**
 * Dialog choice handler that carries three string arguments for the chosen action.
 */
class ConfirmDialogListener implements android.content.DialogInterface.OnClickListener
{
    final ImChatActivity chatActivity;
    final String firstArg;
    final String secondArg;
    final String thirdArg;

    ConfirmDialogListener( ImChatActivity chatactivity, String s, String s1, String s2 )
    {
        chatActivity = chatactivity;
        firstArg = s;
        secondArg = s1;
        thirdArg = s2;
    }

    /**
     * Choice 0 uses all three arguments to set the gift target. Choice 1 resends using only the
     * second argument. Any other index does nothing.
     */
    @Override
    public void onClick( DialogInterface dialoginterface, int i )
    {
        switch ( i )
        {
            case 0:
                chatActivity.fromMemberSelect = true;
                chatActivity.inputView.hideInputAndPanel();
                chatActivity.onUpdate();
                chatActivity.setGiftTarget( firstArg, secondArg, thirdArg );
                break;
            case 1:
                chatActivity.resendMessage( secondArg );
                break;
            default:
                break;
        }
    }
}

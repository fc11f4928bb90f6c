/*
 * Consumes hardware Enter key events in an editor on the share screen.
 */
package com.fenteria.mystyle.ui.composition;

import android.view.KeyEvent;
import android.widget.TextView;

class EnterKeyListener implements TextView.OnEditorActionListener{
    final ShareCompositionActivity activity;
    EnterKeyListener(ShareCompositionActivity shareCompositionActivity) {
        activity = shareCompositionActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME action buttons deliver no key event
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Returning true means the Enter event counts as handled and the default action does
            // not run. Other keys and IME actions return false.
            return true;
        }
        return false;
    }
}

package com.fenteria.im.popup;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
    final GameDisplayPopup popup;

    DismissTouchListener(GameDisplayPopup poped) {
        popup = poped;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch on the content view closes the popup
        popup.dismiss();
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
}

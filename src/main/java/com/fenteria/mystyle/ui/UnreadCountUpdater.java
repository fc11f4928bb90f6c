package com.fenteria.mystyle.ui;

import android.view.View;

import com.fenteria.mystyle.R;
import com.obtazo.library.util.PreferenceUtils;

/**
 * Reads the new-message flag off the UI thread and marks the chat button (selected) while unread
 * messages wait.
 */
class UnreadCountUpdater implements Runnable {
    final MainActivity activity;

    UnreadCountUpdater(final MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void run() {
        final boolean hasNewMessage = PreferenceUtils.getBoolean("has_new_message", false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View chatButton = activity.findViewById(R.id.main_chat_button);
                if (chatButton != null) {
                    chatButton.setSelected(hasNewMessage);
                }
            }
        });
    }
}

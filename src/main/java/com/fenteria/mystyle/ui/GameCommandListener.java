/*
 * When a display position is picked, builds a game-display body from that position's value and the
 * activity's commandUrl and serializes it with Gson. It sends that as a GAME_COMMAND to the
 * selected box from the current user, then closes the popup 100 ms later.
 */
package com.fenteria.mystyle.ui;

import com.google.gson.Gson;
import com.fenteria.im.popup.OnPositionSelectedListener;
import com.fenteria.lib.chat.message.TVBoxMessageType;
import com.fenteria.mystyle.model.box.BoxCommandBodyForGameDisplay;
import com.fenteria.mystyle.model.box.GameDisplayPosition;

class GameCommandListener implements OnPositionSelectedListener {
    final GameWebActivity activity;

    GameCommandListener(final GameWebActivity gameActivity) {
        super();
        activity = gameActivity;
    }

    @Override
    public void onPositionSelected(final GameDisplayPosition position) {
        BoxCommandBodyForGameDisplay display = new BoxCommandBodyForGameDisplay(0, position.getValue(), activity.commandUrl);
        String json = (new Gson()).toJson(display);
        // selectedBox must already be set; StoreSelectListener sets it right before showing this
        // popup.
        activity.sendBoxCommand(TVBoxMessageType.GAME_COMMAND, activity.selectedBox.deviceId, activity.currentUser.uid, json);
        activity.getWindow().getDecorView().postDelayed(new DismissPopupTask(this), 100L);
    }
}

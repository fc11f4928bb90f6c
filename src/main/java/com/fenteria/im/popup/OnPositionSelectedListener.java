/*
 * Callback that receives the GameDisplayPosition chosen in GameDisplayPopup.
 */
package com.fenteria.im.popup;

import com.fenteria.mystyle.model.box.GameDisplayPosition;

public interface OnPositionSelectedListener {
    void onPositionSelected(GameDisplayPosition position);
}

/*
 * Callback that receives the game display position chosen in the popup.
 */
package com.fenteria.im.popupwindow;

import com.fenteria.mystyle.model.box.GameDisplayPosition;
import com.fenteria.mystyle.model.box.BoxCommandBodyForGameDisplay;

public interface GameDisplayPopupWindowListener {

	void onDisplayTypeSelected(GameDisplayPosition displayType);
}

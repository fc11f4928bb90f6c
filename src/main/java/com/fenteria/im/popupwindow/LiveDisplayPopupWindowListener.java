/*
 * Callback that receives the live display position chosen in the popup.
 */
package com.fenteria.im.popupwindow;

import com.fenteria.mystyle.model.box.LiveDisplayPosition;
import com.fenteria.mystyle.model.box.BoxCommandBodyForLive;

public interface LiveDisplayPopupWindowListener {

	void onDisplayTypeSelected(LiveDisplayPosition displayType);
}

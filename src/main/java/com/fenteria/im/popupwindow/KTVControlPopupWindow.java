/*
 * Popup window with no content or setup beyond the base constructor.
 */
package com.fenteria.im.popupwindow;

import android.content.Context;
import android.widget.PopupWindow;

public class KTVControlPopupWindow extends PopupWindow {

	public KTVControlPopupWindow(Context context) {
		super(context);
	}
}

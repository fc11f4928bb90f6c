/*
 * Callbacks that SearchTitleView makes when it shows or dismisses its suggestion popup.
 */
package com.fenteria.mystyle.view;

public interface OnPopupListener {
	void onPopupShow();
	void onPopupDismiss();
}

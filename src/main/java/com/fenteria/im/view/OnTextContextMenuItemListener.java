/*
 * One callback that takes a menu item id and returns a boolean.
 */
package com.fenteria.im.view;

public interface OnTextContextMenuItemListener {
	public boolean onTextContextMenuItem(int id);
}

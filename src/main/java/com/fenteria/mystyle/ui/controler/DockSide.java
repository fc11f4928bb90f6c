/*
 * The four edges the panel animator can dock to. It starts on top.
 */
package com.fenteria.mystyle.ui.controler;

public enum DockSide {

	top, left, right, down
}

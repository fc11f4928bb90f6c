/*
 * Declares the four pose changes, top, left, down and right, that LyricViewRotateController
 * performs.
 */
package com.fenteria.mystyle.ui.controler;

public interface RotateInterface {
	public void top();
	public void left();
	public void down();
	public void right();
}

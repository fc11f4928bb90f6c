package com.obtazo.library.interfaces;

/**
 * A list with blank space above its first row and below its last.
 */
public interface BlankInterface {
	int getBlankHeaderHeight();

	int getBlankFooterHeight();
}

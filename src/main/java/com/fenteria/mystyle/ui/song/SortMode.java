package com.fenteria.mystyle.ui.song;

/**
 * Constant names are lower case, so name() and valueOf use these exact strings.
 */
public enum SortMode {
	/**
	 * mode by tag
	 */
	tag,

	/**
	 * mode by singer
	 */
	singer
}

/*
 * Callbacks for the emoji grid taps: either the delete cell or the chosen emoji name.
 */
package com.fenteria.im.adapter;

public interface EmojiSelectListener {

	void onDeleteClick();

	void onEmojiSelected(String data);

}

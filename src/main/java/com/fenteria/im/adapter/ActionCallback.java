package com.fenteria.im.adapter;

/**
 * Told by {@link ChatMessageAdapter2} when a group member's avatar is clicked.
 */
public interface ActionCallback {

	void onItemAction(String nickName, String id, String avatar);
}

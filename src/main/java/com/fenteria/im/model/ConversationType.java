/*
 * Lists the kinds of conversation a chat message can belong to.
 */
package com.fenteria.im.model;

public enum ConversationType {

	person, hall, group, systemMessage, userMessage, tvBox

}

package com.fenteria.im.model;

/**
 * Exactly two values, so every message is either self or other.
 */
public enum MessageOwner {
	/**
	 * 我
	 */
	self,
	/**
	 *	他/她/它
	 */
	other
}

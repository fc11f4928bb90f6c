/*
 * Single-method callback that other code invokes when some action finishes.
 */
package com.obtazo.library.abs;

/**
 * 某种动作完成时的回调
 *
 */
public interface ActionCallback {

	void onAction();

}

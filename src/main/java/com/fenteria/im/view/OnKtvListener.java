package com.fenteria.im.view;

/**
 * Set on {@link ImInputView} by the chat screen while a KTV box is bound to the chat; the input
 * view keeps no reference to it.
 */
public interface OnKtvListener {
}

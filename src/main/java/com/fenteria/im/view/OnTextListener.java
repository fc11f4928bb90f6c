/*
 * Single-method text callback; a successful prop purchase reports the response's zs field through
 * it.
 */
package com.fenteria.im.view;

public interface OnTextListener {
    void onText(String text);
}

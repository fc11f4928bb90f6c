/*
 * Holds the integer resource ID for the app_name string.
 */
package com.fenteria.lib.chat.android;

public final class R$string {
    public static final int app_name=0x7f080000;
}

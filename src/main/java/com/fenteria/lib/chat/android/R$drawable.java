/*
 * Holds the integer resource ID for the ic_launcher drawable.
 */
package com.fenteria.lib.chat.android;

public final class R$drawable {
    public static final int ic_launcher=0x7f0200f3;
}

/*
 * Two boolean resource IDs, 0x7f0c0000 and 0x7f0c0001, in name order.
 */
package com.fenteria.mystyle;

public final class R$bool {
    public static final int default_circle_indicator_centered=0x7f0c0000;
    public static final int default_circle_indicator_snap=0x7f0c0001;
}

/*
 * One integer resource ID, 0x7f0d0000, the first entry of its type.
 */
package com.fenteria.mystyle;

public final class R$integer {
    public static final int default_circle_indicator_orientation=0x7f0d0000;
}

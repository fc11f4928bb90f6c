/*
 * Holds three array resource IDs under prefix 0x7f0b, numbered outside name order.
 */
package com.fenteria.mystyle;

public final class R$array {
    public static final int umeng_fb_contact_key_array=0x7f0b0001;
    public static final int umeng_fb_contact_type_array=0x7f0b0000;
    public static final int umeng_fb_tabs_title=0x7f0b0002;
}

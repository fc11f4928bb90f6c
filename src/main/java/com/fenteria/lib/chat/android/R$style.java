/*
 * Holds integer resource IDs for the AppBaseTheme and AppTheme styles.
 */
package com.fenteria.lib.chat.android;

public final class R$style {
    public static final int AppBaseTheme=0x7f090015;
    public static final int AppTheme=0x7f090016;
}

/*
 * Turns enum ordinals into small case numbers so a switch can branch on an int. Only
 * GroupRole.creater and the three MenuAction constants get non-zero entries, and every other
 * ordinal stays 0.
 */
package com.fenteria.im.activity;

import com.fenteria.im.model.GroupRole;

// Ordinal lookup tables used by switches over GroupRole and MenuAction
class ActivityMenuSwitchMap
{
    static final int[] GROUP_ROLE = new int[GroupRole.values().length];
    static final int[] MENU_ACTION;

    static
    {
        try {
            // Each store is guarded by NoSuchFieldError, so a constant missing at run time leaves
            // its slot at 0 instead of failing class initialization.
            GROUP_ROLE[GroupRole.creater.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        MENU_ACTION = new int[MenuAction.values().length];
        try {
            // The numbers run in reverse of declaration order: Menu_Show has ordinal 2 and maps to
            // 1, while Meun_Create has ordinal 0 and maps to 3.
            MENU_ACTION[MenuAction.Menu_Show.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            MENU_ACTION[MenuAction.Menu_Choice_Gift.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            MENU_ACTION[MenuAction.Meun_Create.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}

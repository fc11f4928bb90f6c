package com.fenteria.im.activity;

import com.fenteria.im.model.GroupRole;

// Ordinal lookup table used by switches over GroupRole
class SystemMessageSwitchMap
{
    static final int[] GROUP_ROLE = new int[GroupRole.values().length];

    static
    {
        // Guarded so a missing creater constant leaves the slot 0 instead of failing class load.
        try {
            GROUP_ROLE[GroupRole.creater.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}

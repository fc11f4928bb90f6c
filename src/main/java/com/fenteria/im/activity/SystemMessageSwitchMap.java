package com.fenteria.im.activity;

import com.fenteria.im.model.GroupRole;

// Ordinal lookup table used by switches over GroupRole
class SystemMessageSwitchMap
{
    static final int[] $SwitchMap$com$fenteria$im$model$GroupRole = new int[GroupRole.values().length];

    static
    {
        // Guarded so a missing creater constant leaves the slot 0 instead of failing class load.
        try {
            $SwitchMap$com$fenteria$im$model$GroupRole[GroupRole.creater.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}

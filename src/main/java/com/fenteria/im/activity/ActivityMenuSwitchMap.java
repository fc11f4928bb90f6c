package com.fenteria.im.activity;

import com.fenteria.im.model.GroupRole;

// Ordinal lookup tables used by switches over GroupRole and MenuAction
class ActivityMenuSwitchMap
{
    /**
     * Indexed by enum ordinal; a slot left at 0 matches no case label.
     */
    static final int[] $SwitchMap$com$fenteria$im$model$GroupRole = new int[GroupRole.values().length];
    static final int[] $SwitchMap$com$fenteria$im$activity$MenuAction;

    static
    {
        // Each entry has its own try, so a constant missing at runtime leaves only its own slot at
        // 0.
        try {
            $SwitchMap$com$fenteria$im$model$GroupRole[GroupRole.creater.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$fenteria$im$activity$MenuAction = new int[MenuAction.values().length];
        try {
            $SwitchMap$com$fenteria$im$activity$MenuAction[MenuAction.Menu_Show.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$fenteria$im$activity$MenuAction[MenuAction.Menu_Choice_Gift.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$fenteria$im$activity$MenuAction[MenuAction.Meun_Create.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}

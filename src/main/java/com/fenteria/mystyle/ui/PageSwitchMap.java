/*
 * Fills, once when the class loads, a table indexed by PageType ordinal. In it composition, main,
 * record, personal and personal_self get 1 to 5, so main's ordinal 0 maps to 2, and kgod keeps the
 * default 0.
 */
package com.fenteria.mystyle.ui;

// Maps PageType ordinals to the case indices of switches over PageType.
class PageSwitchMap {
    static final int[] $SwitchMap$com$fenteria$mystyle$ui$PageType = new int[PageType.values().length];

    static {
        // Each store is guarded, so a constant absent from the runtime enum leaves its slot at 0
        // rather than failing class initialization.
        try {
            $SwitchMap$com$fenteria$mystyle$ui$PageType[PageType.composition.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$fenteria$mystyle$ui$PageType[PageType.main.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$fenteria$mystyle$ui$PageType[PageType.record.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$fenteria$mystyle$ui$PageType[PageType.personal.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$fenteria$mystyle$ui$PageType[PageType.personal_self.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}

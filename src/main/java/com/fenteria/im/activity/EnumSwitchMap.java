/*
 * Precomputed tables that turn enum ordinals into small case numbers, one table each for
 * GroupEditField, CreateGroupMode and GroupRole. Each array is sized to its enum's full value
 * count, so any constant that is not listed keeps 0. Every assignment sits in its own try block. A
 * constant missing at run time then raises NoSuchFieldError only for its own entry, and the other
 * entries still load.
 */
package com.fenteria.im.activity;

import com.fenteria.im.model.GroupRole;
import com.fenteria.mystyle.task.upload_file_handler.GroupEditField;

// Ordinal lookup tables used by switches over these enums
class EnumSwitchMap {

    /**
     * Example: desc maps to 1 and name maps to 5, while any other GroupEditField constant stays 0.
     */
    static final int GROUP_INFO_FIELD[] = new int[GroupEditField.values().length];
    static final int DATA_GROUP_MEMBER[];
    static final int GROUP_ROLE[];

    static {
        try {
            GROUP_INFO_FIELD[GroupEditField.desc.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            GROUP_INFO_FIELD[GroupEditField.head.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            GROUP_INFO_FIELD[GroupEditField.location.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            GROUP_INFO_FIELD[GroupEditField.applyFlag.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            GROUP_INFO_FIELD[GroupEditField.name.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        // The case numbers do not follow declaration order: other is 1 and create is 4, and chrous
        // keeps 0.
        DATA_GROUP_MEMBER = new int[CreateGroupMode.values().length];
        try {
            DATA_GROUP_MEMBER[CreateGroupMode.other.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            DATA_GROUP_MEMBER[CreateGroupMode.setting.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            DATA_GROUP_MEMBER[CreateGroupMode.member.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            DATA_GROUP_MEMBER[CreateGroupMode.create.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // GroupRole is filled last, with creater 1, member 2 and other 3.
        GROUP_ROLE = new int[GroupRole.values().length];
        try {
            GROUP_ROLE[GroupRole.creater.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            GROUP_ROLE[GroupRole.member.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            GROUP_ROLE[GroupRole.other.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}

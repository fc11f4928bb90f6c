/*
 * Screen modes for the group activity; EnumSwitchMap gives every mode except chrous a case number.
 */
package com.fenteria.im.activity;

public enum CreateGroupMode {

    create, setting, member, other, chrous;
}

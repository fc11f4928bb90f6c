/*
 * Chooses which received-gift query GiftListActivity runs for the given id.
 */
package com.fenteria.mystyle.ui.usermainpage;

public enum GiftListType {

	Personal,

	composition;
}

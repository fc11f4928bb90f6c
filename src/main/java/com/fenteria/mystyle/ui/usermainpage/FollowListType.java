/*
 * Chooses which player list FollowListActivity loads and which title it shows.
 */
package com.fenteria.mystyle.ui.usermainpage;

public enum FollowListType {

	follow,

	focus,

	superFocus,

	blacklist;
}

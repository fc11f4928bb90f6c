/*
 * Lists load stages: not begun, started, ended, or ended by an admin.
 */
package com.fenteria.im.model;

public enum LoadState {
	undefined, start, end,
	/** 房管关闭直播 */
	end_by_admin
}

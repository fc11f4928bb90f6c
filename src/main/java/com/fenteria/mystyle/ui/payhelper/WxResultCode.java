/*
 * Outcome of a WeChat request. ERR_OTHER is the initial status of both result classes.
 */
package com.fenteria.mystyle.ui.payhelper;

enum WxResultCode{
	ERR_OK, ERR_HTTP, ERR_JSON, ERR_OTHER
}

package com.fenteria.lib.chat.exception;

import com.fenteria.lib.chat.util.LocaleUtils;

import java.util.Locale;

/**
 * ChatLib error definition
 *
 */
public enum ErrorCodeDef {
	
	// NULL pointer parameter
	ERROR_NULL_POINTER("error.nullpointer", 1),
	// Invalid parameter
	ERROR_INVALID_PARAM("error.invalid.param", 2),
	// Invalid usage state
	ERROR_INVALID_STATE("error.invalid.state", 3),
	// Unexpected error
	ERROR_UNEXPECTED("error.unexpected", 4),
	
	/**
	 * connection failed
	 */
	CONNECTION_FAILED("conn.error.failed", 11),
	// connect timeout, chat server is not responding
	CONNECTION_TIMEOUT("conn.error.timeout", 12),
	CONNECTION_REJECTED("conn.error.rejected", 13),
	CONNECTION_NOTCONNECTED("conn.error.not_connected", 14),
	
	/**
	 * login chat server
	 */
	LOGIN_FAILED("login.error.failed", 31),
	// login time out
	LOGIN_TIMEOUT("login.error.timeout", 32),
	LOGIN_UNAUTHORIZED("login.error.rejected", 33),
	
	MESSAGE_FAILED("message.error.failed", 51),
	
	/**
	 * time out, waiting for response.
	 */
	MESSAGE_TIMEOUT("message.error.timeout", 52),
	
	/**
	 * no message response received.
	 */
	MESSAGE_NORESPONSE("message.error.noresponse", 53),
	
	/**
	 * cannot parse message from server
	 */
	MESSAGE_MALFORMED("message.error.malformed", 54),
	
	/**
	 * a required message field is missing
	 */
	MESSAGE_MISSING_FIELD("message.error.missingfield", 55),
	
	/**
	 * message target does not exist.
	 */
	MESSAGE_TO_NOT_EXIT("message.error.target.notexist", 56),
	
	/**
	 * ChatServer internal error
	 */
	MESSAGE_SERVER_ERROR("message.error.server", 57),
	
	/**
	 * message queue is full.
	 */
	MESSAGE_QUEUE_FULL("message.error.queuefull", 58),
	
	MESSAGE_WRONG_TYPE("message.error.wrongtype", 59),
	
	MESSAGE_NOT_LOGIN("message.error.notlogin", 60)
	;

	/**
	 * One locale is shared by every constant, and setLocale affects all later getErrorDesc calls.
	 */
	private static Locale locale = Locale.getDefault();
	
	private String errorDescKey = null;
	
	private String errorDesc = null;
	
	/**
	 * Codes are grouped by area: 1-4 general, 11-14 connection, 31-33 login, 51-60 message.
	 */
	private int errorCode = 0;
	
	private ErrorCodeDef(String descKey, int errCode) {
		this.errorDescKey = descKey;
		this.errorCode = errCode;
	}
	
	public static void setLocale(Locale locale) {
		ErrorCodeDef.locale = locale;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDesc() {
		// An explicit description set through setErrorDesc takes precedence. Otherwise the key is
		// looked up again on each call, so a locale change takes effect at once.
		return (errorDesc != null) ? errorDesc : LocaleUtils.getLocalizedString(errorDescKey, ErrorCodeDef.locale);
	}
	
	/**
	 * Enum constants are single shared instances, so these setters change the code or description
	 * for every later use of the constant across the whole process.
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}
}

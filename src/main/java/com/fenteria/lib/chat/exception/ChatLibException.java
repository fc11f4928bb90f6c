/*
 * Checked exception that carries a numeric error code and an optional cause text beside its
 * message. The two ErrorCodeDef constructors take the message from the definition's description
 * and the code from its number, while the third takes both directly. toString prints the code and
 * message, and adds the cause in angle brackets when one is set.
 */
package com.fenteria.lib.chat.exception;

/**
 * Base ChatLib Exception
 *
 */
public class ChatLibException extends Exception {

	private static final long serialVersionUID = -6276094518582669149L;

	/**
	 * Stays 0 until a constructor or setErrorCode assigns it.
	 */
	private int errorCode = 0;

	/**
	 * Only the two-argument ErrorCodeDef constructor or setErrorCause sets this; toString picks
	 * its shorter format while it is null.
	 */
	private String errorCause = null;

	public ChatLibException(ErrorCodeDef errorCode) {
		// The localized description is read once here, so a later ErrorCodeDef.setLocale call does
		// not change this exception's message.
		super(errorCode.getErrorDesc());
		setErrorCode(errorCode.getErrorCode());
	}

	public ChatLibException(ErrorCodeDef errorCode, String desc) {
		super(errorCode.getErrorDesc());
		setErrorCode(errorCode.getErrorCode());
		setErrorCause(desc);
	}

	public ChatLibException(String message, int errorCode) {
		super(message);
		setErrorCode(errorCode);
	}

	public String getErrorCause() {
		return errorCause;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCause(String errorCause) {
		this.errorCause = errorCause;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		// For example, code 52 with cause "x" prints "[ERR: 52] <message> <x>", and with no cause
		// the angle-bracket part is left out.
		if (errorCause != null) {
			return String.format("[ERR: %d] %s <%s>", errorCode, getMessage(), getErrorCause());
		} else {
			return String.format("[ERR: %d] %s", errorCode, getMessage());
		}
	}
}

/*
 * Holds a server answer as Gson fills it by field name: the result, error code and message, and
 * the payload under "items" as T; only the payload has a setter.
 */
package com.fenteria.mystyle.model;

import java.io.Serializable;

/**
 * The server's envelope read by Gson: the payload under "items".
 */
public class BaseModel<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private String result;
	private int errorCode;
	private String errMsg;
	private T items;

	public T getItems() {
		return items;
	}

	public void setItems(T items) {
		this.items = items;
	}

	public String getResult() {
		return result;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}

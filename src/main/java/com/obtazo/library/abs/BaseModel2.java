/*
 * Serializable model base whose constructors only delegate to AbsModel, optionally from a JSON
 * object.
 */
package com.obtazo.library.abs;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseModel2 extends AbsModel implements Serializable {
	
	/**
	 * 从json数据构造
	 */
	public BaseModel2(JSONObject json) {
		super(json);
	}

	public BaseModel2() {

	}

}

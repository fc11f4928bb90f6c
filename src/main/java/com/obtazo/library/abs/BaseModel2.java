package com.obtazo.library.abs;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseModel2 implements Serializable {
	
	/**
	 * 从json数据构造
	 */
	public BaseModel2(JSONObject json) {

	}

	public BaseModel2() {

	}

}

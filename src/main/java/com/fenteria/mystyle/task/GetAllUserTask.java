/*
 * Request task for "getAllUser.do" whose parser returns null for every response; its protected
 * constructor passes a null context and callback to the base request.
 */
package com.fenteria.mystyle.task;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;

import java.io.Serializable;

import org.json.JSONObject;

public final class GetAllUserTask extends BaseResponseRequest<Serializable> {

	@Override
	protected String getUrl() {
		return "getAllUser.do";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return null;
	}

	protected GetAllUserTask() {
		super(null, null);
	}

	/**
	 * This is an inner, non-static class, so each instance needs an enclosing GetAllUserTask.
	 */
	public final class GetAllUserRequest extends FenteriaRequest {

		public int id;
		public String name;
	}

}

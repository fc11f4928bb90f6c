/*
 * Checks a box address given by the caller. getApiMethodName returns that full url instead of a
 * fixed method name, and any parsed response counts as success.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 检测点唱机局域网地址是否可用；地址由调用方给出
 */
public final class BoxTestTask extends FenteriaTask<Boolean> {

	/**
	 * 完整的测试地址
	 */
	public String url;

	public BoxTestTask(Context context, String url, FenteriaRequest request,
			OnTaskCompleteListener<Boolean> listener) {
		super(context, request, listener);
		// url is stored after super returns, and getApiMethodName reads it from there.
		this.url = url;
	}

	@Override
	protected String getApiMethodName() {
		return url;
	}

	@Override
	protected Boolean praseJson(JSONObject json) throws Throwable {
		// A success envelope from the box is all the test asks for.
		return true;
	}
}

/*
 * Requests a K-god's skills through the deprecated kGodHandler/getKGodSkill endpoint. Parsing is
 * not overridden here, so ReFreshListTask turns the response into SKillModel items. The task can
 * be bound to a Refreshable view or to a Context.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.ReFreshListTask;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.obtazo.library.interfaces.Refreshable;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

/**
 * 
 * 类描述：获取K神技能
 */
@Deprecated
public class GetKGodSkillTask extends ReFreshListTask<SKillModel> {

	/**
	 * Deprecated in favour of GetKGodSkillV2Task, which calls kGodHandler/getKGodSkillV2 and takes
	 * a KGodIdRequest instead of any FenteriaRequest.
	 */
	public GetKGodSkillTask(Refreshable listView, FenteriaRequest request, OnTaskCompleteListener<ArrayList<SKillModel>> onTaskCompleteListener) {
		super(listView, request, onTaskCompleteListener);
	}

	/**
	 * Context-based form for callers without a Refreshable view; it takes any FenteriaRequest.
	 */
	public GetKGodSkillTask(Context context, FenteriaRequest request, OnTaskCompleteListener<ArrayList<SKillModel>> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getKGodSkill";
	}

	@Override
	protected void init() {
		// Only needToast is set. super.init() is not called, so any setup the base does in init
		// does not run.
		needToast = true;
	}

}

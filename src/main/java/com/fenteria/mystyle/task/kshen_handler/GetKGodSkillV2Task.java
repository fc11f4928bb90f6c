/*
 * Requests a K-god's skills as SKillModel items from kGodHandler/getKGodSkillV2 through ListTask.
 * Parsing is inherited, since praseJson is not overridden. Four constructors bind the task to an
 * AdapterViewInterface or a Context, with or without a listener. All of them require the nested
 * KGodIdRequest.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.ListTask;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.obtazo.library.interfaces.AdapterViewInterface;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

/**
 * 类描述：获取K神技能
 */
public class GetKGodSkillV2Task extends ListTask<SKillModel> {

	/**
	 * The view-based forms hand an AdapterViewInterface to ListTask instead of the Refreshable
	 * that the older task takes.
	 */
	public GetKGodSkillV2Task(AdapterViewInterface listView, KGodIdRequest request, OnTaskCompleteListener<ArrayList<SKillModel>> onTaskCompleteListener) {
		super(listView, request, onTaskCompleteListener);
	}

	public GetKGodSkillV2Task(AdapterViewInterface listView, KGodIdRequest request) {
		super(listView, request);
	}

	public GetKGodSkillV2Task(Context context, KGodIdRequest request, OnTaskCompleteListener<ArrayList<SKillModel>> completeListener) {
		super(context, request, completeListener);
	}

	public GetKGodSkillV2Task(Context context, KGodIdRequest request) {
		super(context, request);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getKGodSkillV2";
	}

	@Override
	protected void init() {
		// Turns on the inherited needToast flag without calling super.init().
		this.needToast = true;
	}

	/**
	 * Carries only the K-god id, as a public field set by the constructor.
	 */
	public static final class KGodIdRequest extends FenteriaRequest {

		public String kGodId;

		public KGodIdRequest(String kGodId) {
			this.kGodId = kGodId;
		}
	}
}

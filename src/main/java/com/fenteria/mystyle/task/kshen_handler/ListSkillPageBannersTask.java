/*
 * Inherits GetBannersConfTask's request, parsing and GetBannersConfResult type, and changes only
 * the API method name to kGodHandler/listPageBanners.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.task.user_handler.GetBannersConfTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

public class ListSkillPageBannersTask extends GetBannersConfTask {

	public ListSkillPageBannersTask(Context context,
			OnTaskCompleteListener<GetBannersConfResult> completeListener) {
		super(context, completeListener);
	}

	public ListSkillPageBannersTask(Context context) {
		super(context);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/listPageBanners";
	}

}

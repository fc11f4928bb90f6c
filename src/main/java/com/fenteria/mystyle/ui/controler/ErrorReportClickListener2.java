/*
 * Handles a click on an error-report option. It hides the effect panel, shows the control panel
 * again, and sends a report for the current song through BackErrorMsgsTask, with FeedbackCallback
 * receiving the result.
 */
package com.fenteria.mystyle.ui.controler;

import android.view.View;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.user_handler.BackErrorMsgsTask;
import com.fenteria.mystyle.task.user_handler.BackErrorMsgsTask.BackErrorMsgsRequest;

class ErrorReportClickListener2 implements View.OnClickListener {
	final MixRecordController owner;
	
	ErrorReportClickListener2(MixRecordController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		
		owner.effectPanel.setVisibility(View.GONE);
		owner.controlPanelLayout.setVisibility(View.VISIBLE);
		String myUid;
		// Without stored user info, the report goes out with an empty user id instead of failing.
		if (AppConfig.getUserInfo() != null) {
			myUid = AppConfig.getUserInfo().uid;
		} else {
			myUid = "";
		}

		// The clicked view's tag becomes the third request field, so any view given this listener
		// needs a non-null tag, or toString throws a NullPointerException.
		BackErrorMsgsRequest errorRequest = new BackErrorMsgsRequest(myUid, owner.song.uid,
				v.getTag().toString(), "");
		BackErrorMsgsTask errorTask = new BackErrorMsgsTask(owner.activity, errorRequest, new FeedbackCallback(this));
		errorTask.startTask();
	}
}

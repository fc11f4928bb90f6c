/*
 * Handles a click on an error-report option. It hides the effect panel, shows the control panel
 * and sends the report in a BackErrorMsgsTask, with ErrorReportCallback handling the reply.
 */
package com.fenteria.mystyle.ui.controler;

import android.view.View;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.user_handler.BackErrorMsgsTask;

class ErrorReportClickListener implements View.OnClickListener {
    final AudioMixerController controller;
    ErrorReportClickListener(AudioMixerController mixrecordcontroller) {
        controller = mixrecordcontroller;
    }

    @Override
    public void onClick(View view) {
    	controller.effectPanel.setVisibility(View.GONE);
    	controller.controlPanel.setVisibility(View.VISIBLE);
        // When AppConfig.getUserInfo() returns null, the report goes with an empty uid.
        String uid = "";
        if (AppConfig.getUserInfo() != null) {
        	uid = AppConfig.getUserInfo().uid;
        }
        // The clicked view's tag is the third request field and must not be null; the last field
        // is always empty.
        BackErrorMsgsTask.BackErrorMsgsRequest request = new BackErrorMsgsTask.BackErrorMsgsRequest(uid, controller.song.uid, view.getTag().toString(), "");
        BackErrorMsgsTask task = new BackErrorMsgsTask(controller.activity, request, new ErrorReportCallback(this));
        // refresh() starts the request, and its results come back through ErrorReportCallback.
        task.refresh();
    }
}

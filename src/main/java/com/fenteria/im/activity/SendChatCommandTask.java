/*
 * SendCommandTask built from a context and a request that also keeps the chat activity; all
 * command behavior comes from the superclass.
 */
package com.fenteria.im.activity;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.task.box_handler.SendCommandTask;

class SendChatCommandTask extends SendCommandTask {

	final ImChatActivity activity;
	
	SendChatCommandTask(ImChatActivity activity, Context context, FenteriaRequest request) {
		super(context, request);
		this.activity = activity;
	}

}

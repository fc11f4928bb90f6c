/*
 * Touch listener whose onTouch returns true for every event, so the view it is attached to
 * consumes all touches.
 */
package com.fenteria.mystyle.ui.user;

import android.view.MotionEvent;
import android.view.View;

/**吞掉所有触摸事件*/
class DateTouchBlocker implements View.OnTouchListener{
	final DateChoiceDialogActivity dialog;
	
	DateTouchBlocker(DateChoiceDialogActivity dialog){
		this.dialog=dialog;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}

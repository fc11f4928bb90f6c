/*
 * Wheel listener that, on any change of a date wheel, asks the dialog to recompute the day wheel
 * from its year, month and day wheels; the old and new values passed in are not used.
 */
package com.fenteria.mystyle.ui.user;

import com.fenteria.mystyle.widget.OnWheelChangedListener;
import com.fenteria.mystyle.widget.WheelView;

class DateWheelChangedListener implements OnWheelChangedListener{
	final DateChoiceDialogActivity dialog;
	
	DateWheelChangedListener(DateChoiceDialogActivity activity){
		this.dialog=activity;
	}
	
	@Override
	public void onChanged(WheelView wheel, int arg1, int newVal) {
		dialog.updateDayWheel(dialog.yearWheel, dialog.monthWheel, dialog.dayWheel);
		
	}
}

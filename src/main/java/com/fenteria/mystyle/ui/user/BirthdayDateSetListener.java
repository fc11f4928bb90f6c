/*
 * Copies the date chosen in a date picker dialog onto the settings activity's birth fields, then
 * has the activity refresh its birth date text.
 */
package com.fenteria.mystyle.ui.user;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
	final SettingUserInfoActivity activity;

	BirthdayDateSetListener(SettingUserInfoActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		this.activity.birthYear = year;
		// The picker's month is zero-based (0 is January), and it is stored unchanged.
		this.activity.birthMonth = monthOfYear;
		this.activity.birthDay = dayOfMonth;
		this.activity.updateBornDateText();
	}

}

/*
 * A dialog-style screen with year, month and day wheels that returns the chosen date as a
 * "year-month-day" string under the "result" extra. onCreate seeds the wheels from the optional
 * year, month and day extras. If an extra is missing, month and day fall back to today and year to
 * twenty years back. A DateWheelChangedListener is attached to the month and year wheels, and
 * updateDayWheel rebuilds the day wheel to the chosen month's length. Confirm and the back key
 * return the date with RESULT_OK, while cancel and any touch reaching onTouchEvent close without a
 * result.
 */
package com.fenteria.mystyle.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.widget.WheelView;

import java.util.Calendar;

public final class DateChoiceDialogActivity extends AbsBaseActivity implements View.OnClickListener {

	WheelView monthWheel;
	WheelView yearWheel;
	WheelView dayWheel;
	private SuffixWheelAdapter monthAdapter;
	private SuffixWheelAdapter yearAdapter;
	private SuffixWheelAdapter dayAdapter;

	private Intent requestIntent;

	private RelativeLayout touchArea;
	private TextView cancelButton;
	private TextView confirmButton;

	private void returnSelectedDate() {
		Intent intent = new Intent();
		String year = yearAdapter.getItemText(yearWheel.getCurrentItem()).toString();
		// Each label ends in a one-character suffix (年, 月 or 日), which is cut off to leave the
		// number.
		year = year.subSequence(0, year.length() - 1).toString();
		String month = monthAdapter.getItemText(monthWheel.getCurrentItem()).toString();
		month = month.subSequence(0, month.length() - 1).toString();
		String day = dayAdapter.getItemText(dayWheel.getCurrentItem()).toString();
		day = day.subSequence(0, day.length() - 1).toString();
		intent.putExtra("result", year + "-" + month + "-" + day);
		setResult(RESULT_OK, intent);
	}

	void updateDayWheel(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
		Calendar testCalendar = Calendar.getInstance();
		// Day is set to 1 before year and month so the lenient Calendar cannot roll over: on the
		// 31st, setting February would move to March and report the wrong length.
		testCalendar.set(Calendar.DAY_OF_MONTH, 1);
		// 年份滚轮从当前年份往前99年开始
		testCalendar.set(Calendar.YEAR, testCalendar.get(Calendar.YEAR) - 99 + yearWheel.getCurrentItem());
		// Year item i means the current year minus 99 plus i, matching yearAdapter's range; month
		// item i is Calendar's zero-based month.
		testCalendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
		int dayCount = testCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayAdapter = new SuffixWheelAdapter(this, this, 1, dayCount, "日");
		dayWheel.setViewAdapter(dayAdapter);

		// Keeps the selection valid: day item 30 (the 31st) with February's 28 days becomes item
		// 27.
		if (this.dayWheel.getCurrentItem() > dayCount - 1) {
			this.dayWheel.setCurrentItem(dayCount - 1);
		}
	}

	@Override
	public void onBackPressed() {
		// Back counts as confirming, so the current selection is returned before closing.
		returnSelectedDate();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			finish();
		} else if (v == confirmButton) {
			returnSelectedDate();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_date_dialog);

		requestIntent = getIntent();
		Calendar calendar = Calendar.getInstance();

		monthWheel = (WheelView) findViewById(R.id.month);
		yearWheel = (WheelView) findViewById(R.id.year);
		dayWheel = (WheelView) findViewById(R.id.day);

		touchArea = (RelativeLayout) findViewById(R.id.choice_date_layout);
		cancelButton = (TextView) findViewById(R.id.cancel);
		confirmButton = (TextView) findViewById(R.id.confirm);

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		touchArea.setOnTouchListener(new DateTouchBlocker(this));

		DateWheelChangedListener fieldChanged = new DateWheelChangedListener(this);
		// 设置月份初始选项，传入的月份从1开始
		int month = requestIntent.getIntExtra("month", calendar.get(Calendar.MONTH) + 1);
		monthAdapter = new SuffixWheelAdapter(this, this, 1, 12, "月");
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(month - 1);
		monthWheel.addChangingListener(fieldChanged);

		// 设置年份初始选项
		int year = calendar.get(Calendar.YEAR);
		yearAdapter = new SuffixWheelAdapter(this, this, year - 99, year, "年");
		yearWheel.setViewAdapter(yearAdapter);
		int yearDetal = requestIntent.getIntExtra("year", year - 20);
		// The requested year becomes an item index by subtracting the first year (current year
		// minus 99); the default of twenty years back lands on item 79.
		yearWheel.setCurrentItem(yearDetal - year + 99);
		yearWheel.addChangingListener(fieldChanged);

		// The day wheel is built after year and month are set, so its length matches them.
		updateDayWheel(yearWheel, monthWheel, dayWheel);
		int day = requestIntent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
		dayWheel.setCurrentItem(day - 1);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the activity receives closes it without setting a result.
		finish();
		return true;
	}
}

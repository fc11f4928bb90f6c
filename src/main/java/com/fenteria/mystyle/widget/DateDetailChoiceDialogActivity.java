/*
 * Dialog-styled activity where the user picks a booking slot on three wheels: day, hour and
 * quarter hour. The day wheel offers today, tomorrow and the day after, and drops today when the
 * current time plus three hours runs past 23:45. Changing the day rebuilds the hour list, and
 * changing the hour rebuilds the minute list, so today's choices start roughly three hours from
 * now. Submitting or pressing back returns the slot as the "result" extra with RESULT_OK; cancel
 * and outside taps finish without setting one.
 */
package com.fenteria.mystyle.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.obtazo.library.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 预约时间
 */
public final class DateDetailChoiceDialogActivity extends FenteriaActivity
		implements View.OnClickListener, OnWheelChangedListener {

	private WheelView dateWheel, hourWheel, minuteWheel;
	/**
	 * The adapters are created once and reused; each change only swaps their list.
	 */
	private final ArrayListWheelAdapter<String> dateAdapter = new ArrayListWheelAdapter<String>(this);
	private final ArrayListWheelAdapter<String> hourAdapter = new ArrayListWheelAdapter<String>(this);
	private final ArrayListWheelAdapter<String> minuteAdapter = new ArrayListWheelAdapter<String>(this);
	private TextView txt_cancel, txt_submit;
	private RelativeLayout rl_action;
	/**
	 * 是否可预约当天时间
	 */
	private boolean hasCurrentDay = true;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.date_choice_layout);
		init();
		initListener();
	}

	private void init() {
		dateWheel = (WheelView) findViewById(R.id.year);
		// The minute wheel uses the layout id day and the hour wheel the id month, while the date
		// wheel uses year.
		minuteWheel = (WheelView) findViewById(R.id.day);
		hourWheel = (WheelView) findViewById(R.id.month);
		rl_action = (RelativeLayout) findViewById(R.id.rl_action);
		txt_cancel = (TextView) findViewById(R.id.txt_cancel);
		txt_submit = (TextView) findViewById(R.id.txt_submit);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("title"));

		initData();
	}

	private void initListener() {
		txt_cancel.setOnClickListener(this);
		txt_submit.setOnClickListener(this);
		dateWheel.addChangingListener(this);
		hourWheel.addChangingListener(this);
		// Consuming every touch on the action panel keeps it from reaching onTouchEvent, which
		// would close the screen.
		rl_action.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void initData() {
		ArrayList<String> dates = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();

		// With the three-hour lead, today stays only while now plus 3 h is at most 23:45. For
		// example, 20:45 keeps it, while 20:46 or 21:00 drops it.
		int hour = calendar.get(Calendar.HOUR_OF_DAY) + 3;
		int minute = calendar.get(Calendar.MINUTE);
		if (hour > 23 || (hour == 23 && minute > 45)) {
			hasCurrentDay = false;
		} else {
			dates.add("今天(" + getStringWeek(calendar) + ")");
		}
		// Tomorrow and the day after are found by adding whole days in milliseconds to the current
		// time.
		calendar.setTimeInMillis(System.currentTimeMillis() + 1000 * 60 * 60
				* 24);
		dates.add("明天(" + getStringWeek(calendar) + ")");
		calendar.setTimeInMillis(System.currentTimeMillis() + 1000 * 60 * 60
				* 24 * 2);
		dates.add("后天(" + getStringWeek(calendar) + ")");
		dateAdapter.setList(dates);
		dateAdapter.setTextSize(16);
		hourAdapter.setTextSize(16);
		minuteAdapter.setTextSize(16);
		dateWheel.setViewAdapter(dateAdapter);
		dateWheel.setCurrentItem(0);
		// dateChange cascades into hourChange, so all three wheels are filled here.
		dateChange(0);
	}

	private String getStringWeek(Calendar calendar) {
		String string = "";
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			string = "周一";
			break;
		case Calendar.TUESDAY:
			string = "周二";
			break;
		case Calendar.WEDNESDAY:
			string = "周三";
			break;
		case Calendar.THURSDAY:
			string = "周四";
			break;
		case Calendar.FRIDAY:
			string = "周五";
			break;
		case Calendar.SATURDAY:
			string = "周六";
			break;
		case Calendar.SUNDAY:
			string = "周日";
			break;
		default:
			break;
		}
		return string;
	}

	private void dateChange(int newValue) {
		if (newValue == 0) {
			Calendar calender = Calendar.getInstance();
			// Example at 14:40: the lead gives 17, then 40+15 exceeds 45 so it becomes 18, and the
			// list runs from 18时 to 23时. At 14:20 it stays 17.
			int hour = calender.get(Calendar.HOUR_OF_DAY) + 3;
			if (hour >= 24)
				hour -= 24;// 如果超过24，那为了后续判断
			if (calender.get(Calendar.MINUTE) + 15 > 45)
				hour += 1;
			// A bump to 24 means no hour is left today, so the selection moves to the next day.
			// When today is not offered, index 0 is already that day and starts at its hour 0.
			if (hour == 24) {
				if (hasCurrentDay) {
					dateWheel.setCurrentItem(1);
					dateChange(1);
					return;
				}
				hour = 0;
			}
			ArrayList<String> hours = new ArrayList<String>();
			// Hours run up to 23, so this list is never empty; starting at 23 gives a single
			// entry.
			for (int i = hour; i < 24;) {
				hours.add(i + "时");
				i++;
			}
			hourAdapter.setList(hours);
		} else {
			ArrayList<String> hours = new ArrayList<String>();
			for (int i = 0; i < 24;) {
				hours.add(i + "时");
				i++;
			}
			hourAdapter.setList(hours);
		}
		hourWheel.setViewAdapter(hourAdapter);
		// Resetting to the first hour and calling hourChange(0) rebuilds the minute wheel for the
		// new hour list.
		hourWheel.setCurrentItem(0);
		hourChange(0);
	}

	private void hourChange(int newValue) {
		// Only index 0 of the date wheel filters minutes, and only for its first listed hour.
		if (dateWheel.getCurrentItem() == 0) {
			Calendar calendar = Calendar.getInstance();
			// The earliest minute is now plus 15. At 14:20 this gives 35, so only 45分 remains. At
			// 14:40 it gives 55, which maps to 0 to match the hour already bumped in dateChange.
			// At 14:50 it gives 65, which maps to 15.
			int minute = calendar.get(Calendar.MINUTE) + 15;
			if (minute > 45) {
				if (minute > 60) {
					minute = 15;
				} else
					minute = 0;
			}
			if (newValue == 0) {
				ArrayList<String> minutes = new ArrayList<String>();
				// Keeps only the quarter-hour marks 0, 15, 30 and 45 that are not before the
				// earliest minute.
				for (int i = 0; i < 4; i++) {
					if (i * 15 >= minute)
						minutes.add(i * 15 + "分");
				}
				minuteAdapter.setList(minutes);
			} else {
				ArrayList<String> minutes = new ArrayList<String>();
				for (int i = 0; i < 4; i++) {
					minutes.add(i * 15 + "分");
				}
				minuteAdapter.setList(minutes);
			}
		} else {
			ArrayList<String> minutes = new ArrayList<String>();
			for (int i = 0; i < 4; i++) {
				minutes.add(i * 15 + "分");
			}
			minuteAdapter.setList(minutes);
		}
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCurrentItem(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back stores the current selection as the result before finishing, so it behaves like
		// submit.
		setData();
		super.onBackPressed();
	}

	private void setData() {
		long ms = System.currentTimeMillis();// 当前时间
		// The index counts days from now. When today was left out, index 0 already means tomorrow,
		// so one more day is added.
		ms += dateWheel.getCurrentItem() * 24 * 3600 * 1000;// 加上选择的时间
		if (!hasCurrentDay) {
			ms += 24 * 3600 * 1000;
		}
		String time = DateUtil.getDate(ms);

		CharSequence cs = hourAdapter.getItemText(hourWheel.getCurrentItem());
		if (cs != null) {
			String hourvalue = cs.toString();
			// Labels end in one suffix character, so dropping the last character leaves the
			// number, e.g. "9时" gives 9, written as " 09".
			int hour = Integer.parseInt(hourvalue.substring(0,
					hourvalue.length() - 1));
			String Str_hour = " " + hour;
			if (hour < 10) {
				Str_hour = " 0" + hour;
			}
			time += Str_hour;

			cs = minuteAdapter.getItemText(minuteWheel.getCurrentItem());
			if (cs != null) {
				String minutevalue = cs.toString();
				int minute = Integer.parseInt(minutevalue.substring(0,
						minutevalue.length() - 1));
				// Minutes are padded the same way, e.g. "0分" gives ":00". The result is DateUtil's
				// date text followed by " HH:MM".
				String str_minute = ":" + minute;
				if (minute < 10) {
					str_minute = ":0" + minute;
				}
				time += str_minute;
				Intent data = new Intent();
				data.putExtra("result", time);
				// A result is only set when both an hour item and a minute item exist at the
				// current positions.
				setResult(RESULT_OK, data);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == txt_cancel) {
			finish();
		} else if (v == txt_submit) {
			setData();
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path, including cancel, submit, back and outside taps, goes through here and
		// plays the dialog hide animation.
		overridePendingTransition(R.anim.context_dialog_show,
				R.anim.context_dialog_hide);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the date and hour wheels (ids year and month) are listened to, because the minute
		// wheel has nothing depending on it.
		if (wheel.getId() == R.id.year) {
			dateChange(newValue);
		} else if (wheel.getId() == R.id.month) {
			hourChange(newValue);
		}
	}

}

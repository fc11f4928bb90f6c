/*
 * Formats timestamps, money and ages for display in Chinese. Four shared SimpleDateFormat patterns
 * and one currency DecimalFormat are held in static fields. The date methods compare the year,
 * month and day of the given times with today's calendar date to choose how much of each date to
 * show.
 */
package com.fenteria.mystyle.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FormatUtils {
    public static final SimpleDateFormat sdf1 = new SimpleDateFormat("M月d日 HH:mm");
    public static final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
    public static final SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static DecimalFormat decimalFormat = new DecimalFormat("￥###,###.##");

    public static String getAppointDate(long startTime, long endTime) {
        String f = "";
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(startTime);
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH);
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(endTime);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH);
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Examples: today gives "今天10:00-12:00", and the same day within this year gives "3月5日
        // 10:00-12:00". Different days within this year show month and day on both ends. Another
        // year, with start and end in the same year, shows the full date on the start only; a
        // range spanning years shows it on both ends.
        if (currentYear == startYear && currentYear == endYear) {
            // Both ends must fall on today for the 今天 form; a range from today to tomorrow uses
            // the month-day form.
            if (currentMonth == startMonth && currentMonth == endMonth && currentDay == startDay
                    && currentDay == endDay)
                f = "今天" + sdf3.format(startTime) + "-" + sdf3.format(endTime);
            else {
                if (startMonth == endMonth && startDay == endDay)
                    f = sdf1.format(startTime) + "-" + sdf3.format(endTime);
                else
                    f = sdf1.format(startTime) + "-" + sdf1.format(endTime);
            }
        } else if (startYear == endYear) {
            if (startMonth == endMonth && startDay == endDay)
                f = sdf2.format(startTime) + "-" + sdf3.format(endTime);
            else
                f = sdf2.format(startTime) + "-" + sdf1.format(endTime);
        } else {
            f = sdf2.format(startTime) + "-" + sdf2.format(endTime);
        }
        return f;

    }

    public static String getStartDate(long startTime) {
        String f = "";
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(startTime);
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH);
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (year == startYear) {
            // Same rule as getAppointDate for a single time: 今天 plus the time for today, month and
            // day within this year, and the full date otherwise.
            if (month == startMonth && day == startDay)
                f = "今天" + sdf3.format(startTime);
            else
                f = sdf1.format(startTime);
        } else
            f = sdf2.format(startTime);
        return f;

    }

    /**
     * Example: 1234.567 gives "￥1,234.57" and 1234.5 gives "￥1,234.5", with at most two decimals
     * and no trailing zeros. value must be a Number.
     */
    public static String formtRMB(Object value) {
        return decimalFormat.format(value);

    }

    public static String getOrderTime(long time) {
        return sdf4.format(time);
    }

    public static int getAge(long birthdayMillis) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birthdayMillis);

        int result = 0;
        // Only months are compared, not days, so in the birth month the new year of age is already
        // counted. Example: born in May of year Y, in April of Y+34 the result is 33. A future
        // birthday gives 0.
        if (now.get(Calendar.MONTH) >= born.get(Calendar.MONTH)) {
            result = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        } else {
            result = now.get(Calendar.YEAR) - born.get(Calendar.YEAR) - 1;
        }

        if (result < 0) {
            result = 0;
        }
        return result;
    }
}

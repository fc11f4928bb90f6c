/*
 * Turns timestamps into display text using shared SimpleDateFormat patterns chosen by how far the
 * time lies from now. Inputs below 10000000000 are treated as seconds and scaled to milliseconds,
 * so 1500000000 and 1500000000000 name the same instant. formatTimestamp chooses by year and then
 * by whole calendar days, formatElapsed by elapsed seconds, and formatDateSmart by year alone.
 */
package com.fenteria.mystyle.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class TimeFormatter {

    private static final SimpleDateFormat sameDayTimeFormat = new SimpleDateFormat(
            "");
    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat(
            "");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("");
    private static final SimpleDateFormat fullDateFormat = new SimpleDateFormat(
            "");
    private static final SimpleDateFormat yearFormat = new SimpleDateFormat("");

    /**
     * Copies only year, month and day into cleared calendars, so the time of day drops out; 23:00
     * and 01:00 the next day come out one day apart. The result is date1 minus date2, positive
     * when date2 is earlier.
     */
    private static int daysBetween(Calendar date1, Calendar date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.clear();
        cal1.set(Calendar.YEAR, date1.get(Calendar.YEAR));
        cal1.set(Calendar.MONTH, date1.get(Calendar.MONTH));
        cal1.set(Calendar.DAY_OF_MONTH, date1.get(Calendar.DAY_OF_MONTH));

        Calendar cal2 = Calendar.getInstance();
        cal2.clear();
        cal2.set(Calendar.YEAR, date2.get(Calendar.YEAR));
        cal2.set(Calendar.MONTH, date2.get(Calendar.MONTH));
        cal2.set(Calendar.DAY_OF_MONTH, date2.get(Calendar.DAY_OF_MONTH));

        long times = (cal1.getTime().getTime() - cal2.getTime().getTime())
                / (24 * 60 * 60 * 1000L);
        return (int) times;
    }

    public static String formatElapsed(long ts) {
        if (ts < 10000000000L) {
            ts *= 1000;
        }
        long elapsed = (System.currentTimeMillis() - ts) / 1000L;
        String out = "";
        // Sixty seconds or less returns the fixed literal, and so does any future time, since its
        // elapsed value is negative.
        if (elapsed <= 60) {
            out =  "\u521a\u521a";
        } else {
            long minutes = elapsed / 60; // 分钟
            // Up to 60 minutes returns the whole minutes as bare digits; for example, 150 seconds
            // gives "2", while 61 minutes moves on to hours.
            if (minutes <= 60) {
                out = minutes + "";
            } else {
                long hours = minutes / 60;
                // Fewer than 24 hours gives the hour count; for example, 90 minutes gives "1".
                if (hours < 24) {
                    out = hours + "";
                } else {
                    long days = hours / 24;
                    // Days are capped at 30, so 45 days also gives "30".
                    if (days > 30) {
                        days = 30;
                    }
                    out = days + "";
                }
            }
        }
        return out;
    }

    public static String formatTimestamp(Long ts) {
        // A null timestamp gives an empty string instead of throwing.
        if (ts == null) {
            return "";
        }
        if (ts < 10000000000L) {
            ts *= 1000;
        }

        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(ts);
        String out = "";
        // Any other calendar year, past or future, uses fullDateFormat, even for a time only hours
        // back across a year boundary.
        if (now.get(Calendar.YEAR) != target.get(Calendar.YEAR)) {
            out = fullDateFormat.format(ts);
        } else {
            int days = daysBetween(now, target);
            // days is now minus target in calendar days: 0 is today, 1 yesterday and 2 the day
            // before. Any other count, including a negative one for a future day, uses
            // sameDayTimeFormat.
            switch (days) {
            case 0:
                out = dayFormat.format(ts);
                break;
            case 1:
                out = "" + dayFormat.format(ts);
                break;
            case 2:
                out = "" + dayFormat.format(ts);
                break;
            default:
                out = sameDayTimeFormat.format(ts);
                break;
            }
        }

        return out;
    }

    /**
     * Formats a time of the current year with the short pattern and any
     * other time with the full date pattern.
     * 
     * @param time
     *            time in milliseconds
     */
    public static String formatDateSmart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int thatYear = calendar.get(Calendar.YEAR);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        if (thatYear == thisYear) {
            return sameDayTimeFormat.format(time);
        } else {
            return fullDateFormat.format(time);
        }
    }

    public static String formatEpochTime(long epoch) {
        // Applies the same seconds-to-milliseconds rule as the other methods, which
        // formatDateSmart does not apply itself.
        if (epoch < 10000000000L) {
            epoch *= 1000;
        }
        return formatDateSmart(epoch);
    }

}

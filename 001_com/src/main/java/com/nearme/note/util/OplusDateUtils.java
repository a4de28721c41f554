package com.nearme.note.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Reminder times work to the minute: these helpers drop the seconds of a time and move it on,
 * and describe a time for display.
 */
public final class OplusDateUtils {
    private static final int QUARTER_MINUTES = 15;

    private OplusDateUtils() {
    }

    /** A copy of the calendar with its seconds and milliseconds set to zero. */
    public static Calendar calendarSwitchByMinute(Calendar calendar) {
        Calendar result = (Calendar) calendar.clone();
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    /** The calendar's minute plus a quarter of an hour, e.g. 10:05:30 gives 10:20:00. */
    public static Calendar calendarSwitchByMinuteAddQuarter(Calendar calendar) {
        Calendar result = calendarSwitchByMinute(calendar);
        result.add(Calendar.MINUTE, QUARTER_MINUTES);
        return result;
    }

    /** The time's minute plus one minute, in epoch milliseconds, e.g. 10:05:30 gives 10:06:00. */
    public static long calendarSwitchByMinuteAddOneMinute(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        Calendar result = calendarSwitchByMinute(calendar);
        result.add(Calendar.MINUTE, 1);
        return result.getTimeInMillis();
    }

    /** The date and time in the default locale's short form. */
    public static String getTimeDesc(long timeMillis) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(timeMillis));
    }
}

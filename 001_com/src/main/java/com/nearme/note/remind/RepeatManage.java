/*
 * Converts repeat reminders between iCalendar-style RRULE text (semicolon-separated KEY=VALUE
 * pairs) and RepeatData, builds localized hint strings, and computes the next alarm time.
 * analyzing validates a rule with isValidRepeatRule, splits it into a map and sets the chosen
 * repeat type and end condition. getRuleStr writes text back, but from the frequency type and
 * number instead. nextAlarmTimeByRepeat steps an alarm past the current time, then applies the end
 * condition. All methods are static, and none writes a field.
 */
package com.nearme.note.remind;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.nearme.note.MyApplication;
import com.nearme.note.remind.bean.RepeatData;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.utils.DateFormatUtils;

import java.util.GregorianCalendar;
import java.util.HashMap;

public class RepeatManage {
    private static final String BYDAY = "BYDAY";
    private static final String BYMONTHDAY = "BYMONTHDAY";
    public static final int CHECK_NUMBER_DEFAULT = 1;
    /**
     * End-condition kinds for setEndCheckType: 0 means never, 1 an UNTIL date and 2 a COUNT. Code
     * below also uses these names as the plain numbers 1 and 2.
     */
    public static final int CHECK_STATE_DATE = 1;
    public static final int CHECK_STATE_NEVER = 0;
    public static final int CHECK_STATE_NUMBER = 2;
    private static final String COUNT = "COUNT";
    private static final String DAYS_DELIMITER = ",";
    private static final String FREQ = "FREQ";
    public static final int FREQ_TYPE_DAY = 0;
    public static final int FREQ_TYPE_MONTH = 2;
    public static final int FREQ_TYPE_WEEK = 1;
    public static final int FREQ_TYPE_YEAR = 3;
    private static final String INTERVAL = "INTERVAL";
    public static final int INTERVAL__DEFAULT = 1;
    public static final int NO_CHOSE_STATE = -1;
    /**
     * Values for the chosen repeat type. analyzing yields only 0 to 5, and both hint methods
     * return an empty string for RE_TYPE_CUSTOM.
     */
    public static final int RE_TYPE_CUSTOM = 6;
    public static final int RE_TYPE_DAYLY = 1;
    public static final int RE_TYPE_MONTHLY = 4;
    public static final int RE_TYPE_ONCE = 0;
    public static final int RE_TYPE_TWO_WEEKLY = 3;
    public static final int RE_TYPE_TWO_WEEKLY_FREQ_NUMNER = 2;
    public static final int RE_TYPE_WEEKLY = 2;
    public static final int RE_TYPE_YEARLY = 5;
    private static final String RULE_EQUALS_SIR = "=";
    private static final String RULE_STRDELIMITER = ";";
    public static final String STRING_EMPTY = "";
    private static final String TAG = "RepeatManage";
    private static final String UNTIL = "UNTIL";
    /**
     * Only yyyyMMdd comes from the timestamp. T, 000000 and Z are literal, so every UNTIL value
     * reads as midnight with a Z suffix.
     */
    private static final String UNTIL_TIME_FORMAT = "yyyyMMdd'T'000000'Z'";
    private static final String WKST = "WKST";
    public static final String[] FREQ_TYPE_ARR_STR = {"DAILY", "WEEKLY", "MONTHLY", "YEARLY"};
    /**
     * Two-letter weekday codes starting at Sunday. getRuleStr reads index 0, so every rule it
     * writes carries WKST=SU.
     */
    public static final String[] WEEKS_ARR_STR = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    private static String addEqualsStr(String str) {
        return str + "=";
    }

    /**
     * Returns null for empty or invalid text. Otherwise it returns a new RepeatData on which only
     * the chosen-type and end-field setters are called.
     */
    public static RepeatData analyzing(String ruleStr) {
        if (TextUtils.isEmpty(ruleStr) || !isValidRepeatRule(ruleStr)) {
            NoteLoggers.untitledLogger.error(TAG, "analyzing error .ruleStr is null!");
            return null;
        }
        RepeatData repeatEnd = new RepeatData();
        String[] parts = ruleStr.split(";");
        if (parts != null && parts.length != 0) {
            HashMap map = new HashMap();
            for (String part : parts) {
                // A part like COUNT= splits into one piece and is dropped. Text after a second =
                // is ignored, and a repeated key keeps its last value.
                String[] pair = part.split(RULE_EQUALS_SIR);
                if (pair.length > 1) {
                    map.put(pair[0], pair[1]);
                }
            }
            String freq = (String) map.get(FREQ);
            int freqIndex = -1;
            for (int i = 0; i < FREQ_TYPE_ARR_STR.length; i++) {
                if (freq.equals(FREQ_TYPE_ARR_STR[i])) {
                    freqIndex = i;
                }
            }
            // INTERVAL already passed Integer.parseInt in isValidRepeatRule, so the written number
            // comes through; 1 is only a fallback.
            int interval = map.containsKey(INTERVAL) ? NumberUtils.safeParseIntFromMap(map, INTERVAL, 1) : 1;
            // DAILY gives 1 whatever the interval. WEEKLY gives 2 for INTERVAL=1, 3 for INTERVAL=2
            // and 0 otherwise, so FREQ=WEEKLY;INTERVAL=3 reads as does-not-repeat. MONTHLY gives 4
            // and YEARLY gives 5, both ignoring the interval.
            int repeatType = RE_TYPE_DAYLY;
            if (freqIndex != 0) {
                if (freqIndex != 1) {
                    if (freqIndex == 2) {
                        repeatType = RE_TYPE_MONTHLY;
                    } else if (freqIndex == 3) {
                        repeatType = 5;
                    } else {
                        repeatType = RE_TYPE_ONCE;
                    }
                } else if (interval == 2) {
                    repeatType = 3;
                } else if (interval == 1) {
                    repeatType = 2;
                } else {
                    repeatType = RE_TYPE_ONCE;
                }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "analyzing: mChoseRepeatType = " + repeatType);
            repeatEnd.setChoseRepeatType(repeatType);
            // UNTIL wins over COUNT when both appear. Fields that do not apply are reset: dates to
            // -1 and repeat numbers to 1.
            if (map.containsKey(UNTIL)) {
                Time time = new Time();
                time.parse((String) map.get(UNTIL));
                // Time.parse marks a value ending in Z as UTC. Overriding the zone afterwards
                // makes toMillis read the same wall-clock fields as local time, so the midnight
                // that getRuleStr writes comes back as local midnight of the same day.
                time.timezone = Time.getCurrentTimezone();
                long untilMillis = time.toMillis(false);
                repeatEnd.setEndCheckType(CHECK_STATE_DATE);
                repeatEnd.setTempEndCheckType(CHECK_STATE_DATE);
                repeatEnd.setEndRepeatDate(untilMillis);
                repeatEnd.setTempEndRepeatDate(untilMillis);
                repeatEnd.setEndRepeatNumber(1);
                repeatEnd.setTempEndRepeatNumber(1);
            } else if (map.containsKey(COUNT)) {
                int count = NumberUtils.safeParseIntFromMap(map, COUNT, 1);
                repeatEnd.setEndCheckType(2);
                repeatEnd.setTempEndCheckType(2);
                repeatEnd.setEndRepeatDate(-1L);
                repeatEnd.setTempEndRepeatDate(-1L);
                repeatEnd.setEndRepeatNumber(count);
                repeatEnd.setTempEndRepeatNumber(count);
            } else {
                repeatEnd.setEndCheckType(0);
                repeatEnd.setTempEndCheckType(0);
                repeatEnd.setEndRepeatDate(-1L);
                repeatEnd.setTempEndRepeatDate(-1L);
                repeatEnd.setEndRepeatNumber(1);
                repeatEnd.setTempEndRepeatNumber(1);
            }
            return repeatEnd;
        }
        NoteLoggers.untitledLogger.error(TAG, "analyzing split error .String[] is null!");
        return repeatEnd;
    }

    /**
     * Describes how a repeat ends. Type 1 gives a medium-style date in the configuration locale,
     * type 2 a plural count string, and null or any other type the never text.
     */
    public static String getEndRepeatInfoStr(Context con, RepeatData repeatEnd) {
        String string;
        if (repeatEnd == null) {
            NoteLoggers.untitledLogger.error(TAG, "getEndRepeatInfoStr error. RepeatEnd is null!");
            return con.getResources().getString(R.string.end_repeat_never);
        }
        if (repeatEnd.getEndCheckType() == 1) {
            java.text.DateFormat dateInstance = java.text.DateFormat.getDateInstance(2, con.getResources().getConfiguration().locale);
            string = String.format(con.getResources().getString(R.string.end_repeat_date_hint), dateInstance.format(Long.valueOf(repeatEnd.getEndRepeatDate())));
        } else if (repeatEnd.getEndCheckType() == 2) {
            // The count both picks the plural form and fills the format argument.
            string = con.getResources().getQuantityString(R.plurals.end_repeat_number_hint, repeatEnd.getEndRepeatNumber(), Integer.valueOf(repeatEnd.getEndRepeatNumber()));
        } else {
            string = con.getResources().getString(R.string.end_repeat_never);
        }
        return string;
    }

    /**
     * null and 0 give the does-not-repeat text, 1 to 5 their own label, and any other value, such
     * as 6, an empty string.
     */
    public static String getRepeatHint(Context con, RepeatData repeat) {
        if (repeat == null) {
            NoteLoggers.untitledLogger.error(TAG, "getRepeatHint error. RepeatData is null!");
            return con.getResources().getString(R.string.does_not_repeat);
        }
        int choseRepeatType = repeat.getChoseRepeatType();
        if (choseRepeatType != 0) {
            if (choseRepeatType != 1) {
                if (choseRepeatType != 2) {
                    if (choseRepeatType != 3) {
                        return choseRepeatType != 4 ? choseRepeatType != 5 ? "" : con.getResources().getString(R.string.yearly_plain) : con.getResources().getString(R.string.monthly);
                    }
                    return con.getResources().getString(R.string.every_two_weeks);
                }
                return con.getResources().getString(R.string.weekly_plain);
            }
            return con.getResources().getString(R.string.daily);
        }
        return con.getResources().getString(R.string.does_not_repeat);
    }

    /**
     * Suffix form: types 1 to 5 give ", " plus the label. null, 0 and any other value give an
     * empty string, unlike in getRepeatHint.
     */
    public static String getRepeatHintStr(Context con, RepeatData repeat) {
        if (repeat == null) {
            NoteLoggers.untitledLogger.error(TAG, "getRepeatHintStr error. RepeatData is null!");
            return "";
        }
        int choseRepeatType = repeat.getChoseRepeatType();
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getRepeatHintStr: mChoseRepeatType = " + choseRepeatType);
        if (choseRepeatType != 1) {
            if (choseRepeatType != 2) {
                if (choseRepeatType != 3) {
                    if (choseRepeatType != 4) {
                        return choseRepeatType != 5 ? "" : ", " + con.getResources().getString(R.string.yearly_plain);
                    }
                    return ", " + con.getResources().getString(R.string.monthly);
                }
                return ", " + con.getResources().getString(R.string.every_two_weeks);
            }
            return ", " + con.getResources().getString(R.string.weekly_plain);
        }
        return ", " + con.getResources().getString(R.string.daily);
    }

    /**
     * For example, freq type 1, freq number 2 and count 5 give
     * FREQ=WEEKLY;INTERVAL=2;COUNT=5;WKST=SU. End type 0 adds neither UNTIL nor COUNT.
     */
    public static String getRuleStr(RepeatData repeat) {
        if (repeat == null) {
            NoteLoggers.untitledLogger.error(TAG, "getRuleStr error. RepeatData is null!");
            return "";
        }
        if (repeat.getChoseRepeatType() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The freq type indexes FREQ_TYPE_ARR_STR, so it must be 0 to 3 or the lookup throws
        // ArrayIndexOutOfBoundsException.
        sb.append(addEqualsStr(FREQ)).append(FREQ_TYPE_ARR_STR[repeat.getFreqType()]).append(";");
        sb.append(addEqualsStr(INTERVAL)).append(repeat.getFreqNumber()).append(";");
        if (repeat.getEndCheckType() == CHECK_STATE_DATE) {
            // Only the calendar day is written, which analyzing reads back as local midnight of
            // that day.
            sb.append(addEqualsStr(UNTIL)).append(android.text.format.DateFormat.format(UNTIL_TIME_FORMAT, repeat.getEndRepeatDate()).toString()).append(";");
        } else if (repeat.getEndCheckType() == 2) {
            sb.append(addEqualsStr(COUNT)).append(repeat.getEndRepeatNumber()).append(";");
        }
        sb.append(addEqualsStr(WKST)).append(WEEKS_ARR_STR[FREQ_TYPE_DAY]);
        return sb.toString();
    }

    /**
     * Requires FREQ to equal one of the four tokens, compared case-sensitively and untrimmed, and
     * INTERVAL to pass Integer.parseInt; other keys go unchecked. FREQ=DAILY alone,
     * FREQ=HOURLY;INTERVAL=1 and FREQ=DAILY;INTERVAL=1.0 all fail.
     */
    public static boolean isValidRepeatRule(String ruleStr) {
        // Empty text means no rule and counts as valid here; analyzing rejects empty text itself
        // before calling this.
        if (TextUtils.isEmpty(ruleStr)) {
            return true;
        }
        String[] parts = ruleStr.split(";");
        if (parts == null || parts.length == 0) {
            NoteLoggers.untitledLogger.error(TAG, "analyzing split error .String[] is null!");
            return false;
        }
        HashMap map = new HashMap();
        for (String part : parts) {
            String[] pair = part.split(RULE_EQUALS_SIR);
            if (pair.length > 1) {
                map.put(pair[0], pair[1]);
            }
        }
        if (map.containsKey(FREQ) && map.containsKey(INTERVAL)) {
            boolean found = false;
            String freq = (String) map.get(FREQ);
            int i = 0;
            while (true) {
                if (i >= FREQ_TYPE_ARR_STR.length) {
                    break;
                }
                if (!FREQ_TYPE_ARR_STR[i].equals(freq)) {
                    i++;
                } else {
                    found = true;
                    break;
                }
            }
            if (!found) {
                NoteLoggers.untitledLogger.error(TAG, "analyzing FREQ error");
                return false;
            }
            try {
                Integer.parseInt((String) map.get(INTERVAL));
                return true;
            } catch (NumberFormatException e) {
                NoteLoggers.untitledLogger.error(TAG, "analyzing INTERVAL error");
                return false;
            }
        }
        return false;
    }

    /**
     * 根据日历重复规则选出下次提醒事件
     * @param repeat 重复规则数据
     * @param time 当前提醒时间
     * @return 下次提醒时间，没有下次提醒时返回-1
     */
    public static long nextAlarmTimeByRepeat(RepeatData repeat, long time) {
        if (repeat == null || repeat.getChoseRepeatType() == 0) {
            NoteLoggers.untitledLogger.error(TAG, "repeat is null or RE_TYPE_ONCE");
            return -1L;
        }
        long result = -1;
        Context appContext = MyApplication.getAppContext();
        GregorianCalendar alarmCalendar = new GregorianCalendar();
        alarmCalendar.setTimeInMillis(time);
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"repeat alarmCalendar = " + DateFormatUtils.formatDateTime(appContext, alarmCalendar.getTimeInMillis(), true));
        GregorianCalendar currentCalendar = new GregorianCalendar();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"repeat  currentCalendar = " + DateFormatUtils.formatDateTime(appContext, currentCalendar.getTimeInMillis(), true));
        long nextTime = nextAlarmTimeByRepeat(alarmCalendar, currentCalendar, repeat.getFreqType(), repeat.getFreqNumber());
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "repeat nextTime = " + nextTime + " , " + DateFormatUtils.formatDateTime(appContext, nextTime, true));
        // The end checks only filter nextTime. A date end rejects times from the day after the end
        // date onward, and a count end needs more than 1 remaining. With no end condition,
        // nextTime passes through. The count is read here, not decremented.
        if (repeat.getEndCheckType() == CHECK_STATE_DATE) {
            GregorianCalendar endCalendar = new GregorianCalendar();
            endCalendar.setTimeInMillis(repeat.getEndRepeatDate());
            // Fields 5, 13, 12 and 11 are DAY_OF_MONTH, SECOND, MINUTE and HOUR_OF_DAY. The end
            // date becomes midnight at the start of the next day, so an alarm on the end day
            // itself still counts.
            endCalendar.add(5, CHECK_STATE_DATE);
            endCalendar.set(13, FREQ_TYPE_DAY);
            endCalendar.set(12, FREQ_TYPE_DAY);
            endCalendar.set(11, FREQ_TYPE_DAY);
            // With end day D, an evening alarm on D is kept, and one on the morning of D+1 gives
            // -1.
            if (nextTime < endCalendar.getTimeInMillis()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "repeat EndType Date ");
                result = nextTime;
            } else {
                NoteLoggers.untitledLogger.error(TAG, "repeat EndType Date. error. nextTime < endTime  " + nextTime);
            }
        } else if (repeat.getEndCheckType() == 2) {
            if (repeat.getEndRepeatNumber() > 1) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "repeat EndType Count ");
                result = nextTime;
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "repeat EndType Count.error. Count < 1 ");
            }
        } else {
            result = nextTime;
        }
        return result;
    }

    /**
     * Moves alarmCalendar forward in place, in whole steps, until it is strictly after the current
     * time. A daily 08:00 alarm from three days ago, checked at 12:00, steps four times and lands
     * on tomorrow 08:00.
     */
    private static long nextAlarmTimeByRepeat(GregorianCalendar alarmCalendar, GregorianCalendar currentCalendar, int freqType, int freqNumber) {
        // An interval below 1 becomes 1, so a zero or negative interval cannot stall or reverse
        // the loop.
        if (freqNumber < CHECK_STATE_DATE) {
            freqNumber = 1;
        }
        // The original day of month is kept because month and year adds may clamp it.
        int dayOfMonth = alarmCalendar.get(5);
        // 按天或按周重复为1；按月或按年重复时跳过天数不足的月份，最后恢复原来的日期
        int dayBased = FREQ_TYPE_DAY;
        int actualMaximum;
        do {
            // These are Calendar field numbers: 5 is DAY_OF_MONTH, 1 is YEAR and FREQ_TYPE_MONTH
            // (2) is MONTH. A week adds 7 days per interval.
            if (freqType != 0) {
                if (freqType != CHECK_STATE_DATE) {
                    if (freqType != CHECK_STATE_NUMBER) {
                        if (freqType == 3) {
                            alarmCalendar.add(1, freqNumber);
                        }
                    } else {
                        alarmCalendar.add(FREQ_TYPE_MONTH, freqNumber);
                    }
                } else {
                    alarmCalendar.add(5, freqNumber * 7);
                    dayBased = 1;
                }
            } else {
                alarmCalendar.add(5, freqNumber);
                dayBased = 1;
            }
            actualMaximum = alarmCalendar.getActualMaximum(5);
        } while (alarmCalendar.getTimeInMillis() <= currentCalendar.getTimeInMillis() || actualMaximum < dayOfMonth && dayBased == 0);
        if (dayBased == 0) {
            // Adds clamp the day, so it is restored here. A monthly alarm on the 31st lands on the
            // last day of February, which is too short, then on March 28, and becomes March 31. A
            // yearly alarm on February 29 likewise lands only in leap years.
            alarmCalendar.set(5, dayOfMonth);
        }
        return alarmCalendar.getTimeInMillis();
    }
}

/*
 * Turns 上周, 这个星期, 下礼拜 and similar phrases into a Monday-to-Sunday span shifted by whole weeks from
 * today. It adds the span to the collection as a pair of calendars and returns the query with all
 * matches replaced by U+001F.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.text.TextUtils;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 近期星期识别器
 *
 */
public class RecentWeekDetector extends AbstractTimeDetector {
    private static final Pattern LAST_WEEK_PATTERN = Pattern.compile("([上这下])+个?((礼拜)|(周)|(星期))");
    private static final int SEX_DAY = 6;
    private static final String TAG = "RecentWeekDetector";

    @Override
    public String onDetect(String str, TimeNerCollection collection) {
        Matcher matcher = LAST_WEEK_PATTERN.matcher(str);
        while (matcher.find()) {
            String matchResult = matcher.group();
            Logger.d(TAG, "matcher result : " + matchResult);
            // With the repeated group ([上这下])+ only the last repeated character is captured, so
            // 上上周 yields 上 and is treated as one week back.
            String matchedStr = matcher.group(1);
            if (TextUtils.isEmpty(matchedStr)) {
                continue;
            }
            Logger.d(TAG, "matchedDayStr = " + matchedStr);
            int weekNumber = 0;
            switch (matchedStr) {
                case "上":
                    weekNumber = -1;
                    break;
                case "下":
                    weekNumber = 1;
                    break;
                case "这":
                default:
                    weekNumber = 0;
                    break;
            }

            Logger.d(TAG, "weekNumber = " + weekNumber);
            Calendar leftCalendar = Calendar.getInstance();
            leftCalendar.add(Calendar.WEEK_OF_YEAR, weekNumber);
            // The week must start on Monday before DAY_OF_WEEK is set: with a Sunday-first week,
            // setting Monday on a Sunday moves forward to the next day instead of back six days.
            if (leftCalendar.getFirstDayOfWeek() != Calendar.MONDAY) {
                Logger.d(TAG, "current calendar , first day of week is not monday");
                leftCalendar.setFirstDayOfWeek(Calendar.MONDAY);
            }
            leftCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            Calendar rightCalendar = (Calendar) leftCalendar.clone();
            // The right edge is the Sunday six days after that Monday; both calendars keep the
            // current time of day.
            rightCalendar.add(Calendar.DAY_OF_YEAR, SEX_DAY);
            collection.addTimeNerInfo(matchResult, leftCalendar, rightCalendar);
        }
        return matcher.replaceAll("\u001f");
    }
}

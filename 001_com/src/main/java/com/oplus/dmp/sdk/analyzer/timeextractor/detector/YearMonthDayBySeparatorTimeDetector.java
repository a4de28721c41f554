/*
 * Finds full dates written as a four-digit year, a month and a day joined by -, ., /, 年 or 月, with
 * optional spaces, leading zeros and a trailing 日 or 号. Each match is recorded as a single-day
 * year, month and day entry. The pattern itself only accepts day numbers valid for the month, up
 * to 31, up to 30, or up to 29 for February. It also refuses matches that touch further digits on
 * either side.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理时间中含有"-"/"."/"年"/"月"/"/"/"日"/"号"的日期，例如2016-9月-15号
 */
public class YearMonthDayBySeparatorTimeDetector extends AbstractTimeDetector {
    private static final String TAG = YearMonthDayBySeparatorTimeDetector.class.getSimpleName();
    private static final String REGEX = "(?<!\\d)\\d{4}\\s*[-./年]\\s*0*((1|3|5|7|8|10|12)\\s*[-./月]\\s*0*([1-2]\\d|3[0-1]|[1-9])\\s*[日号]?|(4|6|9|11)\\s*[-./月]\\s*0*([1-2]\\d|30|[1-9])\\s*[日号]?|2\\s*[-./月]\\s*0*([1-2]\\d|[1-9])\\s*[日号]?)(?!\\d)";
    private static final Pattern YEAR_MONTH_DAY_BY_SEPARATOR_PATTERN
            = Pattern.compile(REGEX);
    private static final int THREE = 3;
    private static final String WHEN_31_DAY_REGEX =
            "(1|3|5|7|8|10|12)\\s*[-./月]\\s*0*([1-2]\\d|3[0-1]|[1-9])\\s*[日号]?";
    private static final String WHEN_30_DAY_REGEX =
            "(4|6|9|11)\\s*[-./月]\\s*0*([1-2]\\d|30|[1-9])\\s*[日号]?";
    private static final String WHEN_2_MONTH_REGEX =
            "2\\s*[-./月]\\s*0*([1-2]\\d|[1-9])\\s*[日号]?";
    private static final String DAY_REG = WHEN_31_DAY_REGEX + "|"
            + WHEN_30_DAY_REGEX + "|"
            + WHEN_2_MONTH_REGEX;

    @Override
    public String onDetect(String str, TimeNerCollection collection) {
        Logger.d(TAG, "entry onDetect");
        Matcher matcher = YEAR_MONTH_DAY_BY_SEPARATOR_PATTERN.matcher(str);
        while (matcher.find()) {
            String matchResult = str.substring(matcher.start(), matcher.end());
            Logger.d(TAG, "matcher result : " + matchResult);
            // Splitting on runs of non-digits leaves exactly the three numbers, since the match
            // begins with a digit and trailing empty strings are dropped. For example, 2016-9月-15号
            // gives 2016, 9 and 15, and 2016-09-05 gives 2016, 09 and 05, which parse to 9 and 5.
            String[] split = matchResult.split("\\D+");
            if (split.length == THREE) {
                try {
                    int year = Integer.parseInt(split[0]);
                    int month = Integer.parseInt(split[1]);
                    int day = Integer.parseInt(split[2]);
                    TimeNerInfo timeNerInfo = new TimeNerInfo(matchResult);
                    timeNerInfo.setYearRange(new Pair<>(year, year));
                    timeNerInfo.setMonthRange(new Pair<>(month, month));
                    timeNerInfo.setDayRange(new Pair<>(day, day));
                    collection.addTimeNerInfo(timeNerInfo);
                } catch (NumberFormatException e) {
                    Logger.w(TAG, "Parse yearMonthDayWithSeparatorPattern to Integer failed,e: ", e);
                }
            }
        }
        return matcher.replaceAll("\u001f");
    }
}

package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * process query like "上半年", "下半个月"
 */
public class HalfYearOrMonthTimeDetector extends AbstractTimeDetector {
    private static final String TAG = HalfYearOrMonthTimeDetector.class.getSimpleName();

    // The up half month means 1st - 15th
    // The down half month means 15th - 31st
    private static final int ONE = 1;

    private static final int SIX = 6;

    private static final int SEVEN = 7;

    private static final int TWELVE = 12;

    private static final int FIFTEEN = 15;

    private static final int THIRTY_ONE = 31;

    private static final Pattern HALF_YEAR_OR_MONTH_PATTERN =
            Pattern.compile("[上下]半(个?月|年)");

    @Override
    public String onDetect(String input, TimeNerCollection output) {
        Logger.d(TAG, "entry onDetect");
        Matcher halfMatcher = HALF_YEAR_OR_MONTH_PATTERN.matcher(input);
        while (halfMatcher.find()) {
            String matchedString = halfMatcher.group();
            TimeNerInfo timeNerInfo = new TimeNerInfo(matchedString);

            int nextCornerStart = halfMatcher.end();
            int curCornerStart = halfMatcher.start();
            if (nextCornerStart < ONE) {
                Logger.w(TAG, "end less than 1");
                continue;
            }
            Logger.d(TAG, "matcher result : " + matchedString + ",start :" + curCornerStart +
                         ",end:" + nextCornerStart);
            // The last character of the match picks the unit; anything other than 年 is treated as
            // a month.
            String matchedTimeUnitStr = input.substring(nextCornerStart - ONE, nextCornerStart);
            if ("年".equals(matchedTimeUnitStr)) {
                // The check starts at the match start; every match not starting with 下半 starts
                // with 上半. Example: 下半年 gives months 7 to 12.
                if (input.startsWith(TIME_HALF_DOWN, curCornerStart)) {
                    // 下半年
                    timeNerInfo.setMonthRange(new Pair<>(SEVEN, TWELVE));
                } else {
                    // 上半年
                    timeNerInfo.setMonthRange(new Pair<>(ONE, SIX));
                }
            } else {
                // Day 15 falls in both halves.
                if (input.startsWith(TIME_HALF_DOWN, curCornerStart)) {
                    // 下半月
                    timeNerInfo.setDayRange(new Pair<>(FIFTEEN, THIRTY_ONE));
                } else {
                    // 上半月
                    timeNerInfo.setDayRange(new Pair<>(ONE, FIFTEEN));
                }
            }
            output.addTimeNerInfo(timeNerInfo);
        }

        return halfMatcher.replaceAll("\u001f");
    }
}

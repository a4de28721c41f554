package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * process query like "十二月下旬", "12月下旬", "十二月初"
 */
public class DayPeriodInMonthTimeDetector extends AbstractTimeDetector {
    private static final String TAG = DayPeriodInMonthTimeDetector.class.getSimpleName();

    private static final int ONE = 1;

    private static final int TEN = 10;

    private static final int TWENTY = 20;

    private static final int THIRTY_ONE = 31;

    /**
     * Group 1 is the month numeral, with 十一/十二 and 10–12 tried before single characters so the
     * longer form wins. 月份* accepts any number of 份 after 月, and group 2 is the period word. Every
     * group-1 alternative is a key of CHN_NUM_MAP.
     */
    private static final Pattern DAY_PERIOD_IN_MONTH_PATTERN =
            Pattern.compile("(十[一二]|1[0-2]|[1-9一二三四五六七八九十])月份*([上中下]旬|[初末])");

    @Override
    public String onDetect(String input, TimeNerCollection output) {
        Logger.d(TAG, "entry onDetect");
        Matcher dayMatcher = DAY_PERIOD_IN_MONTH_PATTERN.matcher(input);
        while (dayMatcher.find()) {
            String matchedString = dayMatcher.group();
            TimeNerInfo timeNerInfo = new TimeNerInfo(matchedString);
            Logger.d(TAG, "matcher result : " + matchedString);
            Integer monthNum;
            String matchedMonthStr = dayMatcher.group(1);
            if (!CHN_NUM_MAP.containsKey(matchedMonthStr)) {
                Logger.w(TAG, "CHN_NUM_MAP exclude : " + matchedMonthStr);
                continue;
            }
            monthNum = CHN_NUM_MAP.get(matchedMonthStr);
            String matchedRange = dayMatcher.group(2);
            if (matchedRange == null) {
                Logger.w(TAG, "matchedRange is null");
                continue;
            }
            // Only the first character picks the range. Example: 12月下旬 gives month 12 and rangeStr
            // 下, so days 20 to 31.
            String rangeStr = matchedRange.substring(0, ONE);
            if (!(monthNum == null || monthNum == 0)) {
                timeNerInfo.setMonthRange(new Pair<Integer, Integer>(monthNum, monthNum));
                switch (rangeStr) {
                    case "上":
                    case "初":
                        timeNerInfo.setDayRange(new Pair<Integer, Integer>(ONE, TEN));
                        break;
                    case "中":
                        timeNerInfo.setDayRange(new Pair<Integer, Integer>(TEN, TWENTY));
                        break;
                    case "下":
                    case "末":
                        timeNerInfo.setDayRange(new Pair<Integer, Integer>(TWENTY, THIRTY_ONE));
                        break;
                    default:
                        Logger.w(TAG, "Regular matching wrong! ,matchedRange : " + rangeStr);
                        continue;
                }
                // Reached only after the switch has set a day range; the default branch skips the
                // entry.
                output.addTimeNerInfo(timeNerInfo);
            }
        }

        // Replaces every match, including ones skipped above, so skipped spans are hidden from the
        // returned text as well.
        return dayMatcher.replaceAll("\u001f");
    }
}

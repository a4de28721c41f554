package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * process query like "十二月份 " , "12月份"
 */
public class MonthTimeDetector extends AbstractTimeDetector {
    private static final String TAG = MonthTimeDetector.class.getSimpleName();

    /**
     * Alternatives are tried in order, so two-character months come before single digits;
     * otherwise "十二月" would match only "二月". A 个 before 月 is not accepted, so "三个月" is not read as a month.
     */
    private static final String MONTH_REGEX = "((1二)|(十2)|(十二)|(12)|(1一)|(十一)|(十1)|(11)|(十)"
            + "|(10)|([0零])|([0零]?[1-9一二三四五六七八九]))月";

    private static final Pattern MONTH_PATTERN =
            Pattern.compile(MONTH_REGEX);

    @Override
    public String onDetect(String input, TimeNerCollection output) {
        Logger.d(TAG, "entry onDetect");
        Matcher monthMatcher = MONTH_PATTERN.matcher(input);
        while (monthMatcher.find()) {
            String matchedString = monthMatcher.group();
            TimeNerInfo timeNerInfo = new TimeNerInfo(matchedString);
            Logger.d(TAG, "matcher result : " + matchedString);
            Integer monthNum;

            // Group 1 is the whole numeral before 月, whichever alternative matched.
            String matchedMonthStr = monthMatcher.group(1);
            if (CHN_NUM_MAP.containsKey(matchedMonthStr)) {
                monthNum = CHN_NUM_MAP.get(matchedMonthStr);
                timeNerInfo.setMonthRange(new Pair<Integer, Integer>(monthNum, monthNum));
                output.addTimeNerInfo(timeNerInfo);
                continue;
            }

            StringBuilder tempStrBuilder = new StringBuilder();
            // Example: 05 maps 0 then 5 to give 05, and 零三 gives 03; Integer.valueOf then yields 5
            // and 3.
            for (int index = 0; index < matchedMonthStr.length(); index++) {
                String stringChar = matchedMonthStr.substring(index, index + 1);
                if (!CHN_NUM_MAP.containsKey(stringChar)) {
                    Logger.w(TAG, "now CHN_NUM_MAP do not support matchedMonthStr: " + stringChar);
                    break;
                }
                tempStrBuilder.append(CHN_NUM_MAP.get(stringChar));
            }

            if (tempStrBuilder.length() == 0) {
                Logger.w(TAG, "monthNum string is empty");
                continue;
            }
            monthNum = Integer.valueOf(tempStrBuilder.toString());
            if (monthNum != null) {
                timeNerInfo.setMonthRange(new Pair<>(monthNum, monthNum));
                output.addTimeNerInfo(timeNerInfo);
            }
        }

        return monthMatcher.replaceAll("\u001f");
    }
}

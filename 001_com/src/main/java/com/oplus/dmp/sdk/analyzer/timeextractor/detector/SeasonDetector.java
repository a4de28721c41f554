/*
 * Maps season words to fixed month ranges: spring 3 to 5, summer 6 to 8, autumn 9 to 11 and winter
 * 12 to 2. It adds one entry per accepted match and returns the query with matches replaced by
 * U+001F. A query of exactly one character may be a bare season character, while longer text must
 * pair the season character with 天 or 季, so a season character inside other words is not taken.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeasonDetector extends AbstractTimeDetector {
    private static final Pattern TWO_WORD_SEASON_PATTERN = Pattern.compile("([春夏秋冬])[天季]");
    private static final Pattern ONE_WORD_SEASON_PATTERN = Pattern.compile("([春夏秋冬])");
    private static final String TAG = SeasonDetector.class.getSimpleName();
    private static final int SPRING_START_MONTH = 3;
    private static final int SPRING_END_MONTH = 5;
    private static final int SUMMER_START_MONTH = 6;
    private static final int SUMMER_END_MONTH = 8;
    private static final int AUTUMN_START_MONTH = 9;
    private static final int AUTUMN_END_MONTH = 11;
    /**
     * Winter wraps the year end, so its range is stored with a start greater than its end, as (12,
     * 2), rather than as two ranges.
     */
    private static final int WINTER_START_MONTH = 12;
    private static final int WINTER_END_MONTH = 2;

    @Override
    public String onDetect(String str, TimeNerCollection collection) {
        Logger.d(TAG, "entry onDetect");
        // Null or empty input is returned unchanged and adds nothing to the collection.
        if (str == null || str.isEmpty()) {
            return str;
        }
        Matcher matcher;
        //如果是单个字的字符串，用匹配单个字的正则，如 "春"
        if (str.length() == 1) {
            matcher = ONE_WORD_SEASON_PATTERN.matcher(str);
        } else {
            //如果不是单个字，用匹配两个字的正则，如："春天"、“夏季”
            matcher = TWO_WORD_SEASON_PATTERN.matcher(str);
        }
        // In both patterns group 1 holds the season character alone, without 天 or 季, which is what
        // the branches below compare.
        while (matcher.find()) {
            String matchResult = matcher.group();
            TimeNerInfo timeNerInfo = new TimeNerInfo(matchResult);
            Logger.d(TAG, "matcher result : " + matchResult);
            String matchedDayStr = matcher.group(1);
            if (matchedDayStr == null || matchedDayStr.trim().isEmpty()) {
                Logger.w(TAG, "now do not support matchedDayStr: " + matchedDayStr);
                continue;
            }
            //根据匹配的是春、夏、秋、冬，填入对应的月份值
            if (matchedDayStr.equals("春")) {
                timeNerInfo.setMonthRange(new Pair<>(SPRING_START_MONTH, SPRING_END_MONTH));
            } else if (matchedDayStr.equals("夏")) {
                timeNerInfo.setMonthRange(new Pair<>(SUMMER_START_MONTH, SUMMER_END_MONTH));
            } else if (matchedDayStr.equals("秋")) {
                timeNerInfo.setMonthRange(new Pair<>(AUTUMN_START_MONTH, AUTUMN_END_MONTH));
            } else if (matchedDayStr.equals("冬")) {
                timeNerInfo.setMonthRange(new Pair<>(WINTER_START_MONTH, WINTER_END_MONTH));
            } else {
                Logger.w(TAG, "now do not support matchedDayStr: " + matchedDayStr);
                continue;
            }
            collection.addTimeNerInfo(timeNerInfo);
        }
        return matcher.replaceAll("\u001f");
    }
}

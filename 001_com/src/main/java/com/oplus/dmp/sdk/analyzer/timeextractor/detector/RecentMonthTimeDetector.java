/*
 * Recognises 上月, 这个月 and 下个月 style phrases and resolves each against the current date to a single
 * month and its year. Both are recorded in the collection, and the query is returned with every
 * match replaced by U+001F.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 月时间识别器<br>
 * 涉及跨年和月份边界的处理，故上月、下个月时间在此处理
 */
public class RecentMonthTimeDetector extends AbstractTimeDetector {
    private static final Pattern RECENT_MONTH_PATTERN = Pattern.compile("([上这下])个?月");
    private static final String TAG = RecentMonthTimeDetector.class.getSimpleName();

    @Override
    public String onDetect(String str, TimeNerCollection collection) {
        Logger.d(TAG, "entry onDetect");
        Matcher matcher = RECENT_MONTH_PATTERN.matcher(str);
        while (matcher.find()) {
            String matchResult = matcher.group();
            TimeNerInfo timeNerInfo = new TimeNerInfo(matchResult);
            Logger.d(TAG, "matcher result : " + matchResult);
            String matchedMonthStr = matcher.group(1);
            // A fresh Calendar for each match starts at the current time. Adding months lets
            // Calendar roll the year, so 上月 in January gives month 12 of the previous year, which
            // is why the year is stored as well.
            Calendar calendar = Calendar.getInstance();
            switch (matchedMonthStr) {
                case "这":
                    break;
                case "下":
                    calendar.add(Calendar.MONTH, 1);
                    break;
                case "上":
                    calendar.add(Calendar.MONTH, -1);
                    break;
                default:
                    /*
                     * 此处不做处理，不对query做任何改动<br>
                     * 不添加到 TimeCollection中 防止错误解析*/
                    Logger.w(TAG, "now do not support matchedMonthStr: " + matchedMonthStr);
                    continue;
            }
            // Calendar.MONTH is zero-based, so one is added to get 1 to 12; the start and end of
            // both ranges hold the same value.
            int monthValue = calendar.get(Calendar.MONTH) + 1;
            timeNerInfo.setMonthRange(new Pair<>(monthValue, monthValue));
            int yearValue = calendar.get(Calendar.YEAR);
            timeNerInfo.setYearRange(new Pair<>(yearValue, yearValue));
            collection.addTimeNerInfo(timeNerInfo);
        }
        return matcher.replaceAll("\u001f");
    }
}

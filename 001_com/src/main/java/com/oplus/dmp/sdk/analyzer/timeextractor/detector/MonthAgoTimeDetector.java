package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * process query like such as xx月前
 */
public class MonthAgoTimeDetector extends AbstractTimeDetector {
    private static final String TAG = MonthAgoTimeDetector.class.getSimpleName();

    private static final Pattern MONTH_AGO_PATTERN =
            Pattern.compile("(十[一二]|1[0-2]|[1-9一二三四五六七八九十])月前");

    @Override
    public String onDetect(String input, TimeNerCollection output) {
        Logger.d(TAG, "entry onDetect");
        Matcher matcher = MONTH_AGO_PATTERN.matcher(input);
        while (matcher.find()) {
            String matchedString = matcher.group();
            TimeNerInfo timeNerInfo = new TimeNerInfo(matchedString);

            Logger.d(TAG, "matcher result : " + matchedString);
            String matchedStr = matcher.group(1);
            if (!CHN_NUM_MAP.containsKey(matchedStr)) {
                Logger.w(TAG, "wrong regex pattern in processPastedMonthPattern! " +
                             "just skip and return original query");
                continue;
            }

            Integer monthNum = CHN_NUM_MAP.get(matchedStr);
            // The lower bound is month 1 and the upper bound is the named month.
            timeNerInfo.setMonthRange(new Pair<>(1, monthNum));
            output.addTimeNerInfo(timeNerInfo);
        }

        return matcher.replaceAll("\u001f");
    }
}

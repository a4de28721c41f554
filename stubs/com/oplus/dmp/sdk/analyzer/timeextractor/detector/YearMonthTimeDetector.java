// Stand-in for the DMP search SDK's time detector com.oplus.dmp.sdk.analyzer.timeextractor.detector.YearMonthTimeDetector, missing from the tree: a year and month such as 2016年9月, 2016-09 or 2016.9.
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YearMonthTimeDetector extends AbstractTimeDetector {
    /** A four-digit year, a separator and a month 1-12, optionally followed by 月 or 份. */
    private static final Pattern PATTERN =
            Pattern.compile("(?<!\\d)(\\d{4})\\s*[-./年]\\s*0*(1[0-2]|[1-9])\\s*(月份|月)?(?!\\d)");

    @Override
    public String onDetect(String input, TimeNerCollection output) {
        Matcher matcher = PATTERN.matcher(input);
        while (matcher.find()) {
            int year = Integer.parseInt(matcher.group(1));
            int month = Integer.parseInt(matcher.group(2));
            TimeNerInfo info = new TimeNerInfo(matcher.group());
            info.setYearRange(new Pair<>(year, year));
            info.setMonthRange(new Pair<>(month, month));
            output.addTimeNerInfo(info);
        }
        return matcher.replaceAll("\u001f");
    }
}

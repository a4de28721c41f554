// Stand-in for the DMP search SDK's time detector com.oplus.dmp.sdk.analyzer.timeextractor.detector.YearMonthDayByFullNumberTimeDetector, missing from the tree: dates written as eight digits, such as 20160915.
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YearMonthDayByFullNumberTimeDetector extends AbstractTimeDetector {
    /** A four-digit year, a two-digit month 01-12 and a two-digit day 01-31, not inside a longer digit run. */
    private static final Pattern PATTERN = Pattern.compile("(?<!\\d)(\\d{4})(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])(?!\\d)");

    @Override
    public String onDetect(String input, TimeNerCollection output) {
        Matcher matcher = PATTERN.matcher(input);
        while (matcher.find()) {
            int year = Integer.parseInt(matcher.group(1));
            int month = Integer.parseInt(matcher.group(2));
            int day = Integer.parseInt(matcher.group(3));
            TimeNerInfo info = new TimeNerInfo(matcher.group());
            info.setYearRange(new Pair<>(year, year));
            info.setMonthRange(new Pair<>(month, month));
            info.setDayRange(new Pair<>(day, day));
            output.addTimeNerInfo(info);
        }
        return matcher.replaceAll("\u001f");
    }
}

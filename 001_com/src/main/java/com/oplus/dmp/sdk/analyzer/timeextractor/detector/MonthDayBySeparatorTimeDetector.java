package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.text.TextUtils;
import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * process query like "04.10"
 */
public class MonthDayBySeparatorTimeDetector extends AbstractTimeDetector {
    private static final String TAG = MonthDayBySeparatorTimeDetector.class.getSimpleName();

    /**
     * Group numbers follow the regex's opening parentheses. Group 1 wraps the whole date, and each
     * month-length alternative adds an outer group and then month and day groups. That gives 3/4,
     * 6/7 and 9/10 for the 29-, 30- and 31-day forms.
     */
    private static final int THREE_GROUP_NO = 3;

    private static final int FOUR_GROUP_NO = 4;

    private static final int SIX_GROUP_NO = 6;

    private static final int SEVEN_GROUP_NO = 7;

    private static final int NINE_GROUP_NO = 9;

    private static final int TEN_GROUP_NO = 10;

    /**
     * 0*[1-9] accepts leading zeros on single-digit days, such as 02 or 002. The trailing
     * character class may occur any number of times, including zero.
     */
    private static final String MONTH_29_DAY =
            "((02|2)\\s*[-./\u6708]\\s*(1\\d|2[0-9]|0*[1-9])\\s*[\u65e5\u53f7]*)";

    private static final String MONTH_30_DAY =
            "((04|06|09|11|4|6|9)\\s*[-./\u6708]\\s*([1-2]\\d|30|0*[1-9])\\s*[\u65e5\u53f7]*)";

    private static final String MONTH_31_DAY =
            "((01|03|05|07|08|10|12|1|3|5|7|8)\\s*[-./\u6708]\\s*([1-2]\\d|3[0-1]|0*[1-9])\\s*[\u65e5\u53f7]*)";

    /**
     * The lookarounds reject a match inside a longer digit run. In 2024.10, the 4.10 is preceded
     * by a digit, and 4.101 fails because a digit follows.
     */
    private static final String REGEX = "(?<!\\d)(" + MONTH_29_DAY + "|" + MONTH_30_DAY + "|" + MONTH_31_DAY
            + ")(?!\\d)";

    private static final Pattern MONTH_DAY_BY_SEPARATOR_PATTERN = Pattern.compile(REGEX);

    @Override
    public String onDetect(String input, TimeNerCollection output) {
        Logger.d(TAG, "entry onDetect");
        Matcher numMatcher = MONTH_DAY_BY_SEPARATOR_PATTERN.matcher(input);
        while (numMatcher.find()) {
            String matchedString = input.substring(numMatcher.start(), numMatcher.end());
            Logger.d(TAG, "matcher result : " + matchedString);

            int month;
            int day;
            try {
                // Only one alternative matches, so exactly one of groups 3, 6 and 9 is set. The
                // others are null, which TextUtils.isEmpty treats as empty.
                String matchedMonthStr = numMatcher.group(THREE_GROUP_NO);
                if (TextUtils.isEmpty(matchedMonthStr)) {
                    matchedMonthStr = numMatcher.group(SIX_GROUP_NO);
                }
                if (TextUtils.isEmpty(matchedMonthStr)) {
                    matchedMonthStr = numMatcher.group(NINE_GROUP_NO);
                }
                if (TextUtils.isEmpty(matchedMonthStr)) {
                    continue;
                }
                // parseInt drops leading zeros, so 04 becomes 4.
                month = Integer.parseInt(matchedMonthStr);
                String matchedDayStr = numMatcher.group(FOUR_GROUP_NO);
                if (TextUtils.isEmpty(matchedDayStr)) {
                    matchedDayStr = numMatcher.group(SEVEN_GROUP_NO);
                }
                if (TextUtils.isEmpty(matchedDayStr)) {
                    matchedDayStr = numMatcher.group(TEN_GROUP_NO);
                }
                if (TextUtils.isEmpty(matchedDayStr)) {
                    continue;
                }
                day = Integer.parseInt(matchedDayStr);
            } catch (NumberFormatException exception) {
                Logger.w(TAG, "parse day or month from regex result failed ", exception);
                continue;
            }

            // Created only after both numbers parse, so a match that fails to parse adds no entry.
            TimeNerInfo timeNerInfo = new TimeNerInfo(matchedString);
            timeNerInfo.setMonthRange(new Pair<>(month, month));
            timeNerInfo.setDayRange(new Pair<>(day, day));

            output.addTimeNerInfo(timeNerInfo);
        }

        // Replaces all matches, including any skipped above.
        return numMatcher.replaceAll("\u001f");
    }
}

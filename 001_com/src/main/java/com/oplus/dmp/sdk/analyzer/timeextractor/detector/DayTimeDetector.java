package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * process query like xx日
 */
public class DayTimeDetector extends AbstractTimeDetector {
    private static final String TAG = DayTimeDetector.class.getSimpleName();

    // like "1一日", "1日", "一日"
    private static final Pattern DAY_PATTERN =
            Pattern.compile("([0-9零一二三四五六七八九十]+)[日]");

    @Override
    public String onDetect(String input, TimeNerCollection output) {
        Logger.d(TAG, "entry onDetect");
        Matcher dayMatcher = DAY_PATTERN.matcher(input);
        while (dayMatcher.find()) {
            String matchedString = dayMatcher.group();
            TimeNerInfo timeNerInfo = new TimeNerInfo(matchedString);
            Logger.d(TAG, "matcher result : " + matchedString);

            Integer dayNum;
            String matchedDayStr = dayMatcher.group(1);
            StringBuilder tempStrBuilder = new StringBuilder();

            // Digits are mapped one character at a time and concatenated, so "1一" gives "11";
            // 十 stands for a leading 1 and for a trailing 0, so "十五" gives "15" and "二十" gives "20".
            for (int index = 0; index < matchedDayStr.length(); index++) {
                String stringChar = matchedDayStr.substring(index, index + 1);
                if ("十".equals(stringChar)) {
                    if (tempStrBuilder.length() == 0) {
                        tempStrBuilder.append("1");
                    }
                    // Example: 二十五 gives 2, skips the 十 because it is neither first nor last, then
                    // adds 5, so the result is 25.
                    if (index == matchedDayStr.length() - 1) {
                        tempStrBuilder.append("0");
                    }
                    continue;
                }
                if (!CHN_NUM_MAP.containsKey(stringChar)) {
                    Logger.w(TAG, "CHN_NUM_MAP exclude : " + stringChar);
                    // Conversion stops at an unmapped character and keeps the digits already
                    // built.
                    break;
                }
                tempStrBuilder.append(CHN_NUM_MAP.get(stringChar));
            }

            if (tempStrBuilder.length() == 0) {
                Logger.w(TAG, "dayNum string is empty");
                continue;
            }
            // No range check: "99日" gives day 99; a long digit run that overflows is skipped.
            try {
                dayNum = Integer.valueOf(tempStrBuilder.toString());
            } catch (NumberFormatException e) {
                Logger.w(TAG, "dayNum string is not a valid int");
                continue;
            }
            if (dayNum != null) {
                // Start and end are the same day.
                timeNerInfo.setDayRange(new Pair<>(dayNum, dayNum));
                output.addTimeNerInfo(timeNerInfo);
            }
        }

        // Every match is replaced, including any skipped above.
        return dayMatcher.replaceAll("\u001f");
    }
}

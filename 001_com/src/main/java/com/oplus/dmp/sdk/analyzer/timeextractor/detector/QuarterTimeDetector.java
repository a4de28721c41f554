/*
 * Finds quarter phrases such as 第三季度 or 2季度 in the query, turns each into the month range of that
 * quarter and adds it to the collection. It returns the query with every match of the pattern
 * replaced by the U+001F character, including any match skipped inside the loop.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * detect quarter
 *
 */
public class QuarterTimeDetector extends AbstractTimeDetector {
    private static final Pattern QUARTER_PATTERN = Pattern.compile("第?[一二三四1234]季度");
    private static final String TAG = QuarterTimeDetector.class.getSimpleName();
    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int FOUR = 4;
    private static final int SEVEN = 7;
    private static final int NINE = 9;
    private static final int TEN = 10;
    private static final int TWELVE = 12;
    private static final int SEX = 6;

    @Override
    public String onDetect(String str, TimeNerCollection collection) {
        Logger.d(TAG, "entry onDetect");
        Matcher matcher = QUARTER_PATTERN.matcher(str);
        while (matcher.find()) {
            String matchResult = matcher.group();
            TimeNerInfo timeNerInfo = new TimeNerInfo(matchResult);
            Logger.d(TAG, "matcher result : " + matchResult);
            int endIndex = matcher.end();
            // The quarter character sits three characters before the match end, so the substring
            // below needs endIndex of at least 3 to keep its start from going negative.
            if (endIndex < THREE) {
                Logger.w(TAG, "end less than 3");
                continue;
            }
            // Every match ends with the two characters 季度, so the character just before them is
            // the quarter number; for 第三季度 ending at 4 this takes index 1 to 2, giving 三.
            String matchedNumber = str.substring(endIndex - THREE, endIndex - TWO);
            // Quarter n covers months 3n-2 to 3n, so 三 or 3 maps to months 7 to 9.
            switch (matchedNumber) {
                case "1":
                case "一":
                    timeNerInfo.setMonthRange(new Pair<>(1, 3));
                    break;
                case "2":
                case "二":
                    timeNerInfo.setMonthRange(new Pair<>(FOUR, SEX));
                    break;
                case "3":
                case "三":
                    timeNerInfo.setMonthRange(new Pair<>(SEVEN, NINE));
                    break;
                case "4":
                case "四":
                    timeNerInfo.setMonthRange(new Pair<>(TEN, TWELVE));
                    break;
                default:
                    Logger.w(TAG, "Regular matching wrong!");
                    continue;
            }
            collection.addTimeNerInfo(timeNerInfo);
        }
        return matcher.replaceAll("\u001f");
    }
}

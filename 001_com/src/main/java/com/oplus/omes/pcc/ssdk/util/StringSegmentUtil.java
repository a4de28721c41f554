/*
 * Extracts the first contiguous run of characters that a given SegmentEnum accepts, returning null
 * when there is none. The static block compiles a set of regular expressions when the class loads.
 */
package com.oplus.omes.pcc.ssdk.util;

import com.oplus.omes.pcc.ssdk.constant.SegmentEnum;

import java.util.regex.Pattern;

public abstract class StringSegmentUtil {
    static {
        Pattern.compile("[A-Za-z]");
        Pattern.compile("[0-9A-Za-z]");
        Pattern.compile("[0-9]");
        Pattern.compile("[^A-Za-z]");
        Pattern.compile("[^0-9]");
        Pattern.compile("(?<=[\\u4e00-\\u9fa5g-zG-Z/.;@-])");
        Pattern.compile("[\\u4e00-\\u9fa5]");
        Pattern.compile("[^0-9A-Za-z\\u4e00-\\u9fa5]");
        Pattern.compile("[^0-9A-Za-z]").matcher("");
        Pattern.compile(".*[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\\\\]+.*")
                .matcher("");
        Pattern.compile("[\\u4e00-\\u9fa5]+?").matcher("");
        Pattern.compile("((13[0-9]|14[57]|15[0-35-9]|17[026-8]|18[0-9]|19[0-9])[0-9]{8}(?!\\d))|(0(13[0-9]|14[57]|15[0-35-9]|17[026-8]|18[0-9]|19[0-9])[0-9]{8}(?!\\d))|(086(13[0-9]|14[57]|15[0-35-9]|17[026-8]|18[0-9]|19[0-9])[0-9]{8}(?!\\d))|(\\+86(13[0-9]|14[57]|15[0-35-9]|17[026-8]|18[0-9]|19[0-9])[0-9]{8}(?!\\d))")
                .matcher("");
        Pattern.compile("(?<!\\d)(13[0-9]|14[57]|15[0-35-9]|17[026-8]|18[0-9]|19[0-9])[0-9]{8}(?!\\d)").matcher("");
        Pattern.compile("^[\\u4e00-\\u9fa5]+$").matcher("");
        Pattern.compile("(((19[4-9][0-9])|([2-9][0-9][0-9][0-9]))([-|/|\u5e74|.]?)\\d{1,2}([-|/|\u6708|.]?)\\d{1,2}([\u65e5]?))|\\d{2}([-|/])\\d{2}([-|/])((19[4-9][0-9])|([2-9][0-9][0-9][0-9]))")
                .matcher("");
    }

    /**
     * For "ab12cd" with NUMBER: a and b are skipped, so the run starts at 2. Then 1 and 2 match,
     * and c ends the scan, returning "12". An empty string returns null.
     */
    public static String extractSegment(String str, SegmentEnum segmentEnum) {
        char[] charArray = str.toCharArray();
        int start = -1;
        int matchCount = 0;
        int skipCount = 0;
        for (char c : charArray) {
            if (segmentEnum.matches(c)) {
                if (start == -1) {
                    // Before a run starts every character has been skipped, so skipCount equals
                    // the run's index here.
                    start = skipCount;
                }
                matchCount++;
            } else {
                skipCount++;
                if (start != -1) {
                    // Stopping at the first non-match keeps only the first run, so later matching
                    // characters are not counted.
                    break;
                }
            }
        }
        if (start == -1 || matchCount == 0) {
            return null;
        }
        return str.substring(start, matchCount + start);
    }
}

/*
 * Recognises years written as four digits or Chinese numerals, as one to three such characters
 * followed by 年, or as 今年, 去年 and 前年, and records each as a one-year range in the collection.
 * onDetect resolves the relative words against the current year. Numeric forms go through
 * getYearNumber, which converts them character by character and lets dealYear add a century to
 * two-digit years. Matches that cannot be converted are skipped, yet every match is still replaced
 * by U+001F in the returned string.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.text.TextUtils;
import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.StringUtils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 年份识别，支持年份符号（去年，前年，今年）以及数字或中文数字表示的年份<br>
 */
public class YearTimeDetector extends AbstractTimeDetector {
    private static final String NUMBER_STR = "[0-9零一二两三四五六七八九十]";
    private static final String REGEX = "(" + NUMBER_STR + "{4})年*|(" + NUMBER_STR + "{1,3})年|" + "[去前今]年";
    private static final Pattern YEAR_PATTERN = Pattern.compile(REGEX);
    private static final Pattern YEAR_PATTERN_FULL_NUMBER = Pattern.compile("^(\\d{4})$");
    private static final String TAG = YearTimeDetector.class.getSimpleName();
    private static final int HUNDRED = 100;

    /**
     * 处理日期模式如下：<br>
     * 98年 <br>
     * 1998 <br>
     * 二零零八年 <br>
     *
     * @param str        需要提取的原始字符串，即query
     * @param collection 存放时间信息的集合
     * @return 替换了时间信息的字符串
     */
    @Override
    public String onDetect(String str, TimeNerCollection collection) {
        Logger.d(TAG, "entry onDetect");
        Matcher matcher;
        /*
         * 如果全是数字，只有恰好4位的情况<br>
         * 才按年处理*/
        if (StringUtils.isNumeric(str)) {
            matcher = YEAR_PATTERN_FULL_NUMBER.matcher(str);
        } else {
            matcher = YEAR_PATTERN.matcher(str);
        }
        // A single Calendar supplies the current year for all matches in this call.
        Calendar calendar = Calendar.getInstance();
        /*
         *找到输入中符合条件的日期模式逐个处理<br>
         * 可能输入为："98年 6月15号"*/
        while (matcher.find()) {
            int yearNumber;
            String matchResult = matcher.group();
            Logger.d(TAG, "matcher result : " + matchResult);
            TimeNerInfo timeNerInfo = new TimeNerInfo(matchResult);
            int currentYear = calendar.get(Calendar.YEAR);
            switch (matchResult) {
                case "今年":
                    yearNumber = currentYear;
                    break;
                case "去年":
                    yearNumber = currentYear - 1;
                    break;
                case "前年":
                    yearNumber = currentYear - 2;
                    break;
                default:
                    // getYearNumber returns -1 when nothing convertible is found, and the match
                    // then adds no entry.
                    yearNumber = getYearNumber(matcher, currentYear);
                    if (-1 == yearNumber) {
                        continue;
                    }
                    break;
            }
            timeNerInfo.setYearRange(new Pair<>(yearNumber, yearNumber));
            collection.addTimeNerInfo(timeNerInfo);

        }
        return matcher.replaceAll("\u001f");
    }

    /**
     * 根据正则匹配，转换成对应的年份，例如 "二零零七" 转成 "2007"
     *
     * @param matcher     满足条件的结果集
     * @param currentYear 当前系统年份
     * @return 对应的年份数字，无法转换时返回 -1
     */
    private int getYearNumber(Matcher matcher, int currentYear) {
        StringBuilder yearNum = new StringBuilder();
        /*
         * 第一组为4位的年份，例如 "2007"
         * 第二组为1到3位后跟"年"的年份，例如 "零七年"
         * 第一组不匹配时取第二组*/
        String numStr = matcher.group(1);
        if (TextUtils.isEmpty(numStr)) {
            numStr = matcher.group(2);
        }
        // 因为只有当满足条件的时候才会走到这里，故通常情况该值不为空
        if (TextUtils.isEmpty(numStr)) {
            return -1;
        }
        // 逐字转换成阿拉伯数字，遇到无法转换的字符即停止
        for (int i = 0; i < numStr.length(); ++i) {
            String unitWord = numStr.substring(i, i + 1);
            if (CHN_NUM_MAP.containsKey(unitWord)) {
                yearNum.append(CHN_NUM_MAP.get(unitWord));
            } else {
                Logger.w(TAG, "CHN_NUM_MAP exclude : " + unitWord);
                break;
            }
        }
        if (yearNum.length() == 0) {
            Logger.w(TAG, "yearNum string is empty");
            return -1;
        }
        // This value is parsed only so dealYear can compare the two-digit number against the
        // current year.
        int valueOfUnit = Integer.parseInt(yearNum.toString());
        // 两位数的年份需要补上世纪前缀
        if (yearNum.length() == 2) {
            dealYear(currentYear, yearNum, valueOfUnit, HUNDRED);
        }
        // The string is parsed again here because dealYear may have inserted a century prefix in
        // place.
        return Integer.parseInt(yearNum.toString());

    }

    /*
     * 两位数大于当前年份的后两位时拼接上一个世纪的前缀，否则拼接当前世纪的前缀*/
    private void dealYear(int currentYear, StringBuilder yearNum, int valueOfUnit, int hundred) {
        // For a current year ending in 25 with century part 20, 98 is above 25 and becomes 1998,
        // while 07 is not and becomes 2007. The StringBuilder is changed in place and read back by
        // getYearNumber.
        if (currentYear % hundred < valueOfUnit) {
            yearNum.insert(0, (currentYear / hundred) - 1);
        } else {
            yearNum.insert(0, currentYear / hundred);
        }
    }
}

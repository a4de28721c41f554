/*
 * Provides the shared base for the time detectors: detect reads the chain's input text and either
 * returns the current output unchanged when the text is empty, or calls the subclass's onDetect
 * and passes its result to chain.proceed. onDetect adds time entries to the shared
 * TimeNerCollection and returns a rewritten string in which matched spans are replaced. Subclasses
 * also share the numeral lookup table and a few unit constants.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import com.oplus.dmp.sdk.analyzer.timeextractor.IDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTimeDetector implements IDetector<String, TimeNerCollection> {
    private static final int ZERO_NUM = 0;

    private static final int ONE_NUM = 1;

    private static final int TWO_NUM = 2;

    private static final int THREE_NUM = 3;

    private static final int FOUR_NUM = 4;

    private static final int FIVE_NUM = 5;

    private static final int SIX_NUM = 6;

    private static final int SEVEN_NUM = 7;

    private static final int EIGHT_NUM = 8;

    private static final int NINE_NUM = 9;

    private static final int TEN_NUM = 10;

    private static final int ELEVEN_NUM = 11;

    private static final int TWELVE_NUM = 12;

    protected static final String BASE_TIME_RANGE_YEAR = "年";

    protected static final String TIME_HALF = "半";

    protected static final String TIME_HALF_DOWN = "下半";

    /**
     * Start instant for open-ended ranges that reach back before a given point, as in the 前 case
     * of MonthOrYearAgoTimeDetector.
     */
    protected static final long MIN_TIMESTAMP = -62164708663822L;

    /**
     * Half of it, 6 months, is what 半年 subtracts.
     */
    protected static final int MONTH_NUM_PER_YEAR = 12;

    /**
     * Approximate month length; half of it, 15 days, is what 半个月 subtracts.
     */
    protected static final int DAY_NUM_PER_MONTH = 30;

    /**
     * Maps Chinese numerals and ASCII digits, alone or paired, to values 0 to 12. The mixed keys
     * such as 十1 and 1一 let half-Chinese, half-digit spellings of 11 and 12 resolve in one lookup.
     * Detectors either look up a whole matched numeral or convert one character at a time.
     */
    protected static final Map<String, Integer> CHN_NUM_MAP = new HashMap<String, Integer>() {
        {
            put("零", ZERO_NUM);
            put("一", ONE_NUM);
            put("二", TWO_NUM);
            put("三", THREE_NUM);
            put("四", FOUR_NUM);
            put("五", FIVE_NUM);
            put("六", SIX_NUM);
            put("七", SEVEN_NUM);
            put("八", EIGHT_NUM);
            put("九", NINE_NUM);
            put("十", TEN_NUM);
            put("十一", ELEVEN_NUM);
            put("十1", ELEVEN_NUM);
            put("1一", ELEVEN_NUM);
            put("十二", TWELVE_NUM);
            put("十2", TWELVE_NUM);
            put("1二", TWELVE_NUM);
            put("0", ZERO_NUM);
            put("1", ONE_NUM);
            put("2", TWO_NUM);
            put("3", THREE_NUM);
            put("4", FOUR_NUM);
            put("5", FIVE_NUM);
            put("6", SIX_NUM);
            put("7", SEVEN_NUM);
            put("8", EIGHT_NUM);
            put("9", NINE_NUM);
            put("10", TEN_NUM);
            put("11", ELEVEN_NUM);
            put("12", TWELVE_NUM);
        }
    };

    @Override
    public TimeNerCollection detect(Chain<String, TimeNerCollection> chain) {
        String input = chain.getInput();
        // On empty input onDetect is skipped and chain.proceed is not called, so the current
        // output is returned as is.
        if (StringUtils.isEmpty(input)) {
            return chain.getOutput();
        }
        // onDetect adds its entries to the output first; its returned text, with the matches
        // replaced, is what goes to proceed.
        return chain.proceed(onDetect(input, chain.getOutput()));
    }

    public abstract String onDetect(String input, TimeNerCollection output);
}

/*
 * Converts text one character at a time through a lookup table, replacing each character that is a
 * key with its mapped value and copying other characters unchanged.
 */
package com.oplus.dmp.sdk.analyzer.normalize;

import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.StringUtils;

import java.util.HashMap;

/**
 * 繁体转简体业务类
 */
public class SimplifiedConverter {

    public static final String TAG = "SimplifiedConverter";

    /**
     * 简体和繁体对照表
     */
    private HashMap<String, String> mTraditionalSimplifiedTable;


    /**
     * 构造器：传入简体和繁体对照表
     *
     * @param simplifiedTable 简体繁体对照表
     */
    public SimplifiedConverter(HashMap<String, String> simplifiedTable) {
        mTraditionalSimplifiedTable = simplifiedTable;
    }

    /**
     * 输入一个含有繁体字的文本，返回一个转换成简体字的文本
     *
     * @param str 含繁体字的文本
     * @return 简体字的文本
     */
    public String toSimple(String str) {
        Logger.d(TAG, "entry toSimple");
        // With a null or empty table, or null or empty input, the input is returned as is.
        if (null == mTraditionalSimplifiedTable || mTraditionalSimplifiedTable.isEmpty()) {
            Logger.i(TAG, "Simplified-Traditional table is empty");
            return str;
        }

        if (null == str || StringUtils.isEmpty(str)) {
            Logger.i(TAG, "str is empty");
            return str;
        }

        StringBuilder builder = new StringBuilder();

        String singleChecking;
        for (int i = 0, len = str.length(); i < len; ) {
            //逐个字进行判断
            singleChecking = str.substring(i, ++i);
            if (mTraditionalSimplifiedTable.containsKey(singleChecking)) {
                String value = mTraditionalSimplifiedTable.get(singleChecking);
                builder.append(value);
                Logger.d(TAG, singleChecking + " convert to :" + value);
            } else {
                builder.append(singleChecking);
            }
        }
        return builder.toString();
    }
}

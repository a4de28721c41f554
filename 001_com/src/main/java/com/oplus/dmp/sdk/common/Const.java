package com.oplus.dmp.sdk.common;

import androidx.annotation.Keep;

@Keep
public class Const {

    /** 空String */
    public static final String EMPTY_STRING = "";
    /** 空json字符串 */
    public static final String EMPTY_JSON_STR = "{}";
    /** 字符串未知 */
    public static final String UNKNOWN = "unknown";
    /** 成功 */
    public static final String SUCCESS = "success";

    private static final String LOG_TAG_PREFIX = "DmpSdk-";

    /**
     * 获取带前缀的日志TAG
     *
     * @param tag 日志TAG尾缀
     * @return tag with TAG prefix
     */
    public static String getLogTag(String tag) {
        // A null tag still yields a usable tag, so getLogTag(null) returns "DmpSdk-Null" rather
        // than "DmpSdk-null" or throwing.
        return LOG_TAG_PREFIX + (tag != null ? tag : "Null");
    }
}

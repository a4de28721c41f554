/*
 * Static helpers that turn text into an int. Blank, unparsable, NaN or infinite input yields the
 * caller's default. Fractions are truncated toward zero, and out-of-range values are clamped to
 * the int limits.
 */
package com.nearme.note.remind;

import android.text.TextUtils;

import java.util.Map;

/**
 * 数字转换工具类，提供安全的字符串到数字的转换方法
 */
public final class NumberUtils {
    // 私有构造函数，防止实例化
    private NumberUtils() {
        throw new UnsupportedOperationException("Utility class cannot be instantiated.");
    }

    /**
     * 安全地将字符串转换为整型数值，如果转换失败则返回默认值
     *
     * @param str 要转换的字符串
     * @param defaultValue 转换失败时的默认值
     * @return 转换后的整型值，或默认值
     */
    public static int safeParseInt(String str, int defaultValue) {
        // trim() makes whitespace-only text count as blank, and " 42 " still parses as 42 below.
        if (str == null || str.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            // 使用Double.parseDouble可以正确处理"1.0"、"2.0"这类浮点数表示
            double value = Double.parseDouble(str.trim());
            // 处理超出整型范围的情况
            if (Double.isInfinite(value) || Double.isNaN(value)) {
                return defaultValue;
            }
            if (value > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            }
            if (value < Integer.MIN_VALUE) {
                return Integer.MIN_VALUE;
            }
            // The cast drops the fraction toward zero: "3.9" gives 3, "-3.9" gives -3 and "1e3"
            // gives 1000.
            return (int) value;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 安全地从Map中获取整型值，如果不存在或转换失败则返回默认值
     *
     * @param map 包含键值对的Map
     * @param key 键名
     * @param defaultValue 转换失败时的默认值
     * @return 转换后的整型值，或默认值
     */
    public static int safeParseIntFromMap(Map<String, String> map, String key, int defaultValue) {
        // A missing key, and a key mapped to null or to empty text, both give defaultValue.
        if (map == null || key == null || !map.containsKey(key)) {
            return defaultValue;
        }
        try {
            String str = map.get(key);
            // TextUtils.isEmpty does not treat spaces as empty. Whitespace-only text still trims
            // to "", which Double.parseDouble rejects, so it also ends at defaultValue.
            if (TextUtils.isEmpty(str)) {
                return defaultValue;
            }
            // 使用Double.parseDouble可以正确处理"1.0"、"2.0"这类浮点数表示
            double value = Double.parseDouble(str.trim());
            // 处理超出整型范围的情况
            if (Double.isInfinite(value) || Double.isNaN(value)) {
                return defaultValue;
            }
            if (value > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            }
            if (value < Integer.MIN_VALUE) {
                return Integer.MIN_VALUE;
            }
            return (int) value;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}

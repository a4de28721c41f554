package com.galnolia.calculator.ink.util;

import java.util.Map;

/**
 * Map工具类
 *
 */
public final class MapUtil {

    /**
     * 获取map对应的key，如果key存在，返回数据。如果key不存在，返回defaultValue
     * @param map map
     * @param key key
     * @param defaultValue 缺省值
     * @param <K> key类型
     * @param <V> value类型
     * @return 结果
     */
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V defaultValue) {
        V result = map.get(key);
        // A key mapped to null returns null rather than the default; containsKey is only consulted
        // when get returned null.
        return ((result != null) || map.containsKey(key)) ? result : defaultValue;
    }
}

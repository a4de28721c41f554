/*
 * Builds a mutable ArrayList from varargs, keeping the given order.
 */
package com.galnolia.calculator.ink.util;

import java.util.ArrayList;

/**
 * List工具类
 *
 */
public final class ListUtil {

    public static <T> ArrayList<T> newArrayList(T... array) {
        // Capacity matches the input; a null array argument throws NullPointerException here.
        ArrayList<T> result = new ArrayList<>(array.length);
        for (T obj : array) {
            result.add(obj);
        }
        return result;
    }
}

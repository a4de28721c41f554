/*
 * Two-way mapping: convert maps a T to an R, and reverse maps an R back.
 */
package com.oplus.pantanal.seedling.convert;

public interface Converter<T, R> {
    R convert(T t);

    T reverse(R r);
}

// Stand-in for com.oplus.statistics.util.Supplier: the statistics SDK's lazy value, used for its log messages.
package com.oplus.statistics.util;

public interface Supplier<T> {
    T get();
}

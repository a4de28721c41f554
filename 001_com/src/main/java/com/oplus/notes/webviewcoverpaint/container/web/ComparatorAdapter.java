/*
 * Wraps an OrderComparator, which is a two-argument Kotlin function, as java.util.Comparator,
 * together with a type tag fixed at construction. compare invokes the function on both items and
 * returns its Number result as an int. Type 0 and every other type return that same call's result.
 */
package com.oplus.notes.webviewcoverpaint.container.web;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

public final class ComparatorAdapter implements Comparator {
    public final int type;
    public final Function2 function;

    public ComparatorAdapter(OrderComparator function, int type) {
        this.type = type;
        this.function = function;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int i = this.type;
        Function2 function2 = this.function;
        switch (i) {
            case 0:
                int webViewMode = WVJBWebView.DEFAULT_MODE;
                return ((Number) function2.invoke(obj, obj2)).intValue();
            default:
                return ((Number) function2.invoke(obj, obj2)).intValue();
        }
    }
}

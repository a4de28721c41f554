/*
 * Adapts a two-argument Kotlin function to java.util.Comparator. compare passes both items to the
 * wrapped ItemOrderComparator and turns its Number result into the int order that sorting expects,
 * so the function's sign sets the order.
 */
package com.oplus.notes.webview.container.web;

import java.util.Comparator;
import java.util.HashSet;

import kotlin.jvm.functions.Function2;

public final class FunctionComparator implements Comparator {
    public final Function2 function;

    public FunctionComparator(ItemOrderComparator itemOrderComparator) {
        this.function = itemOrderComparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        HashSet<Integer> hashSet = WVJBWebView.instances;
        return ((Number) this.function.invoke(obj, obj2)).intValue();
    }
}

/*
 * Bridges a PredicateFunction into Java's Predicate, for use with APIs such as Collection.removeIf
 * or Stream.filter.
 */
package com.nearme.note.activity.richedit.webview;

import com.nearme.note.activity.richedit.aigc.PredicateFunction;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin {@link Function1}&lt;T, Boolean&gt; 到 Java {@link Predicate}&lt;T&gt; 的适配容器，
 * 不额外携带状态。
 */
public final class PredicateAdapter implements Predicate {

    public final Function1 function;

    public PredicateAdapter(PredicateFunction function) {
        this.function = function;
    }

    @Override
    public boolean test(Object object) {
        // The Object result is unboxed to boolean, so the function must return a non-null Boolean
        // or this line throws.
        return (Boolean) function.invoke(object);
    }
}

/*
 * Adapts either a Kotlin Function1 or a commons-io IOPredicate to java.util.function.Predicate,
 * choosing which by the kind code passed to the constructor.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

import org.apache.commons.io.function.IOPredicate;
import org.apache.commons.io.function.Uncheck;

public final class PredicateAdapter implements Predicate {
    public final int kind;
    public final Object target;

    public PredicateAdapter(Object target, int type) {
        this.kind = type;
        this.target = target;
    }

    @Override
    public final boolean test(Object item) {
        switch(this.kind) {
            case 0:
                // Only kind 0 treats target as a Function1; every other kind treats it as an
                // IOPredicate, so a mismatched target fails with ClassCastException when test
                // runs.
                return NaiNbiHelper.testPredicate(item, (Function1) this.target);
            default:
                // commons-io's IOStream filter step (merged here): the IO predicate tested with
                // its IOException unchecked.
                return Uncheck.test((IOPredicate) this.target, item);
        }
    }
}

package com.nearme.note.activity.richedit.h5Share;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

import org.apache.commons.io.function.IOPredicate;
import org.apache.commons.io.function.IOStream;

/**
 * Predicate over either a Kotlin function or an IOPredicate, chosen by mode.
 */
public final class FilterPredicate implements Predicate {
    public final Object target;
    public final int mode;

    public FilterPredicate(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean test(Object obj) {
        // Any nonzero mode treats target as an IOPredicate.
        switch (this.mode) {
            case 0:
                return H5ShareApiClientKt.invokePredicate(obj, (Function1) this.target);
            default:
                return IOStream.e((IOPredicate) this.target, obj);
        }
    }
}

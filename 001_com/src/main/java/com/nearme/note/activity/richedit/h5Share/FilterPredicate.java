package com.nearme.note.activity.richedit.h5Share;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

import org.apache.commons.io.function.IOPredicate;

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
                // commons-io's IOStream.filter test, which only that library creates: its lambda hands the
                // element to the package-private Erase.test; the predicate's public Predicate form runs that test.
                return ((IOPredicate) this.target).asPredicate().test(obj);
        }
    }
}

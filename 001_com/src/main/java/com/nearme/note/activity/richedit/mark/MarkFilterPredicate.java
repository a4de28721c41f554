/*
 * Predicate that tests each element by passing it, with the ResultDispatcher held as a Function1,
 * to MarkListViewModel.invokeMarkPicIdPredicate.
 */
package com.nearme.note.activity.richedit.mark;

import com.nearme.note.activity.richedit.coverpaint.ResultDispatcher;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class MarkFilterPredicate implements Predicate {
    public final Function1 action;

    public MarkFilterPredicate(ResultDispatcher resultDispatcher) {
        this.action = resultDispatcher;
    }

    public final boolean test(Object t) {
        return MarkListViewModel.invokeMarkPicIdPredicate(t, this.action);
    }
}

/*
 * Predicate that hands each element, with the bound DispatchFunction1 held as a Function1, to
 * MarkListViewModel.invokeMarkPicIdPredicate and returns that result.
 */
package com.nearme.note.activity.richedit.mark;

import com.nearme.note.activity.richedit.DispatchFunction1;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class RichEditMarkPredicate implements Predicate {
    public final Function1 action;

    public RichEditMarkPredicate(DispatchFunction1 dispatchFunction1) {
        this.action = dispatchFunction1;
    }

    public final boolean test(Object t) {
        return MarkListViewModel.invokeMarkPicIdPredicate(t, this.action);
    }
}

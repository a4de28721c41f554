/*
 * Predicate that passes each element, with the bound DelegatingFunction1 held as a Function1, to
 * MarkListViewModel.invokeMarkPicIdPredicate and returns its answer.
 */
package com.nearme.note.activity.richedit.mark;

import com.nearme.note.activity.notebook.DelegatingFunction1;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class NotebookMarkPredicate implements Predicate {
    public final Function1 action;

    public NotebookMarkPredicate(DelegatingFunction1 delegatingFunction1) {
        this.action = delegatingFunction1;
    }

    public final boolean test(Object t) {
        return MarkListViewModel.invokeMarkPicIdPredicate(t, this.action);
    }
}

/*
 * Wraps QuickNoteListViewModel.loadInBackground as a Callable, so an executor can run it and hand
 * back its result.
 */
package com.nearme.note.activity.richedit;

import java.util.concurrent.Callable;

public final class QuickNoteListCallable implements Callable {
    @Override // java.util.concurrent.Callable
    public final Object call() {
        return QuickNoteListViewModel.loadInBackground();
    }
}

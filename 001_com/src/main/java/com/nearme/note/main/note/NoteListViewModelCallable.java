/*
 * A stateless Callable that runs the view model's background query and returns its result.
 */
package com.nearme.note.main.note;

import java.util.concurrent.Callable;

public final class NoteListViewModelCallable implements Callable {
    public final Object call() {
        return NoteListViewModel.queryInBackground();
    }
}

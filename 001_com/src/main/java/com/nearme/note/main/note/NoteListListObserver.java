/*
 * Bridges a lifecycle Observer to a Kotlin callback. Every emission is cast to List and handed,
 * with the stored listener, to the view model's list-changed helper. A non-List emission throws
 * ClassCastException.
 */
package com.nearme.note.main.note;

import androidx.lifecycle.Observer;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class NoteListListObserver implements Observer {
    public final /* synthetic */ Function1 listener;

    public /* synthetic */ NoteListListObserver(Function1 function1) {
        this.listener = function1;
    }

    public final void onChanged(Object obj) {
        Function1 function1 = this.listener;
        NoteListViewModel.notifyListChanged((List) obj, function1);
    }
}

/*
 * A Function1 that carries a coroutine scope, a query string and a listener into a search
 * callback. Each NoteSearchResult it receives is cast and passed, with all three, to the view
 * model's result handler, whose return value is returned. The constructor takes the query before
 * the listener, which differs from the field order.
 */
package com.nearme.note.main.note;

import com.oplus.note.search.NoteSearchResult;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class NoteListSearchHandler implements Function1 {
    public final /* synthetic */ CoroutineScope scope;
    public final /* synthetic */ Function1 listener;
    public final /* synthetic */ String query;

    public /* synthetic */ NoteListSearchHandler(CoroutineScope coroutineScope, String str, Function1 function1) {
        this.scope = coroutineScope;
        this.listener = function1;
        this.query = str;
    }

    public final Object invoke(Object obj) {
        String str = this.query;
        NoteSearchResult noteSearchResult = (NoteSearchResult) obj;
        return NoteListViewModel.onSearchResult(this.scope, this.listener, str, noteSearchResult);
    }
}

/*
 * Function1 that captures a search controller, an edit fragment and the matchCase flag. It hands
 * them, with the result list it receives, to onSearchResultsLoaded and returns that call's result.
 */
package com.nearme.note.activity.richedit.webview;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class WVSearchResultFunction implements Function1 {
    public final WVNoteViewEditFragment fragment;
    public final boolean matchCase;
    public final WVSearchOperationController controller;

    /**
     * The controller comes first in this constructor but last among the captured values in the
     * forwarded call.
     */
    public WVSearchResultFunction(WVSearchOperationController controller, WVNoteViewEditFragment fragment, boolean matchCase) {
        this.fragment = fragment;
        this.matchCase = matchCase;
        this.controller = controller;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return WVSearchOperationController.onSearchResultsLoaded(this.fragment, this.matchCase, this.controller, (List) obj);
    }
}

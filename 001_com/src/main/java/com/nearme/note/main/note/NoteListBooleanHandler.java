/*
 * Wraps a fragment callback that takes a Boolean as a Kotlin Function1. Kind 0 updates whether the
 * search item is enabled, and any other kind handles an observed sync state. A non-Boolean
 * argument throws ClassCastException, while null reaches the fragment method unchanged.
 */
package com.nearme.note.main.note;

import kotlin.jvm.functions.Function1;

public final class NoteListBooleanHandler implements Function1 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ NoteListFragment owner;

    public /* synthetic */ NoteListBooleanHandler(int i, NoteListFragment noteListFragment) {
        this.kind = i;
        this.owner = noteListFragment;
    }

    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return NoteListFragment.updateSearchItemEnabledState(this.owner, (Boolean) obj);
            default:
                return NoteListFragment.onSyncStateObserved(this.owner, (Boolean) obj);
        }
    }
}

/*
 * A Function0 over the note list fragment. Kind 0 updates the navigation view menu, and any other
 * kind returns what the search adapter delegate initializer yields. The fragment is captured once
 * and used on every invoke.
 */
package com.nearme.note.main.note;

import kotlin.jvm.functions.Function0;

public final class NoteListTextSupplier implements Function0 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ NoteListFragment owner;

    public /* synthetic */ NoteListTextSupplier(int i, NoteListFragment noteListFragment) {
        this.kind = i;
        this.owner = noteListFragment;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NoteListFragment.updateNavigationViewMenu(this.owner);
            default:
                return NoteListFragment.getSearchAdapter_delegate$lambda$34(this.owner);
        }
    }
}

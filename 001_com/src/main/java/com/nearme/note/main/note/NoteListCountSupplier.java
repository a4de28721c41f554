/*
 * Defers one of two fragment calls behind a Function0. Kind 0 runs the navigation menu update with
 * animation again. Any other kind returns what the fragment's adapter delegate initializer
 * produces. The fragment is captured at construction and read only when invoked.
 */
package com.nearme.note.main.note;

import kotlin.jvm.functions.Function0;

public final class NoteListCountSupplier implements Function0 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ NoteListFragment owner;

    public /* synthetic */ NoteListCountSupplier(int i, NoteListFragment noteListFragment) {
        this.kind = i;
        this.owner = noteListFragment;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NoteListFragment.updateNavigationMenuWithAnimAgain(this.owner);
            default:
                return NoteListFragment.getAdapter_delegate$lambda$24(this.owner);
        }
    }
}

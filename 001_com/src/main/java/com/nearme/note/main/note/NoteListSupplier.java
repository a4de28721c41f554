/*
 * A Function0 with two fragment actions. Kind 0 calls the fragment's "later" navigation menu
 * update with animation. Any other kind returns what the search menu helper delegate initializer
 * yields. The fragment is captured once at construction.
 */
package com.nearme.note.main.note;

import kotlin.jvm.functions.Function0;

public final class NoteListSupplier implements Function0 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ NoteListFragment owner;

    public /* synthetic */ NoteListSupplier(int i, NoteListFragment noteListFragment) {
        this.kind = i;
        this.owner = noteListFragment;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NoteListFragment.updateNavigationMenuWithAnimLater(this.owner);
            default:
                return NoteListFragment.getSearchMenuHelper_delegate$lambda$32(this.owner);
        }
    }
}

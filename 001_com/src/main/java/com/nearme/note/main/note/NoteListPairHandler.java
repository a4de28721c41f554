/*
 * Routes a one-argument callback into the note list fragment. Kind 0 passes a Kotlin Pair to
 * refresh the permission tips, and any other kind passes a Boolean as the note encryption result.
 * The argument is cast before the call, so its type must match the kind.
 */
package com.nearme.note.main.note;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class NoteListPairHandler implements Function1 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ NoteListFragment owner;

    public /* synthetic */ NoteListPairHandler(int i, NoteListFragment noteListFragment) {
        this.kind = i;
        this.owner = noteListFragment;
    }

    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return NoteListFragment.onRefreshPermissionTips(this.owner, (Pair) obj);
            default:
                return NoteListFragment.onNoteEncryptResult(this.owner, (Boolean) obj);
        }
    }
}

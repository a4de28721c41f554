/*
 * Routes a single observed value into the note list fragment. Kind 0 casts it to FolderInfo and
 * reports a folder info change. Any other kind casts it to Boolean and reports the encryption
 * state. An object of the other kind's type throws ClassCastException.
 */
package com.nearme.note.main.note;

import com.oplus.note.repo.note.entity.FolderInfo;

import kotlin.jvm.functions.Function1;

public final class NoteListFolderInfoHandler implements Function1 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ NoteListFragment owner;

    public /* synthetic */ NoteListFolderInfoHandler(int i, NoteListFragment noteListFragment) {
        this.kind = i;
        this.owner = noteListFragment;
    }

    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return NoteListFragment.onFolderInfoChanged(this.owner, (FolderInfo) obj);
            default:
                return NoteListFragment.onNoteEncryptChanged(this.owner, (Boolean) obj);
        }
    }
}

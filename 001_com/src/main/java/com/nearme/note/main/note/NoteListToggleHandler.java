/*
 * A Function1 with three fragment targets. Kind 0 passes a Boolean for a search list change, kind
 * 1 passes a ChosenFolderInfo for notebook selection, and any other kind passes a Boolean for a
 * search view click. Kinds 0 and 2 take the same type, so confusing them fails no cast but calls
 * the wrong handler.
 */
package com.nearme.note.main.note;

import com.oplus.note.notebook.ChosenFolderInfo;

import kotlin.jvm.functions.Function1;

public final class NoteListToggleHandler implements Function1 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ NoteListFragment owner;

    public /* synthetic */ NoteListToggleHandler(int i, NoteListFragment noteListFragment) {
        this.kind = i;
        this.owner = noteListFragment;
    }

    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return NoteListFragment.onSearchListChanged(this.owner, (Boolean) obj);
            case 1:
                return NoteListFragment.onNotebookChosen(this.owner, (ChosenFolderInfo) obj);
            default:
                return NoteListFragment.onSearchViewClicked(this.owner, (Boolean) obj);
        }
    }
}

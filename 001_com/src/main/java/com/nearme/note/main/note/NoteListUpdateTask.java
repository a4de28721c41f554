/*
 * A Runnable that defers fragment work. Kind 0 runs the fragment's deferred view-created step, and
 * any other kind reloads the note list. Each run calls a static fragment helper with the captured
 * fragment.
 */
package com.nearme.note.main.note;

public final class NoteListUpdateTask implements Runnable {
    public final /* synthetic */ int kind;
    public final /* synthetic */ NoteListFragment owner;

    public /* synthetic */ NoteListUpdateTask(int i, NoteListFragment noteListFragment) {
        this.kind = i;
        this.owner = noteListFragment;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                NoteListFragment.onViewCreatedDeferred(this.owner);
                return;
            default:
                NoteListFragment.refreshNoteList2(this.owner);
                return;
        }
    }
}

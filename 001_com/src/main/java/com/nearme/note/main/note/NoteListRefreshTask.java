/*
 * A Runnable for fragment work that runs later. Kind 0 runs the fragment's configuration-change
 * step, and any other kind runs its multi-window mode change step. The work happens on whatever
 * thread executes run.
 */
package com.nearme.note.main.note;

public final class NoteListRefreshTask implements Runnable {
    public final /* synthetic */ int kind;
    public final /* synthetic */ NoteListFragment owner;

    public /* synthetic */ NoteListRefreshTask(int i, NoteListFragment noteListFragment) {
        this.kind = i;
        this.owner = noteListFragment;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                NoteListFragment.onConfigurationChangedInternal(this.owner);
                return;
            default:
                NoteListFragment.onMultiWindowModeChangedInternal(this.owner);
                return;
        }
    }
}

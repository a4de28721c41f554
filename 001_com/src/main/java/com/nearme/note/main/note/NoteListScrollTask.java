/*
 * A Runnable that moves a list to a stored position, built by one of two constructors that each
 * fix the kind. The fragment constructor sets kind 0, so run passes the value to the fragment's
 * position update. The scroller constructor sets kind 1, so run scrolls the scroller's layout
 * manager.
 */
package com.nearme.note.main.note;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.note.card.note.utils.HighlightSmoothScroller;

public final class NoteListScrollTask implements Runnable {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;
    public final /* synthetic */ int value;

    /**
     * The int argument becomes the position, not the kind; the kind is always 0 here.
     */
    public /* synthetic */ NoteListScrollTask(int i, NoteListFragment noteListFragment) {
        this.kind = 0;
        this.value = i;
        this.target = noteListFragment;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                NoteListFragment.updateNoteListByPosition(this.value, (NoteListFragment) this.target);
                return;
            default:
                RecyclerView.LayoutManager layoutManager = ((HighlightSmoothScroller) this.target).getLayoutManager();
                LinearLayoutManager manager;
                // The scroll call requires a LinearLayoutManager. Any other manager, or none at
                // all, leaves the list where it is.
                if (layoutManager instanceof LinearLayoutManager) {
                    manager = (LinearLayoutManager) layoutManager;
                } else {
                    manager = null;
                }
                if (manager != null) {
                    // An offset of 0 aligns the item with the list's start edge; for example, a
                    // value of 12 makes item 12 the first one shown.
                    manager.scrollToPositionWithOffset(this.value, 0);
                }
                return;
        }
    }

    public /* synthetic */ NoteListScrollTask(HighlightSmoothScroller highlightSmoothScroller, int i) {
        this.kind = 1;
        this.target = highlightSmoothScroller;
        this.value = i;
    }
}

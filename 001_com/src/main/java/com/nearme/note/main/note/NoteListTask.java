/*
 * A Runnable that applies a stored int to one of three targets, chosen by kind: the note list
 * fragment's item update, a multi-layer drawing layout's layout update, or the span view model's
 * edit-view removal step. The three-argument constructor takes the kind explicitly, while the
 * two-argument one always sets kind 2.
 */
package com.nearme.note.main.note;

import com.oplus.screenshot.editor.widget.MultiLayerDrawingLayout;
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedViewModel;

public final class NoteListTask implements Runnable {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;
    public final /* synthetic */ int value;

    /**
     * The parameter order is value, kind, target, which differs from the field order; swapping the
     * two ints would run the wrong branch with the wrong number.
     */
    public /* synthetic */ NoteListTask(int i, int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
        this.value = i;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                NoteListFragment.updateNoteListItemAtPosition(this.value, (NoteListFragment) this.target);
                return;
            case 1:
                MultiLayerDrawingLayout layout = (MultiLayerDrawingLayout) this.target;
                int flags = MultiLayerDrawingLayout.DEFAULT_FLAGS;
                layout.updateLayout(this.value);
                return;
            default:
                SpannedViewModel.runRemoveEditViewLambda(this.value, (SpannedViewModel) this.target);
                return;
        }
    }

    public /* synthetic */ NoteListTask(int i, SpannedViewModel spannedViewModel) {
        this.kind = 2;
        this.value = i;
        this.target = spannedViewModel;
    }
}

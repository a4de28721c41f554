/*
 * A stateless Function2 chosen by kind. Kind 0 applies bottom window-inset padding to a view
 * through the search view animator helper and returns the result. Any other kind forwards both
 * arguments, uncast, to SequencesKt___SequencesKt.p. No object is captured, so instances differ
 * only in kind.
 */
package com.nearme.note.main.note;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt___SequencesKt;

public final class NoteListSequenceHandler implements Function2 {
    public final /* synthetic */ int kind;

    public /* synthetic */ NoteListSequenceHandler(int i) {
        this.kind = i;
    }

    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                return SearchViewAnimatorHelper.applyBottomInsetPadding((View) p1, (WindowInsetsCompat) p2);
            default:
                return SequencesKt___SequencesKt.p(p1, p2);
        }
    }
}

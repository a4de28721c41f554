/*
 * Groups one-argument callbacks into a single Function1 keyed by case index: invoke casts the
 * stored receiver and the argument to the types of the chosen branch and returns the helper's
 * result. Indices 0 to 6 go to list, stylus, fragment, paint, animator and mover handlers; any
 * other index passes the receiver, as a Sequence, together with the argument to a sequence library
 * helper.
 */
package com.nearme.note.activity.richedit;

import com.nearme.note.activity.list.NoteViewHolder;
import com.nearme.note.activity.richedit.webview.StylusConnectHelper;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.main.todo.TodoFragment;
import com.nearme.note.paint.NewPaintFragment;
import com.nearme.note.thirdlog.ThirdLogStreamAnimatorHelper;
import com.oplus.migrate.backuprestore.plugin.mover.RichNoteMover;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt___SequencesKt;

// ============================================================
// Function1 分发器：按 caseIndex 调用对应的实现
// ============================================================
public final class RichEditSequenceDispatcher implements Function1<Object, Object> {
    public final int caseIndex;
    public final Object receiver;

    public RichEditSequenceDispatcher(Object receiver, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
    }

    @Override
    public Object invoke(Object p1) {
        switch (caseIndex) {
            case 0: return QuickNoteListViewModel.onSearch((QuickNoteListViewModel) receiver, (String) p1);
            case 1: return StylusConnectHelper.onStylusStateChanged((StylusConnectHelper) receiver, (Boolean) p1);
            case 2: return NoteListFragment.onItemClick((NoteListFragment) receiver, (NoteViewHolder) p1);
            case 3: return TodoFragment.onEditModeChanged((TodoFragment) receiver, (Boolean) p1);
            case 4: return NewPaintFragment.onPaintModeChanged((NewPaintFragment) receiver, (Boolean) p1);
            case 5: return ThirdLogStreamAnimatorHelper.onAnimationEnd((ThirdLogStreamAnimatorHelper) receiver, (Boolean) p1);
            case 6: return RichNoteMover.onProgress((RichNoteMover) receiver, (Integer) p1);
            // Every index from 7 upward, and any negative one, lands here, so such an instance
            // must hold a Sequence or the cast throws.
            default: return SequencesKt___SequencesKt.g((Sequence) receiver, p1);
        }
    }
}

/*
 * Bundles several one-argument callbacks into one Function1: each instance keeps a receiver and a
 * fixed case index, and invoke switches on the index, casts receiver and argument to that branch's
 * types and forwards to a static helper, returning its result. Indices 0 to 6 go to fragment or
 * activity handlers; every other index treats the receiver as a List and answers whether it
 * contains the argument.
 */
package com.nearme.note.activity.richedit;

import android.view.MotionEvent;

import com.nearme.note.activity.richedit.mark.MarkListPanelFragment;
import com.nearme.note.main.MainActivity;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.main.note.detail.NoteDetailFragment;
import com.nearme.note.main.todo.TodoListFragment;
import com.nearme.note.setting.SettingFragment;
import com.oplus.note.data.ThirdLogMark;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

// ============================================================
// Function1 分发器：按 caseIndex 调用对应的实现
// ============================================================
public final class RichEditFunctionDispatcher implements Function1<Object, Object> {
    public final int caseIndex;
    public final Object receiver;

    public RichEditFunctionDispatcher(Object receiver, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
    }

    @Override
    public Object invoke(Object p1) {
        // A receiver or argument whose type doesn't match the index fails with a
        // ClassCastException here, not when the instance is built.
        switch (caseIndex) {
            case 0: return QuickNoteListFragment.onNotePairChanged((QuickNoteListFragment) this.receiver, (Pair) p1);
            case 1: return MarkListPanelFragment.onMarkClick((MarkListPanelFragment) this.receiver, (ThirdLogMark) p1);
            case 2: return MainActivity.handleTouch((MainActivity) this.receiver, (MotionEvent) p1);
            case 3: return NoteListFragment.onEditModeChanged((NoteListFragment) this.receiver, (Boolean) p1);
            case 4: return NoteDetailFragment.onEditModeChanged((NoteDetailFragment) this.receiver, (Boolean) p1);
            case 5: return TodoListFragment.onSyncStateChanged((TodoListFragment) this.receiver, (Boolean) p1);
            case 6: return SettingFragment.onSwitchChanged((SettingFragment) this.receiver, (Boolean) p1);
            // Sequence minus step: whether p1 is in the captured list.
            default: return ((List) this.receiver).contains(p1);
        }
    }
}

/*
 * Packs many small one-argument callbacks into one Function1 class: the constructor records a
 * captured receiver and a case index, and invoke picks the branch by that index, casting both
 * receiver and argument to the types that branch expects. Nothing checks that the pair matches the
 * index, so a wrong receiver or argument type fails with a ClassCastException only when invoke
 * runs. Most branches forward to a static helper on the receiver's class and return its result;
 * indices 7 and 10 do their work inline, and every index not listed lands on the default.
 */
package com.nearme.note.activity.richedit;

import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint;
import com.nearme.note.activity.richedit.h5Share.AttachmentSegmentStatusCacheHelper;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.main.todo.TodoFragment;
import com.nearme.note.main.todo.TodoListFragment;
import com.nearme.note.utils.CommonMarkUtils;
import com.nearme.note.viewmodel.ToDoViewModel;
import com.oplus.screenshot.editor.fragment.EditCanvasFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.collections.IndexedValue;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.MatchResult;

// ============================================================
// 回调分发器（Function1）：按 caseIndex 调用对应的实现
// ============================================================
public final class RichEditCallbackDispatcher implements Function1<Object, Object> {
    /**
     * Selects the branch in invoke; it is fixed at construction, so one instance always runs the
     * same branch.
     */
    public final int caseIndex;
    public final Object receiver;

    public RichEditCallbackDispatcher(Object receiver, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
    }

    @Override
    public Object invoke(Object p1) {
        switch (caseIndex) {
            case 0: return SplitScreenWatcher.isSameItem((NoteWatcherItem) receiver, (NoteWatcherItem) p1);
            case 1: return WVNoteViewEditFragmentCoverPaint.onAttachmentsLoaded((WVNoteViewEditFragmentCoverPaint) receiver, (ArrayList) p1);
            case 2: return AttachmentSegmentStatusCacheHelper.isSameAttachment((String) receiver, (AttachmentSegmentStatusCacheHelper.AttachmentSegmentStatus) p1);
            case 3: return ThirdLogDetailFragment.onSeekTo((ThirdLogDetailFragment) receiver, (Long) p1);
            case 4: return NoteListFragment.onSyncStateChanged((NoteListFragment) receiver, (Boolean) p1);
            case 5: return TodoFragment.onSearchTextChanged((TodoFragment) receiver, (String) p1);
            case 6: return TodoListFragment.onEditModeChanged((TodoListFragment) receiver, (Boolean) p1);
            // Collects the matched text of each MatchResult into the captured list, which is
            // changed in place; the branch returns Unit, not the result of add.
            case 7: {
                ((List<Object>) receiver).add(((MatchResult) p1).getValue());
                return Unit.INSTANCE;
            }
            case 8: return ToDoViewModel.todaySource((ToDoViewModel) receiver, (Date) p1);
            case 9: return EditCanvasFragment.onColorChanged((EditCanvasFragment) receiver, (Integer) p1);
            // The library's collection text (AbstractCollection.toString), whose synthetic lambda
            // no library has under the obfuscated name: an element that is the collection itself
            // reads as "(this Collection)".
            case 10: return p1 == (AbstractCollection) receiver ? "(this Collection)" : String.valueOf(p1);
            // Unpacks an IndexedValue into its index and value and passes them as two arguments to
            // the captured two-argument function, so IndexedValue(2, "a") becomes invoke(2, "a")
            // with the index boxed as an Integer.
            default: return ((Function2) receiver).invoke(((IndexedValue) p1).getIndex(), ((IndexedValue) p1).getValue());
        }
    }
}

package com.nearme.note.activity.richedit.webview;

import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.main.todo.TodoFragment;
import com.oplus.migrate.backuprestore.plugin.mover.RichNoteMover;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Dispatches to handlers in several screens, so the argument type depends on the case index.
 */
public final class ListResultFunction implements Function1 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final Object argument;

    public ListResultFunction(Object obj, int i) {
        this.caseIndex = i;
        this.argument = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        // Result types: String, List, Boolean and Integer for cases 0, 1, 2 and default.
        switch (this.caseIndex) {
            case 0:
                Function1 function1 = (Function1) this.argument;
                return WVNoteViewEditFragment.forwardResult((String) obj, function1);
            case 1:
                return NoteListFragment.onRichNoteListChanged((NoteListFragment) this.argument, (List) obj);
            case 2:
                return TodoFragment.onScrollToPositionChanged((TodoFragment) this.argument, (Boolean) obj);
            default:
                return RichNoteMover.onPrepareWriteDataResult((RichNoteMover) this.argument, (Integer) obj);
        }
    }
}

package com.nearme.note.activity.richedit;

import com.nearme.note.main.note.SearchViewAnimatorHelper;
import com.nearme.note.main.todo.TodoFragment;
import com.nearme.note.main.todo.TodoListFragment;
import com.oplus.migrate.backuprestore.plugin.mover.RichNoteMover;
import com.oplus.note.repo.note.entity.RichNoteWithAttachments;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// ============================================================
// Function1 分发器：按 caseIndex 调用对应的实现
// ============================================================
public final class RichEditMoverDispatcher implements Function1<Object, Object> {
    /**
     * Selects the branch. Receiver must match the type that branch casts it to.
     */
    public final int caseIndex;
    public final Object receiver;

    public RichEditMoverDispatcher(Object receiver, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
    }

    @Override
    public Object invoke(Object p1) {
        // Indices outside 0 to 3 all fall to the default branch, the restore's note merge.
        switch (caseIndex) {
            case 0: return QuickNoteListViewModel.onNoteDeleted((QuickNoteListViewModel) receiver, (Long) p1);
            case 1: return SearchViewAnimatorHelper.onQueryChanged((SearchViewAnimatorHelper) receiver, (String) p1);
            case 2: return TodoFragment.onSyncStateChanged((TodoFragment) receiver, (Boolean) p1);
            case 3: TodoListFragment.onTodoListChanged((TodoListFragment) receiver, (List) p1); return Unit.INSTANCE;
            // Each call merges the restored note given as p1 with the local note of its id, through
            // the captured mover (its onRestore merge callback).
            default: return RichNoteMover.backupNote((RichNoteMover) receiver, (RichNoteWithAttachments) p1);
        }
    }
}

/*
 * Handles the result of the list's today-all-done check. When no surprise is needed but the
 * surprise card is still on screen, it switches the list fragment to its empty view. The
 * fragment's binding is read at call time, so a cleared binding simply skips the switch.
 */
package com.oplus.note.scenecard.todo.ui.main;

import android.util.Log;
import android.view.View;

import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.scenecard.databinding.SurpriseCardBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AllDoneCheckCallback implements Function2 {
    public final TodoListFragment fragment;

    public AllDoneCheckCallback(TodoListFragment todoListFragment) {
        this.fragment = todoListFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is the needSurprise flag. Unboxing a null here would throw, so the
        // caller must pass non-null Booleans.
        boolean z4 = (Boolean) obj;
        ((Boolean) obj2).booleanValue();
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListFragment", "checkTodayAllDone...needSurprise=" + z4);
        if (!z4) {
            TodoListFragment todoListFragment = this.fragment;
            SurpriseCardBinding surpriseCardBinding = todoListFragment.binding;
            if (surpriseCardBinding != null) {
                View container = surpriseCardBinding.container;
                // Visibility 0 is View.VISIBLE. The empty view replaces the card only when the
                // card is actually showing, so a hidden or absent card is left as is.
                if (container != null && container.getVisibility() == 0) {
                    todoListFragment.showEmptyView();
                }
            }
        }
        return Unit.INSTANCE;
    }
}

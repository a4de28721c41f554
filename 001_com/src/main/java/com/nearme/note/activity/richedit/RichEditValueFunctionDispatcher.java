/*
 * Routes one-argument callbacks through one Function1 chosen by case index: invoke casts the
 * stored receiver and the argument to the branch's types and returns the helper's result. Index 0
 * computes a placeholder height from Resources and an Integer; indices 1 to 5 pass list or Boolean
 * state to panel, fragment and helper handlers; any other index asks the to-do view model for its
 * after-tomorrow source for a Date.
 */
package com.nearme.note.activity.richedit;

import android.content.res.Resources;

import com.nearme.note.activity.richedit.mark.MarkListPanelFragment;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment;
import com.nearme.note.activity.richedit.webview.StylusConnectHelper;
import com.nearme.note.activity.richedit.webview.WVQuickNoteViewEditFragment;
import com.nearme.note.main.todo.TodoListFragment;
import com.nearme.note.viewmodel.ToDoViewModel;

import java.util.Date;
import java.util.List;

import kotlin.jvm.functions.Function1;

// ============================================================
// Function1 分发器：按 caseIndex 调用对应的实现
// ============================================================
public final class RichEditValueFunctionDispatcher implements Function1<Object, Object> {
    public final int caseIndex;
    public final Object receiver;

    public RichEditValueFunctionDispatcher(Object receiver, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
    }

    @Override
    public Object invoke(Object p1) {
        switch (caseIndex) {
            case 0: return QuickNoteListMarginViewModel.computePlaceHolderHeight((Resources) this.receiver, (Integer) p1);
            case 1: return MarkListPanelFragment.onMarkListChanged((MarkListPanelFragment) this.receiver, (List) p1);
            case 2: return ThirdLogDetailFragment.onPlayStateChanged((ThirdLogDetailFragment) this.receiver, (Boolean) p1);
            case 3: return StylusConnectHelper.onConnectStateChanged((StylusConnectHelper) this.receiver, (Boolean) p1);
            case 4: return WVQuickNoteViewEditFragment.onKeyboardVisibilityChanged((WVQuickNoteViewEditFragment) this.receiver, (Boolean) p1);
            case 5: return TodoListFragment.onSelectionChanged((TodoListFragment) this.receiver, (Boolean) p1);
            default: return ToDoViewModel.afterTomorrowSource((ToDoViewModel) this.receiver, (Date) p1);
        }
    }
}

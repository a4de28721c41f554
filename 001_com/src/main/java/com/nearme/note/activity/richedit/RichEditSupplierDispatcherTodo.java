/*
 * Combines twelve no-argument factories, plus a default, into one Function0: each instance stores
 * a receiver and a case index, and invoke casts the receiver to that branch's type and returns
 * what the branch builds. Most branches delegate to a static creator on the receiver's class;
 * index 8 assembles the to-do sync strategy list inline, index 11 formats a missing-binder
 * message, and any other index returns an iterator over a float array receiver.
 */
package com.nearme.note.activity.richedit;

import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper;
import com.nearme.note.activity.richedit.coverpaint.CSSPropertyManagerCoverPaint;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment;
import com.nearme.note.activity.richlist.FileKey;
import com.nearme.note.main.note.detail.ManagerFactory;
import com.nearme.note.main.note.detail.NoteDetailFragment;
import com.nearme.note.paint.popup.NotePaintLongPressPopupWindow;
import com.nearme.note.util.LinearmotorVibratorProxy;
import com.oplus.cloud.sync.todo.strategy.ToDoConditionJudgeStrategy;
import com.oplus.cloud.sync.todo.strategy.ToDoConflictStrategy;
import com.oplus.cloud.sync.todo.strategy.ToDoNewStrategy;
import com.oplus.cloud.sync.todo.strategy.ToDoSameContentStrategy;
import com.oplus.cloud.sync.todo.strategy.ToDoUpdateStrategy;
import com.oplus.cloudkit.TodoCloudSyncManager;
import com.oplus.richtext.editor.RichEditor;
import com.oplus.richtext.editor.view.CoverPaintView;

import kotlin.jvm.internal.ArrayIteratorsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// ============================================================
// Function0 分发器：按 caseIndex 调用对应的实现
// ============================================================
public final class RichEditSupplierDispatcherTodo implements Function0<Object> {
    public final int caseIndex;
    public final Object receiver;

    public RichEditSupplierDispatcherTodo(Object receiver, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        switch (caseIndex) {
            case 0: return QuickNoteListFragment.createLayoutManager((QuickNoteListFragment) receiver);
            case 1: return NoteViewEditAigcTextHelper.invokeCallback((Function1) receiver);
            case 2: return CSSPropertyManagerCoverPaint.createCssProvider((CSSPropertyManagerCoverPaint) receiver);
            case 3: return ThirdLogDetailFragment.createMarkPanel((ThirdLogDetailFragment) receiver);
            case 4: return FileKey.computeKey((FileKey) receiver);
            case 5: return ManagerFactory.createManager((NoteDetailFragment) receiver);
            case 6: return NotePaintLongPressPopupWindow.Builder.createPopup((NotePaintLongPressPopupWindow.Builder) receiver);
            case 7: return LinearmotorVibratorProxy.createVibrator((LinearmotorVibratorProxy) receiver);
            // 待办同步策略链
            case 8: TodoCloudSyncManager.StrategyHolder strategyHolder = (TodoCloudSyncManager.StrategyHolder) receiver; return CollectionsKt.mutableListOf(new ToDoConditionJudgeStrategy(strategyHolder.repository), new ToDoNewStrategy(strategyHolder.repository), new ToDoSameContentStrategy(strategyHolder.repository), new ToDoUpdateStrategy(strategyHolder.repository), new ToDoConflictStrategy(strategyHolder.repository));
            case 9: return RichEditor.createUndoManager((RichEditor) receiver);
            case 10: return CoverPaintView.createRenderer((CoverPaintView) receiver);
            // With receiver "a" this yields "no binder of key a"; a null receiver gives "no binder
            // of key null".
            case 11: return "no binder of key " + (String) receiver;
            // Every index from 12 upward, and any negative one, needs a float[] receiver, or the
            // cast throws.
            default: return ArrayIteratorsKt.iterator((float[]) receiver);
        }
    }
}

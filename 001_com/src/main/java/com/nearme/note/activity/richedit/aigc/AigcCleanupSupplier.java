/*
 * Produces one value on demand, chosen by the type tag fixed at construction. Tags 0 through 13
 * each delegate to a different static factory or getter across the editor, list, paint, export and
 * file utilities, or build a list of paint-note deletion strategies. Tag 14 hides the scene card's
 * left button as a side effect and returns Unit, and every other tag returns a fixed log message
 * string. Each call runs the chosen branch again, so any caching has to happen in the callee.
 */
package com.nearme.note.activity.richedit.aigc;

import android.view.View;

import com.nearme.note.activity.richedit.coverpaint.NoteViewRichEditViewModelCoverPaint;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint$onCreate$4;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailViewModel;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.export.ExportModelWrapper;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.model.ToDoRepositoryLazyWrapper;
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter;
import com.nearme.note.util.FileUtilKt;
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior;
import com.oplus.cloud.sync.paintnote.PaintNoteDeleteConflictStrategy;
import com.oplus.cloud.sync.paintnote.PaintNoteDeleteStrategy;
import com.oplus.note.osdk.proxy.OplusZoomWindowManagerProxy;
import com.oplus.note.scenecard.todo.ui.animation.AnimationState;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class AigcCleanupSupplier implements Function0 {
    /**
     * Selects the branch in invoke; values outside 0 to 14 fall through to the default message, so
     * adding a case means picking an unused number.
     */
    public final int type;

    public AigcCleanupSupplier(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return AIGCTextParser.compileAttachAllEndRegex2();
            case 1:
                return NoteViewRichEditViewModelCoverPaint.initLazyValue();
            case 2:
                return WVNoteViewEditFragmentCoverPaint$onCreate$4.deleteAction();
            case 3:
                return ThirdLogDetailViewModel.createQuaternaryValue();
            case 4:
                return WVNoteViewEditFragment.createInsertBatchHelper();
            case 5:
                return ExportModelWrapper.getDefaultPdfAgent();
            case 6:
                return NoteListFragment.getAigcTextHelper2();
            case 7:
                return NoteListFragment.showSoftwareInSearchMode();
            case 8:
                return ToDoRepositoryLazyWrapper.createToDoRepository();
            case 9:
                return CoverDoodlePresenter.createRedoState();
            case 10:
                return FileUtilKt.INSTANCE.getSRootPath();
            case 11:
                return PrimaryTitleBehavior.defaultShouldOnListScroll();
            case 12:
                // mutableListOf keeps the two strategies in the order given; the list is new and
                // mutable on every call, so one caller's changes never reach another.
                return CollectionsKt.mutableListOf(new PaintNoteDeleteStrategy(), new PaintNoteDeleteConflictStrategy());
            case 13:
                return OplusZoomWindowManagerProxy.createInstance();
            case 14:
                View view = AnimationState.INSTANCE.getLeftButton();
                // getLeftButton may return null, in which case nothing is hidden; 8 is View.GONE,
                // so the button also stops taking layout space.
                if (view != null) {
                    view.setVisibility(8);
                }
                return Unit.INSTANCE;
            // Case 15 shares the default branch and returns the same string.
            case 15:
            default:
                return "autoSetAlarmTime semantic=null";
        }
    }
}

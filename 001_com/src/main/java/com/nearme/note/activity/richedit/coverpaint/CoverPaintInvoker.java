/*
 * No-argument callback that runs one of thirteen target actions, selected by the constructor
 * index, and returns the result. The branches cover lazy value providers, a loading dialog, a
 * toolkit popup, running a Runnable, toggling fullscreen, finishing an activity, creating callback
 * objects and building a log string. The target's type depends on the index, and a mismatch throws
 * ClassCastException on invoke.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.app.Activity;

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.activity.richedit.webview.WVToolKitPopupWindow;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.main.todo.TodoFragment;
import com.oplus.note.data.Entity;
import com.oplus.note.imagepreview.activity.ImagePreviewActivity;
import com.oplus.note.scenecard.todo.ui.fragment.TodoDetailFragment;
import com.oplus.note.view.PressAnimView;
import com.oplus.note.view.dialog.DelayDialogRunner;
import com.oplus.richtext.editor.view.CoverPaintView;
import com.oplus.screenshot.editor.record.OperationStep;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CoverPaintInvoker implements Function0 {
    public final int index;
    public final Object target;

    public CoverPaintInvoker(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        Object target = this.target;
        switch (index) {
            case 0:
                return CSSPropertyManagerCoverPaint.provideDefaultValue((CSSPropertyManagerCoverPaint) target);
            case 1:
                return WVNoteViewEditFragmentCoverPaint.provideLazyState((WVNoteViewEditFragmentCoverPaint) target);
            case 2:
                return WVNoteViewEditFragment.showLoadingDialog((DelayDialogRunner) target);
            case 3:
                return WVToolKitPopupWindow.invokeShowToolkit((WVToolKitPopupWindow) target);
            case 4:
                return NoteListFragment.getNoteViewModelStoreOwner((NoteListFragment) target);
            case 5:
                return TodoFragment.provideLazyValue((TodoFragment) target);
            case 6:
                ((Runnable) target).run();
                return Unit.INSTANCE;
            case 7:
                return Entity.parseFakeId((Entity) target);
            case 8:
                ImagePreviewActivity imagePreviewActivity = (ImagePreviewActivity) target;
                // Index 8 flips fullscreen: a preview in fullscreen leaves it, and one not in
                // fullscreen enters it.
                imagePreviewActivity.setFullscreen(!imagePreviewActivity.isFullscreen);
                return Unit.INSTANCE;
            case 9:
                TodoDetailFragment todoDetailFragment = (TodoDetailFragment) target;
                int defaultState = TodoDetailFragment.DEFAULT_STATE;
                Activity activity = todoDetailFragment.getActivity();
                // A fragment with no activity attached has nothing to finish, and Unit is still
                // returned.
                if (activity != null) {
                    activity.finish();
                }
                return Unit.INSTANCE;
            case 10:
                PressAnimView pressAnimView = (PressAnimView) target;
                int pressStateNone = PressAnimView.PRESS_STATE_NONE;
                // Index 10 builds a new weak animation callback for the view on every call.
                return new PressAnimView.WeakAnimationCallback(pressAnimView);
            case 11:
                CoverPaintView coverPaintView = (CoverPaintView) target;
                int defaultMode = CoverPaintView.DEFAULT_MODE;
                // Index 11 creates an inner PaintCallback bound to this particular paint view.
                return coverPaintView.new PaintCallback();
            default:
                OperationStep operationStep = (OperationStep) target;
                // The default branch formats the step through its toString, giving replaceNode:
                // followed by the step's text.
                return "replaceNode:" + operationStep;
        }
    }
}

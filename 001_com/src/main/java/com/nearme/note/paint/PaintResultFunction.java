/*
 * Single-argument callback with two uses. Type 0 handles a Boolean result for a NewPaintFragment:
 * when creating a new quick paint it clears the saved flag, releases resources and asks the host
 * for a new paint, and otherwise it finishes with animation unless auto-save is on. Any other type
 * forwards a ChosenFolderInfo to HandPaintNotebookHelper.onChooseNotebook.
 */
package com.nearme.note.paint;

import androidx.fragment.app.FragmentActivity;

import com.oplus.note.notebook.ChosenFolderInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Runs one of two lambda bodies, chosen by type.
public final class PaintResultFunction implements Function1 {

    public final int type;

    public final Object target;

    public PaintResultFunction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                {
                    NewPaintFragment fragment = (NewPaintFragment) target;
                    boolean booleanValue = (Boolean) value;
                    if (fragment.isCreateNewQuickPaint) {
                        fragment.getMViewModel().setMNoteSaved(false);
                        fragment.cleanupResources();
                        FragmentActivity activity = fragment.getActivity();
                        QuickPaintActivity quickPaintActivity;
                        // getActivity may return null or another FragmentActivity; only a
                        // QuickPaintActivity host receives createNewQuickPaint, and any other host
                        // is skipped without error.
                        if (activity instanceof QuickPaintActivity) {
                            quickPaintActivity = (QuickPaintActivity) activity;
                        } else {
                            quickPaintActivity = null;
                        }
                        if (quickPaintActivity != null) {
                            quickPaintActivity.createNewQuickPaint();
                        }
                    } else if (!fragment.isAutoSave) {
                        // Reached only when not creating a new quick paint and auto-save is off;
                        // with auto-save on, nothing happens, and the Boolean is read only here.
                        fragment.finishWithAnimation(booleanValue);
                    }
                    return Unit.INSTANCE;
                }
            default:
                return HandPaintNotebookHelper.onChooseNotebook((HandPaintNotebookHelper) target, (ChosenFolderInfo) value);
        }
    }
}

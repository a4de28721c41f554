/*
 * Carries an int index plus two references so that a posted Runnable can later hand them either to
 * the editor UI helper or to a drawing view's selection routine.
 */
package com.nearme.note.activity.richedit.webview;

import com.valberen.vfxsdk.doodleengine.galnolia.view.EditDrawView;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;

/**
 * 按 {@link #kind} 分发的 Runnable：kind 0 转交 {@link WVNoteViewEditFragmentUiHelper}，其余转交
 * {@link EditDrawView}。
 */
public final class EditDispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final int index;
    public final Object arg;

    /**
     * Index comes before kind here. For kind 0, arg must be the fragment; for any other kind it
     * must be the selection rectangle.
     */
    public EditDispatchRunnable(int index, int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> WVNoteViewEditFragmentUiHelper.handlePostedIndex((WVNoteViewEditFragment) arg, (WVNoteViewEditFragmentUiHelper) target, index);
            default -> EditDrawView.runSelectedDraw((EditDrawView) target, index, (SelectRectF) arg);
        }
    }
}

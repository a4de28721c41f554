/*
 * Dialog click handler that holds a target and an extra object whose types depend on the index:
 * fragment and activity, message string and context, or slide view and delete animation. The first
 * two indices forward the click to static handlers, and the default runs the delete animation
 * inline.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.nearme.note.activity.richedit.h5Share.utils.ProgressDialogUtil;
import com.oplus.note.scenecard.anim.SceneAnimation;
import com.oplus.note.scenecard.todo.ui.view.NoteSlideView;

public final class CoverPaintDialogClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final Object target;
    public final Object extra;

    public CoverPaintDialogClickListener(Object target, Object extra, int index) {
        this.index = index;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int index = this.index;
        Object extra = this.extra;
        Object target = this.target;
        switch (index) {
            case 0:
                WVNoteViewEditFragmentCoverPaint.onActivityDialogClick((WVNoteViewEditFragmentCoverPaint) target, (FragmentActivity) extra, dialog, which);
                return;
            case 1:
                ProgressDialogUtil.onProgressCancelClick((String) target, (Context) extra, dialog, which);
                break;
            default:
                NoteSlideView slideView = (NoteSlideView) target;
                SceneAnimation mSceneDeleteAnim = (SceneAnimation) extra;
                // The view is marked as deleting before either animation call, so code that reads
                // the flag while the animation plays sees true.
                slideView.isDeleting = true;
                mSceneDeleteAnim.playAnimation();
                // playAnimation() runs first and then the animator set is started directly; both
                // happen on every click.
                mSceneDeleteAnim.animatorSet.start();
        }
    }
}

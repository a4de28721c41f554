/*
 * Runnable that either swaps the fake screenshot view back out for the live note layout (index 0)
 * or runs the fragment's restore task (any other index).
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.view.View;

import com.nearme.note.activity.richedit.NoteViewEditFakeCurrentScreenHelper;
import com.oplus.richtext.editor.view.CoverPaintView;

public final class CoverPaintScreenRestoreRunnable implements Runnable {
    public final int index;
    public final WVNoteViewEditFragmentCoverPaint target;

    public CoverPaintScreenRestoreRunnable(WVNoteViewEditFragmentCoverPaint fragment, int index) {
        this.index = index;
        this.target = fragment;
    }

    @Override
    public final void run() {
        int index = this.index;
        WVNoteViewEditFragmentCoverPaint target = this.target;
        switch (index) {
            case 0:
                NoteViewEditFakeCurrentScreenHelper mFakeCurrentScreen = target.getMFakeCurrentScreen();
                // Without a fake screen there is nothing to restore, so every layout keeps its
                // current visibility.
                if (mFakeCurrentScreen != null) {
                    View mSkinLayout = target.getMSkinLayout();
                    if (mSkinLayout != null) {
                        // The live layouts are made visible first and the fake screen and paint
                        // view are hidden after; each missing view is skipped on its own.
                        mSkinLayout.setVisibility(View.VISIBLE);
                    }
                    View mRichLinearLayout = target.getMRichLinearLayout();
                    if (mRichLinearLayout != null) {
                        mRichLinearLayout.setVisibility(View.VISIBLE);
                    }
                    mFakeCurrentScreen.setVisibility(View.GONE);
                    CoverPaintView mPaintView = target.getMPaintView();
                    if (mPaintView != null) {
                        mPaintView.setVisibility(View.GONE);
                    }
                    // Clearing the bitmap drops the image view's reference to the snapshot once it
                    // is hidden.
                    mFakeCurrentScreen.setImageBitmap(null);
                    return;
                }
                return;
            default:
                WVNoteViewEditFragmentCoverPaint.runRestoreTask(target);
                return;
        }
    }
}

// Stand-in for the UI component library's COUIBottomSheetBehavior: the Material bottom sheet behaviour, whose
// drag down can be refused by a COUIPanelDragListener.
package com.garberex.appcompat.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class COUIBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public static final int STATE_EXPANDED = BottomSheetBehavior.STATE_EXPANDED;
    public static final int STATE_HIDDEN = BottomSheetBehavior.STATE_HIDDEN;

    public abstract static class COUIBottomSheetCallback extends BottomSheetCallback {
    }

    private COUIPanelDragListener mPanelDragListener;
    private boolean mDragRefused;

    public COUIBottomSheetBehavior() {
        init();
    }

    public COUIBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addBottomSheetCallback(new BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == STATE_DRAGGING) {
                    mDragRefused = mPanelDragListener != null && mPanelDragListener.onDragWhileEditing();
                } else if (mDragRefused && (newState == STATE_SETTLING || newState == STATE_HIDDEN)) {
                    mDragRefused = false;
                    setState(STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    /** Whether a drag just made was refused, so that the sheet goes back up instead of closing. */
    boolean isDragRefused() {
        return mDragRefused;
    }

    public void setPanelState(int state) {
        setState(state);
    }

    public void setPanelDragListener(COUIPanelDragListener listener) {
        mPanelDragListener = listener;
    }
}

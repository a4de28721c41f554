/*
 * Coordinator layout that, after its normal size handling, passes the new width and height to one
 * optional listener.
 */
package com.nearme.note.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class NoteEditCoordinatorLayout extends CoordinatorLayout {
    private SizeChangedListener mSizeChangedListener;

    public interface SizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    public NoteEditCoordinatorLayout(Context context) {
        super(context);
    }

    public NoteEditCoordinatorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.view.View
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Super runs first, so the layout has its new size when the listener is called; the old
        // sizes are not passed on.
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (this.mSizeChangedListener != null) {
            this.mSizeChangedListener.onSizeChanged(width, height);
        }
    }

    /**
     * Holds one listener; a new call replaces it, and null turns the callback off.
     */
    public void setOnSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.mSizeChangedListener = sizeChangedListener;
    }

    public SizeChangedListener getmSizeChangedListener() {
        return this.mSizeChangedListener;
    }
}

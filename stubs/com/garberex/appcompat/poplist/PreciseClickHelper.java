// Stand-in for the UI component library's PreciseClickHelper: reports a view's clicks with the raw screen
// position of the touch that made them.
package com.garberex.appcompat.poplist;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class PreciseClickHelper {

    public interface OnPreciseClickListener {
        void onClick(View view, int rawX, int rawY);
    }

    private final View mView;
    private final OnPreciseClickListener mListener;
    private int mRawX;
    private int mRawY;

    public PreciseClickHelper(View view, OnPreciseClickListener listener) {
        mView = view;
        mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void enable() {
        mView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_UP) {
                mRawX = (int) event.getRawX();
                mRawY = (int) event.getRawY();
            }
            return false;
        });
        mView.setOnClickListener(v -> mListener.onClick(v, mRawX, mRawY));
    }

    public void disable() {
        mView.setOnTouchListener(null);
        mView.setOnClickListener(null);
    }
}

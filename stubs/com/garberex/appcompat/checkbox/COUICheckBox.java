// Stand-in for the UI component library's COUICheckBox: a check box with three states, unchecked (0), partly
// checked (1) and checked (2); a click moves it to checked, or from checked back to unchecked.
package com.garberex.appcompat.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class COUICheckBox extends AppCompatCheckBox {

    public static final int SELECT_NONE = 0;
    public static final int SELECT_PART = 1;
    public static final int SELECT_ALL = 2;

    public interface OnStateChangeListener {
        void onStateChanged(COUICheckBox checkBox, int state);
    }

    // Set while AppCompatCheckBox's constructor may call setChecked, so no initialisers.
    private int mState;
    private OnStateChangeListener mOnStateChangeListener;
    private boolean mBroadcasting;

    public COUICheckBox(Context context) {
        super(context);
    }

    public COUICheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        super.setChecked(state == SELECT_ALL);
        refreshDrawableState();
        if (mBroadcasting) {
            return;
        }
        mBroadcasting = true;
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChanged(this, mState);
        }
        mBroadcasting = false;
    }

    @Override
    public void setChecked(boolean checked) {
        setState(checked ? SELECT_ALL : SELECT_NONE);
    }

    @Override
    public boolean isChecked() {
        return mState == SELECT_ALL;
    }

    @Override
    public void toggle() {
        setState(mState == SELECT_ALL ? SELECT_NONE : SELECT_ALL);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }
}

/*
 * Edit text that caps its input at 10000 characters with a limit message, tells a listener when
 * the back key arrives before the input method handles it, keeps its parent from stealing touch
 * gestures, and offers helpers to show or hide the soft keyboard. Each constructor sets the same
 * fields and applies the length limit.
 */
package com.nearme.note.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.garberex.appcompat.edittext.COUIEditText;
import com.nearme.note.editor.LocalLengthFilter;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;

public class ColorEditTextWrapper extends COUIEditText {
    private final int MAX_LENGTH;
    private final String TAG;
    private OnPreHidingKeyboardListener onPreHidingKeyboardListener;

    public interface OnPreHidingKeyboardListener {
        void onPreHiding();
    }

    public ColorEditTextWrapper(Context context) {
        super(context);
        this.TAG = "ColorEditTextWrapper";
        this.MAX_LENGTH = 10000;
        setMaxLength();
    }

    public ColorEditTextWrapper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.TAG = "ColorEditTextWrapper";
        this.MAX_LENGTH = 10000;
        setMaxLength();
    }

    public ColorEditTextWrapper(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.TAG = "ColorEditTextWrapper";
        this.MAX_LENGTH = 10000;
        setMaxLength();
    }

    @Override // android.view.View
    public boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        OnPreHidingKeyboardListener onPreHidingKeyboardListener;
        // Key code 4 is the back key, and pre-IME dispatch sees it before the keyboard uses it to
        // close itself. The action is not checked, so a press and its release each call the
        // listener, and the event still goes on to super.
        if (keyEvent.getKeyCode() == 4 && (onPreHidingKeyboardListener = this.onPreHidingKeyboardListener) != null) {
            onPreHidingKeyboardListener.onPreHiding();
        }
        return super.dispatchKeyEventPreIme(keyEvent);
    }

    public void setOnPreHidingKeyboardListener(OnPreHidingKeyboardListener onPreHidingKeyboardListener) {
        this.onPreHidingKeyboardListener = onPreHidingKeyboardListener;
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Action 0 is down and 1 is up, so the parent is asked not to intercept from the first
        // touch until release, and its scrolling cannot take over the gesture.
        if (motionEvent.getAction() == 0) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (motionEvent.getAction() == 1) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(motionEvent);
    }

    public boolean showSoftInput() {
        // The input method only shows for the focused view, so focus is requested first.
        if (!hasFocus()) {
            requestFocus();
        }
        return ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
    }

    public boolean hideSoftInput() {
        return ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void setMaxLength() {
        LocalLengthFilter.Companion.setLengthFilter(this, 10000, R.string.note_reach_folder_name_lenth_limit);
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ColorEditTextWrapper", "setMaxLength = 10000");
    }
}

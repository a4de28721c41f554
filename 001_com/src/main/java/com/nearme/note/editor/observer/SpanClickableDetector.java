/*
 * Turns touch events on an EditText into clicks on spans of type T. A down over a span marks it
 * pressed, keeps a copy of the event and records the time. Moves that stay within touch slop and
 * on the span keep the gesture. Leaving the span releases it and replays the saved down to the
 * EditText, so normal handling takes over. An up over the span clicks if the press was shorter
 * than the long-press timeout. Any event not consumed recycles the saved down and clears the
 * active span.
 */
package com.nearme.note.editor.observer;

import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.oplus.note.logger.NoteLoggers;

public class SpanClickableDetector<T extends ClickListener> extends MotionEventHandler{
    private static final String TAG = "SpanClickableDetector";
    private T mActiveSpan;
    /**
     * Copy made with MotionEvent.obtain, so it outlives the original event. It is replayed when
     * the gesture stops being a tap and recycled by releaseDownEvent.
     */
    private MotionEvent mDownEvent;

    private final EditText mEditText;
    private Class<T> mClassObj;
    private ViewConfiguration mViewConfiguration;
    private long mStart;

    public SpanClickableDetector(Class<T> classObject, EditText editText){
        mEditText = editText;
        mClassObj = classObject;
        mViewConfiguration = ViewConfiguration.get(mEditText.getContext());
    }

    /**
     * Consumes the down only when some span reports the touch point; otherwise the caller resets
     * state.
     */
    private boolean detectDownEvent(MotionEvent event) {
        mActiveSpan = getActiveSpan(event);
        if (mActiveSpan != null) {
            mActiveSpan.setPressed(true);
            mDownEvent = MotionEvent.obtain(event);
            mStart = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    private boolean detectMoveEvent(MotionEvent event){
        if (mActiveSpan != null){
            float start = mDownEvent.getX();
            float moveX = event.getX();
            int mSlop = mViewConfiguration.getScaledTouchSlop();
            float startY = mDownEvent.getY();
            float moveY = event.getY();

            // 未超出滑动阈值且仍在span上时继续处理
            if (!(Math.abs(start - moveX) > mSlop)
                    && !(Math.abs(startY - moveY) > mSlop)
                    && isTouchOn(mActiveSpan, event)) {
                return true;
            }
            // Reached once either axis moves beyond slop or the finger leaves the span. For
            // example, with a 24 px slop, a down at x=100 followed by a move to x=130 is 30 px
            // away, so the span is released.
            releaseActiveSpan();
            //内部不处理mActiveSpan
            mEditText.dispatchTouchEvent(mDownEvent);
            return false;
        } else {
            return false;
        }
    }

    /**
     * An up that lands off the active span is still consumed, but no click happens.
     */
    private boolean detectUpEvent(MotionEvent event){
        if (mActiveSpan != null){
            if (!isTouchOn(mActiveSpan, event)) {
                return true;
            }else {
                mActiveSpan.setPressed(false);
                // With a 500 ms timeout, a 300 ms press clicks. A 600 ms press only clears the
                // pressed state.
                if (System.currentTimeMillis() - mStart < ViewConfiguration.getLongPressTimeout()) {
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG,"target active Span onClick");
                    mActiveSpan.onClick();
                }
                mActiveSpan = null;
                return true;
            }
        }
        return false;
    }
    /**
     * Checks every span of mClassObj in the whole text and returns the first, in getSpans order,
     * whose isTouchOn accepts the point. That order decides between overlapping spans.
     */
    private T getActiveSpan(MotionEvent event) {
        Editable editable = mEditText.getText();
        ClickListener[] spans = editable.getSpans(0, editable.length(), mClassObj);
        int count = spans == null ? 0 : spans.length;

        for (int i = 0; i < count; i ++) {
            if (isTouchOn((T) spans[i], event)) {
                return (T) spans[i];
            }
        }

        return null;
    }

    /**
     * Returns false for a null span. Coordinates are truncated to int before the hit test.
     */
    private boolean isTouchOn(T span, MotionEvent event) {
        return span != null && span.isTouchOn((int) event.getX(), (int) event.getY());
    }

    private void releaseActiveSpan() {
        if (mActiveSpan != null){
            mActiveSpan.setPressed(false);
            mActiveSpan = null;
        }
    }

    private void releaseDownEvent(){
        if (mDownEvent != null){
            mDownEvent.recycle();
            mDownEvent = null;
        }
    }
    @Override
    public boolean handleMotionEvent(MotionEvent ev) {
        // A null event maps to -1 and takes the default branch, so it only resets state.
        NoteLoggers.untitledLogger.log(Log.INFO, TAG,"handleMotionEvent action: " + (ev != null ? ev.getActionMasked() : -1));
        switch (ev != null ? ev.getActionMasked() : -1){
            case MotionEvent.ACTION_DOWN:
                if (detectDownEvent(ev)){
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (detectMoveEvent(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (detectUpEvent(ev)) {
                    return true;
                }
                break;
            // A second finger abandons the tap. After the replay, control falls through to the
            // reset below and the event is not consumed.
            case MotionEvent.ACTION_POINTER_DOWN:
                //多指
                releaseActiveSpan();
                //内部不处理mActiveSpan
                if (mDownEvent != null) {
                    mEditText.dispatchTouchEvent(mDownEvent);
                }
                break;
            // A cancel is consumed only if a span was pressed.
            case MotionEvent.ACTION_CANCEL:
                if (mActiveSpan != null){
                    releaseActiveSpan();
                    return true;
                }
                break;
            default:
                break;
        }

        // Runs for every event not consumed above, so no saved down outlives an abandoned gesture.
        releaseDownEvent();
        mActiveSpan = null;
        return false;
    }

    /**
     * Replaces the configuration used for touch slop. The long-press timeout comes from the static
     * ViewConfiguration getter whatever is set here.
     */
    public void setViewConfiguration(ViewConfiguration viewConfiguration){
        this.mViewConfiguration = viewConfiguration;
    }
}

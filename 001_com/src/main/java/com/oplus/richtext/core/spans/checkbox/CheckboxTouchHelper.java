package com.oplus.richtext.core.spans.checkbox;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;

public final class CheckboxTouchHelper<T extends CheckboxTouchTarget> {
    public long pressTime;
    public final EditText editText;
    public MotionEvent lastEvent;
    public T pressedTarget;
    public final ViewConfiguration viewConfig;

    public CheckboxTouchHelper(EditText editText) {
        this.editText = editText;
        Context context = editText.getContext();
        this.viewConfig = ViewConfiguration.get(context);
    }

    /**
     * Routes one touch of the text to the checkbox under it: a press marks that checkbox pressed, a
     * release on the same checkbox within the long press timeout clicks it, a cancel or a move off
     * it drops the press. Returns whether a checkbox took the event.
     */
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            T target = findTarget(event);
            if (target == null) {
                return false;
            }
            pressedTarget = target;
            pressTime = event.getEventTime();
            lastEvent = MotionEvent.obtain(event);
            target.setPressed(true);
            return true;
        }
        T target = pressedTarget;
        if (target == null) {
            return false;
        }
        boolean onTarget = handleTouch(target, event);
        if (action == MotionEvent.ACTION_UP) {
            target.setPressed(false);
            pressedTarget = null;
            if (onTarget && event.getEventTime() - pressTime <= ViewConfiguration.getLongPressTimeout()) {
                target.onClick();
                editText.invalidate();
            }
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL || (action == MotionEvent.ACTION_MOVE && !onTarget)) {
            target.setPressed(false);
            pressedTarget = null;
        }
        return true;
    }

    // The checkbox span of the touched line whose bounds hold the touch point, if any.
    @SuppressWarnings("unchecked")
    private T findTarget(MotionEvent event) {
        Layout layout = editText.getLayout();
        Editable text = editText.getText();
        if (layout == null || text == null) {
            return null;
        }
        int y = (int) event.getY() - editText.getTotalPaddingTop() + editText.getScrollY();
        int line = layout.getLineForVertical(y);
        CheckboxTouchTarget[] targets = text.getSpans(layout.getLineStart(line), layout.getLineEnd(line), CheckboxTouchTarget.class);
        for (CheckboxTouchTarget target : targets) {
            if (target.onTouchAt(editText, (int) event.getX(), (int) event.getY())) {
                return (T) target;
            }
        }
        return null;
    }

    /**
     * A null target returns false, so the event is left for other handlers. The float coordinates
     * are cut to int.
     */
    public final boolean handleTouch(T target, MotionEvent event) {
        int x;
        int y;
        if (target != null) {
            x = (int) event.getX();
            y = (int) event.getY();
            return target.onTouchAt(this.editText, x, y);
        }
        return false;
    }
}

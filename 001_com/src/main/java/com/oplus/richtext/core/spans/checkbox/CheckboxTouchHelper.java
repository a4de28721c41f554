package com.oplus.richtext.core.spans.checkbox;

import android.content.Context;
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

/*
 * Runs on the UI thread after a time-button tap has been handled, not inside the click. It moves
 * the picker's parent back to y 0 and sets the grandparent's layout height to the picker's current
 * height, so the container fits the picker after switchType(2).
 */
package com.nearme.note.remind;

import android.view.View;
import android.view.ViewGroup;

/**
 * 重置时间选择器所在布局的位置，并将其高度设为选择器的高度。
 */
public final class TimeScrollRunnable implements Runnable {
    public final TimeClickListener listener;

    public TimeScrollRunnable(final TimeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        ((View) TodoRemindFragment.getColorTimePicker(listener.fragment).getParent()).setY((float) 0);
        ViewGroup.LayoutParams layoutParams = ((View) TodoRemindFragment.getColorTimePicker(listener.fragment).getParent().getParent()).getLayoutParams();
        layoutParams.height = TodoRemindFragment.getColorTimePicker(listener.fragment).getHeight();
        ((View) TodoRemindFragment.getColorTimePicker(listener.fragment).getParent().getParent()).setLayoutParams(layoutParams);
    }
}

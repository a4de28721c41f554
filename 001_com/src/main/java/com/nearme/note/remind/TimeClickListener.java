/*
 * Handles a tap on the hour-minute button: the fragment updates check state and picker visibility
 * and rebuilds the repeat menu, then the picker switches to type 2 and TimeScrollRunnable is
 * posted to its grandparent.
 */
package com.nearme.note.remind;

import android.view.View;

/**
 * 时 分按钮点击事件
 */
public final class TimeClickListener implements View.OnClickListener {
    public final TodoRemindFragment fragment;

    public TimeClickListener(final TodoRemindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TodoRemindFragment.applyCheckState(fragment, false);
        TodoRemindFragment.applyRepeatClickEvent(fragment);
        TodoRemindFragment.getColorTimePicker(fragment).switchType(2);
        ((View) TodoRemindFragment.getColorTimePicker(fragment).getParent().getParent()).post(new TimeScrollRunnable(this));
    }
}

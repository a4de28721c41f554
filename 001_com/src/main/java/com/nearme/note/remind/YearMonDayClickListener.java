/*
 * Handles a tap on the date button: the fragment updates check state and picker visibility and
 * rebuilds the repeat menu, then the picker switches to type 1 and YearMonDayScrollRunnable is
 * posted to its grandparent.
 */
package com.nearme.note.remind;

import android.view.View;

/**
 * 日 月 年按钮点击事件
 */
public final class YearMonDayClickListener implements View.OnClickListener {
    public final TodoRemindFragment fragment;

    public YearMonDayClickListener(final TodoRemindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TodoRemindFragment.applyCheckState(fragment, true);
        TodoRemindFragment.applyRepeatClickEvent(fragment);
        TodoRemindFragment.getColorTimePicker(fragment).switchType(1);
        ((View) TodoRemindFragment.getColorTimePicker(fragment).getParent().getParent()).post(new YearMonDayScrollRunnable(this));
    }
}

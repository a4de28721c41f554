package com.nearme.note.view;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import com.oplus.note.databinding.TodoAlarmBindingBase;

public final class DialogSoftInputRunnable implements Runnable {
    public final TodoModalDialog dialog;

    public DialogSoftInputRunnable(TodoModalDialog todoModalDialog) {
        this.dialog = todoModalDialog;
    }

    @Override
    public final void run() {
        ColorEditTextWrapper colorEditTextWrapper;
        Activity activity;
        TodoModalDialog dialog = this.dialog;
        TodoAlarmBindingBase binding = dialog.mBinding;
        // A missing binding or time field only skips the keyboard request; the window step below
        // still runs.
        if (!(binding == null || (colorEditTextWrapper = binding.alarmTextTime) == null)) {
            colorEditTextWrapper.showSoftInput();
        }
        Context context = dialog.mContext;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        // The destroyed and finishing checks keep the window mode from being changed for an
        // activity that is going away; a non-Activity context skips this step.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            Window window = this.dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(5);
            }
        }
    }
}

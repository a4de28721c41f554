/*
 * Runnable acting on one View: type 0 passes it to PaintToolBarHelper.performViewClick, and any
 * other type passes it to SoftInputUtil.showInputMethod. Being a Runnable, it can be posted so
 * that the chosen action runs later on the thread that drains the queue.
 */
package com.nearme.note.paint;

import android.view.View;

import com.valberen.vfxsdk.doodleengine.util.SoftInputUtil;

// Runs one of two lambda bodies, chosen by type.
public final class SoftInputRunnable implements Runnable {

    public final int type;

    public final View view;

    public SoftInputRunnable(View view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void run() {
        int type = this.type;
        View view = this.view;
        switch (type) {
            case 0:
                PaintToolBarHelper.performViewClick(view);
                return;
            default:
                SoftInputUtil.showInputMethod(view);
                return;
        }
    }
}

/*
 * Runnable whose kind picks one of three deferred tasks over a single untyped target. Kinds 0 and
 * 1 run a launch task or remove a large temporary fake view on the edit fragment; any other kind
 * shows a web card tip on a LinearLayout.
 */
package com.nearme.note.activity.richedit.webview;

import android.widget.LinearLayout;

public final class WVNoteViewEditLaunchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public WVNoteViewEditLaunchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                WVNoteViewEditFragment.runLaunchTask((WVNoteViewEditFragment) target);
                return;
            case 1:
                WVNoteViewEditFragment$doPictureCapture$1$1$1.removeLargeTempFakeView((WVNoteViewEditFragment) target);
                return;
            // Any kind other than 0 or 1 lands here and needs a LinearLayout target.
            default:
                WVQuickNoteViewEditFragment.showWebCardTip((LinearLayout) target);
                return;
        }
    }
}

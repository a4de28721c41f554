/*
 * Runnable that applies the captured view and flag by kind: kind 0 passes them to
 * ViewUtils.showKeyboard, and any other kind passes them to EditDrawView.resetSelect.
 */
package com.google.android.material.internal;

import android.view.View;

import com.valberen.vfxsdk.doodleengine.galnolia.view.EditDrawView;

public final class f implements Runnable {
    public final int kind;

    public final View view;
    public final boolean visible;

    /**
     * Argument order is kind, flag, view; for any kind but 0 the view must be an EditDrawView, or
     * run fails at the cast.
     */
    public f(int caseIndex, boolean visible, View view) {
        this.kind = caseIndex;
        this.view = view;
        this.visible = visible;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int caseIndex = this.kind;
        boolean visible = this.visible;
        View view = this.view;
        switch (caseIndex) {
            case 0:
                // The library's posted keyboard request (requestFocusAndShowKeyboard): the public member
                // that does its work.
                ViewUtils.showKeyboard(view, visible);
                return;
            default:
                EditDrawView.resetSelect((EditDrawView) view, visible);
                return;
        }
    }
}

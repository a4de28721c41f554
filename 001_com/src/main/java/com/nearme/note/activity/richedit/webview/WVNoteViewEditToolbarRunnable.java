/*
 * Runnable that applies a stored red dot state to the settings menu item of the fragment's toolbar
 * when it runs.
 */
package com.nearme.note.activity.richedit.webview;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.ixlalor.note.R;

public final class WVNoteViewEditToolbarRunnable implements Runnable {
    public final WVNoteViewEditFragment fragment;
    public final int redDotState;

    public WVNoteViewEditToolbarRunnable(int redDotState, WVNoteViewEditFragment fragment) {
        this.fragment = fragment;
        this.redDotState = redDotState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        COUIToolbar mToolBar = this.fragment.getMToolBar();
        // If there is no toolbar at run time, the state is dropped and never retried.
        if (mToolBar != null) {
            mToolBar.setRedDot(R.id.menu_setting, this.redDotState);
        }
    }
}

/*
 * Passes View focus changes to the fragment's static onWebViewFocusChanged, giving it the view,
 * the stored fragment and the new focus flag in that order.
 */
package com.nearme.note.activity.richedit.webview;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final WVNoteViewEditFragment fragment;

    public FocusChangeListener(WVNoteViewEditFragment wVNoteViewEditFragment) {
        this.fragment = wVNoteViewEditFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        WVNoteViewEditFragment.onWebViewFocusChanged(view, this.fragment, z);
    }
}

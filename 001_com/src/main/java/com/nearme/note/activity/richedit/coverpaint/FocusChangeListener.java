/*
 * Stateless focus listener that hands each view and its new focus flag to a static fragment
 * handler.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        WVNoteViewEditFragmentCoverPaint.initLayout$lambda$26(v, hasFocus);
    }
}

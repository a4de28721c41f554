/*
 * Stateless tree-wide focus listener that forwards the old and new focused views, the old one
 * possibly null, to a static fragment handler.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.view.View;
import android.view.ViewTreeObserver;

public final class GlobalFocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        WVNoteViewEditFragmentCoverPaint.execResumed$lambda$84(oldFocus, newFocus);
    }
}

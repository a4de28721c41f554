/*
 * Stateless forwarder of a view tree's old and new focused views to a static fragment handler; the
 * platform may pass null for either.
 */
package com.nearme.note.activity.richedit.webview;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 全局焦点变化时转交 {@link WVNoteViewEditFragment} 处理。
 */
public final class GlobalFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        WVNoteViewEditFragment.handleGlobalFocusChange(oldFocus, newFocus);
    }
}

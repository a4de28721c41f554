/*
 * Stateless click listener that forwards the clicked view alone to a static fragment handler.
 */
package com.nearme.note.activity.richedit.webview;

import android.view.View;

/**
 * 点击事件转交 {@link WVNoteViewEditFragment} 处理。
 */
public final class ToolbarTapListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        WVNoteViewEditFragment.onToolbarTap(view);
    }
}

/*
 * Stateless click listener that forwards only the clicked view to a static fragment handler; it
 * holds no fragment reference.
 */
package com.nearme.note.activity.richedit.webview;

import android.view.View;

public final class FocusTapListener implements View.OnClickListener {

    /**
     * 点击事件转交 {@link WVNoteViewEditFragment} 处理。
     */
    @Override
    public void onClick(View view) {
        WVNoteViewEditFragment.onFocusTap(view);
    }
}

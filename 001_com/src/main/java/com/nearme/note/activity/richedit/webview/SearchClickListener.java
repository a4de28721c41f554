/*
 * Stores an untyped owner plus a selector so that a click reaches the right static handler
 * together with the clicked view.
 */
package com.nearme.note.activity.richedit.webview;

import android.view.View;

/**
 * 多个类共用的 OnClickListener，按 {@link #kind} 分发：kind 0 转交
 * {@link WVQuickNoteViewEditFragment}，其余转交 {@link WVSearchOperationController}。
 */
public final class SearchClickListener implements View.OnClickListener {

    public final Object owner;
    public final int kind;

    /**
     * Owner comes before kind in the arguments. A non-zero kind needs a
     * WVSearchOperationController owner, or the click throws ClassCastException.
     */
    public SearchClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0 -> WVQuickNoteViewEditFragment.onQuickNoteClick((WVQuickNoteViewEditFragment) owner, view);
            default -> WVSearchOperationController.onSearchClick((WVSearchOperationController) owner, view);
        }
    }
}

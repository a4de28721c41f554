/*
 * Posted Runnable with two uses: finishing a popup fade by making its content fully opaque, or
 * triggering a fragment's deferred work.
 */
package com.nearme.note.activity.richedit.webview;

import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitPopupWindow;

/**
 * 按 {@link #kind} 分发的 Runnable：kind 0 恢复弹窗内容视图的不透明度，其余转交
 * {@link WVNoteViewEditFragment}。
 */
public final class PopupFadeRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public PopupFadeRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            // Alpha 1.0 means fully opaque, which undoes any lower alpha set earlier on the
            // content view.
            case 0 -> ((ToolkitPopupWindow) target).getContentView().setAlpha(1.0F);
            default -> WVNoteViewEditFragment.onDeferredRun((WVNoteViewEditFragment) target);
        }
    }
}

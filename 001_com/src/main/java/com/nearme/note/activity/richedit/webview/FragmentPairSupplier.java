/*
 * Defers one of three reads behind Function0: a pending or current value from the edit fragment,
 * or fetchIsFlipFont on a CSSPropertyManager.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

/**
 * 按 {@link #kind} 分发的 Function0：kind 0、1 的目标为 {@link WVNoteViewEditFragment}，
 * 其余为 {@link CSSPropertyManager}。
 */
public final class FragmentPairSupplier implements Function0 {

    public final int kind;
    public final Object target;

    /**
     * Target comes before kind. Any kind other than 0 or 1 requires a CSSPropertyManager target,
     * or invoke throws ClassCastException.
     */
    public FragmentPairSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        return switch (kind) {
            case 0 -> WVNoteViewEditFragment.providePendingValue((WVNoteViewEditFragment) target);
            case 1 -> WVNoteViewEditFragment.provideCurrentValue((WVNoteViewEditFragment) target);
            default -> CSSPropertyManager.fetchIsFlipFont((CSSPropertyManager) target);
        };
    }
}

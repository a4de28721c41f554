/*
 * Defers one of two fragment tasks behind a Function0: passing stored rich data to
 * handleRichDataForRecycler, or running a screenshot callback through PaintIfNeedCallback.
 */
package com.nearme.note.activity.richedit.webview;

import com.nearme.note.activity.richedit.entity.RichData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 以 {@link WVNoteViewEditFragment} 为环境的 Function0；kind 由所用构造函数决定：
 * kind 0 携带 {@link RichData}，kind 1 携带一个 {@link Function1} 回调。
 */
public final class FragmentInitSupplier implements Function0 {

    public final int kind;
    public final WVNoteViewEditFragment fragment;
    /**
     * The payload's runtime type follows kind because each constructor sets both together; invoke
     * casts it back without checking.
     */
    public final Object payload;

    public FragmentInitSupplier(RichData richData, WVNoteViewEditFragment fragment) {
        this.kind = 0;
        this.fragment = fragment;
        this.payload = richData;
    }

    public FragmentInitSupplier(Function1 screenshotCallback, WVNoteViewEditFragment fragment) {
        this.kind = 1;
        this.payload = screenshotCallback;
        this.fragment = fragment;
    }

    /**
     * Both branches pass the payload first and the fragment second.
     */
    @Override
    public Object invoke() {
        return switch (kind) {
            case 0 -> WVNoteViewEditFragment.handleRichDataForRecycler((RichData) payload, fragment);
            default -> PaintIfNeedCallback.invokeScreenshotCallback((Function1) payload, fragment);
        };
    }
}

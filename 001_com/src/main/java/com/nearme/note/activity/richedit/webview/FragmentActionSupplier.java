/*
 * Lets one Function0 class stand in for several parameterless actions, chosen by an integer fixed
 * at construction and run only when invoke is called.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 按 {@link #kind} 分发的 Function0：kind 0 到 4 的目标为 {@link WVNoteViewEditFragment}，
 * 其余为 {@link HandPaintToolKitHelper}。
 */
public final class FragmentActionSupplier implements Function0 {

    public final int kind;
    public final Object target;

    public FragmentActionSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        return switch (kind) {
            case 0 -> {
                // Kind 0 is handled inline: it switches the fragment to view mode before setting
                // the summary entity, and returns Unit because there is no value to yield.
                WVNoteViewEditFragment f = (WVNoteViewEditFragment) target;
                f.enterViewMode();
                f.setSummaryEntity();
                yield Unit.INSTANCE;
            }
            case 1 -> WVNoteViewEditFragment.runLazyAction((WVNoteViewEditFragment) target);
            case 2 -> WVNoteViewEditFragment.getAudioPlayerHelper2((WVNoteViewEditFragment) target);
            case 3 -> WVNoteViewEditFragment.runLazyUpdate((WVNoteViewEditFragment) target);
            case 4 -> LargeMenuImgClickListener.insertNewPaintAndReport((WVNoteViewEditFragment) target);
            default -> HandPaintToolKitHelper.onToolkitAction((HandPaintToolKitHelper) target);
        };
    }
}

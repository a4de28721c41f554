/*
 * Adapts three static callbacks of WVNoteViewEditFragmentCoverPaint to one Function1, selected by
 * kind. Both the invoke argument and the stored target are cast per kind, so the caller must pair
 * the kind with matching types or a ClassCastException follows.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.animation.Animator;

import com.nearme.note.activity.richedit.entity.RichData;

import kotlin.jvm.functions.Function1;

public final class AnimatorCallbackDispatcher implements Function1 {
    public final int $kind;
    public final Object target;

    public AnimatorCallbackDispatcher(Object obj, int kind) {
        this.$kind = kind;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.$kind) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.doTitleOption$lambda$31((WVNoteViewEditFragmentCoverPaint) this.target, (Animator) obj);
            case 1:
                return WVNoteViewEditFragmentCoverPaint.refreshData$lambda$111((WVNoteViewEditFragmentCoverPaint) this.target, (RichData) obj);
            default:
                // Here target is the Function1 and the argument is the String, the reverse of
                // kinds 0 and 1, where target is the fragment.
                return WVNoteViewEditFragmentCoverPaint.record$lambda$40((String) obj, (Function1) this.target);
        }
    }
}

/*
 * Adapts one ValueAnimator update listener to two targets. Kind 0 passes each frame to the search
 * view animator helper's scroll-out handler, and any other kind passes it to the color picker's
 * RGB exit handler. The owner is cast on every frame, so it must match the kind.
 */
package com.nearme.note.main.note;

import android.animation.ValueAnimator;

import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorPicker;

public final class NoteListAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object owner;

    public /* synthetic */ NoteListAnimationUpdateListener(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                SearchViewAnimatorHelper.onSearchOutScrollUpdate((SearchViewAnimatorHelper) this.owner, valueAnimator);
                return;
            default:
                DeToolkitColorPicker.onRgbExitAnimationUpdate((DeToolkitColorPicker) this.owner, valueAnimator);
                return;
        }
    }
}

/*
 * Adapts the static MultiViewUpdateListener.a to the Listener interface, handing it each frame's
 * animator and the view being updated.
 */
package com.google.android.material.internal;

import android.animation.ValueAnimator;
import android.view.View;

public final class d implements MultiViewUpdateListener.Listener {
    @Override // com.google.android.material.internal.MultiViewUpdateListener.Listener
    public final void onAnimationUpdate(ValueAnimator valueAnimator, View view) {
        MultiViewUpdateListener.a(valueAnimator, view);
    }
}

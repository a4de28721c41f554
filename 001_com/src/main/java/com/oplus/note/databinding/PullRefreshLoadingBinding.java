/*
 * Holds typed references to a LinearLayout root and an EffectiveAnimationView. The constructor
 * stores the two views as given, and getRoot returns the layout.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.oplus.anim.EffectiveAnimationView;

public final class PullRefreshLoadingBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EffectiveAnimationView pullRefreshLoadingView;

    public PullRefreshLoadingBinding(@NonNull LinearLayout linearLayout, @NonNull EffectiveAnimationView effectiveAnimationView) {
        rootView = linearLayout;
        pullRefreshLoadingView = effectiveAnimationView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}

package com.oplus.note.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the return layout; only the root is kept.
 */
public final class ReturnLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * clReturn is accepted but never stored.
     */
    public ReturnLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clReturn) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}

package com.oplus.note.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Keeps only the root; the three TextViews are required by the constructor but not stored.
 */
public final class TextMenuPopupBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    public TextMenuPopupBinding(@NonNull ConstraintLayout constraintLayout, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3) {
        // The TextView arguments are dropped, so callers must look those views up from the root.
        rootView = constraintLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}

package com.oplus.note.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a two-text row; ll is the left text and rl the right text.
 */
public final class TwoColumnTextBinding implements ViewBinding {
    @NonNull
    public final TextView leftText;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView rightText;

    public TwoColumnTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView ll, @NonNull TextView rl) {
        this.rootView = rootView;
        this.leftText = ll;
        this.rightText = rl;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}

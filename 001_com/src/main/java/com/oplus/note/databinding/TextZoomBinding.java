package com.oplus.note.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the text zoom layout: fixed view references with no data-binding expressions.
 */
public final class TextZoomBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout ll;

    @NonNull
    public final RelativeLayout rl;

    @NonNull
    public final TextView tvTextZoom;

    public TextZoomBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout ll, @NonNull RelativeLayout rl, @NonNull TextView tvTextZoom) {
        this.rootView = rootView;
        this.ll = ll;
        this.rl = rl;
        this.tvTextZoom = tvTextZoom;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // The ConstraintLayout at the top of the layout serves as the root.
        return this.rootView;
    }
}

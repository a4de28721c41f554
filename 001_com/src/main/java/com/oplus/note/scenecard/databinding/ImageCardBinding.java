package com.oplus.note.scenecard.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding for the image card: a root ConstraintLayout holding an image view and a content
 * layout.
 */
public final class ImageCardBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * The views are stored as passed. The two ConstraintLayout parameters have the same type, so
     * their order must be kept.
     */
    public ImageCardBinding(@NonNull ConstraintLayout rootView,
        @NonNull ImageView imageView,
        @NonNull ConstraintLayout contentLayout) {

        this.rootView = rootView;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}

package com.oplus.note.scenecard.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageCardBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Same view object as imageView, because the constructor assigns both fields from one
     * argument.
     */
    @NonNull
    public final ImageView ivWaveDefault;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ConstraintLayout contentLayout;

    public ImageCardBinding(@NonNull ConstraintLayout rootView,
        @NonNull ImageView imageView,
        @NonNull ConstraintLayout contentLayout) {

        this.ivWaveDefault = imageView;
        this.rootView = rootView;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params. The view is attached separately, so the
        // returned root is the inflated layout and not the parent.
        View root = inflater.inflate(com.oplus.note.scenecard.R.layout.todo_card_create_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageCardBinding bind(@NonNull View rootView) {
        int id = 0;
        // Lookups run image_view, then content_layout. When one is absent, id holds that view's
        // resource id and the message names it. For example, a missing content_layout is reported
        // as content_layout even though image_view was found.
        missingId: {
            id = com.oplus.note.scenecard.R.id.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            return new ImageCardBinding((ConstraintLayout) rootView, imageView, contentLayout);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

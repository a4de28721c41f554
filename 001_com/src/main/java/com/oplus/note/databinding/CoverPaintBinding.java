/*
 * View binding for the item_hand_paint layout. inflate builds the view tree, then bind looks up
 * the CoverPaintView and ImageView under the root and wraps them, together with the root cast to
 * ConstraintLayout. If either child is missing, bind throws rather than return a partial binding.
 */
package com.oplus.note.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.oplus.richtext.editor.view.CoverPaintView;

public final class CoverPaintBinding implements ViewBinding {
    @NonNull
    public final CoverPaintView coverPaintView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ConstraintLayout rootView;

    public CoverPaintBinding(@NonNull ConstraintLayout rootView, @NonNull CoverPaintView coverPaintView, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.coverPaintView = coverPaintView;
        this.imageView = imageView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CoverPaintBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoverPaintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates without attaching and then adds the view by hand, so attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(com.ixlalor.note.R.layout.item_hand_paint, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoverPaintBinding bind(@NonNull View rootView) {
        // Holds the id looked up last, so after a break it names the view that was not found.
        int id = 0;
        // Labelled block: each failed lookup breaks out to the error path below, so reaching the
        // return means both views were found.
        missingId: {
            id = com.ixlalor.note.R.id.cover_paint_view;
            CoverPaintView coverPaintView = ViewBindings.findChildViewById(rootView, id);
            if (coverPaintView == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root is not a ConstraintLayout.
            return new CoverPaintBinding((ConstraintLayout) rootView, coverPaintView, imageView);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        // The message ends with the full resource name of the missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

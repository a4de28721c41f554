/*
 * Inflates the layout_pop_paste layout and keeps its root constraint layout with one required text
 * view, found by the id tv_paste. Either inflate overload ends in bind, which returns the holder
 * or throws an exception naming the missing id.
 */
package com.oplus.note.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PasteDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvPaste;

    public PasteDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvPaste) {
        this.tvPaste = tvPaste;
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PasteDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PasteDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the layout's own root comes back; attaching happens
        // afterwards and needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(com.ixlalor.note.R.layout.layout_pop_paste, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PasteDialogBinding bind(@NonNull View rootView) {
        int id = 0;
        // If tv_paste is absent the block is left early, and the exception names it through id.
        missingId: {
            id = com.ixlalor.note.R.id.tv_paste;
            TextView tvPaste = ViewBindings.findChildViewById(rootView, id);
            if (tvPaste == null) {
                break missingId;
            }
            // Throws ClassCastException when the root is not a ConstraintLayout.
            return new PasteDialogBinding((ConstraintLayout) rootView, tvPaste);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Inflates the layout_pop_return layout, checks that it contains a constraint layout with the id
 * cl_return, and then wraps the root. The holder does not keep the found child and exposes only
 * the root through getRoot.
 */
package com.oplus.note.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ReturnLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    public ReturnLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clReturn) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ReturnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReturnLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the layout's own root comes back; attachToParent true
        // then needs a non-null parent.
        View root = inflater.inflate(com.ixlalor.note.R.layout.layout_pop_return, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReturnLayoutBinding bind(@NonNull View rootView) {
        int id = 0;
        // If cl_return is absent the block is left early, and the exception names it through id.
        missingId: {
            id = com.ixlalor.note.R.id.cl_return;
            ConstraintLayout clReturn = ViewBindings.findChildViewById(rootView, id);
            if (clReturn == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout, or the cast throws ClassCastException.
            return new ReturnLayoutBinding((ConstraintLayout) rootView, clReturn);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

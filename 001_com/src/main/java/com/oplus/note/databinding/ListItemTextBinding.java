/*
 * Inflates a layout resource and wraps its root constraint layout, together with one required text
 * view found by the id ll, in a fixed holder. Both inflate overloads lead into bind, which does
 * the lookup and either builds the holder or throws an exception naming the missing id.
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

public final class ListItemTextBinding implements ViewBinding {
    @NonNull
    public final TextView textView;
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The text view arrives as ll and is stored as textView, and both views must come from the
     * same inflated tree.
     */
    public ListItemTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView ll) {
        this.rootView = rootView;
        this.textView = ll;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListItemTextBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout params from a parent and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that bind receives the layout's own root, not the
        // parent; attaching happens afterwards by hand, so attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(com.ixlalor.note.R.layout.layout_pop_rotate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemTextBinding bind(@NonNull View rootView) {
        int id = 0;
        // A failed lookup leaves the labelled block for the throw below, with id still holding the
        // id that was not found.
        missingId: {
            id = com.ixlalor.note.R.id.ll;
            TextView ll = ViewBindings.findChildViewById(rootView, id);
            if (ll == null) {
                break missingId;
            }
            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new ListItemTextBinding((ConstraintLayout) rootView, ll);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

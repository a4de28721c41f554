/*
 * Inflates the fragment_mark_list layout and holds its root linear layout with one required
 * COUIRecyclerView, found by the id mark_listview. Either inflate overload ends in bind, which
 * returns the holder or throws an exception naming the missing id.
 */
package com.oplus.note.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBinding;

public final class MarkListBinding implements ViewBinding {
    @NonNull
    public final COUIRecyclerView markListview;
    @NonNull
    public final LinearLayout rootView;

    public MarkListBinding(@NonNull LinearLayout rootView, @NonNull COUIRecyclerView markListview) {
        this.rootView = rootView;
        this.markListview = markListview;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static MarkListBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MarkListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the layout's own root as the returned view;
        // attachToParent true then needs a non-null parent for addView.
        View root = inflater.inflate(com.ixlalor.note.R.layout.fragment_mark_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarkListBinding bind(@NonNull View rootView) {
        int id = 0;
        // A failed lookup breaks out of the labelled block to the throw, where id still holds
        // mark_listview.
        missingId: {
            id = com.ixlalor.note.R.id.mark_listview;
            COUIRecyclerView markListview = ViewBindings.findChildViewById(rootView, id);
            if (markListview == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new MarkListBinding((LinearLayout) rootView, markListview);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

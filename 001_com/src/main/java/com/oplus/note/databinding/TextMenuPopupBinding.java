/*
 * Wraps a popup menu layout of a ConstraintLayout and three text views. inflate creates the view
 * tree without attaching it and adds it to the parent only when asked. bind looks up the three
 * required text views by id in a fixed order before building the holder. A failed lookup ends the
 * search at once and throws with that id's resource name, so no binding is ever built with a child
 * left unset.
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

public final class TextMenuPopupBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvCopy;

    @NonNull
    public final TextView tvCut;

    @NonNull
    public final TextView tvDel;

    public TextMenuPopupBinding(@NonNull ConstraintLayout constraintLayout, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3) {
        this.tvCopy = textView;
        this.tvCut = textView2;
        this.tvDel = textView3;
        rootView = constraintLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static TextMenuPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextMenuPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false returns the layout's own root; attaching is done afterwards with addView,
        // and only when requested.
        View root = inflater.inflate(com.ixlalor.note.R.layout.layout_pop_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextMenuPopupBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so after an early break it names the view that could not be
        // found. For example, if tv_cut is absent, the message carries tv_cut's resource name.
        int id = 0;
        missingId: {
            id = com.ixlalor.note.R.id.tv_copy;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.tv_cut;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.tv_del;
            TextView textView3 = ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }
            // The root is cast to ConstraintLayout, so bind only accepts a root view of that type.
            return new TextMenuPopupBinding((ConstraintLayout) rootView, textView, textView2, textView3);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Inflates the layout_pop_scale layout and keeps its root constraint layout with two required text
 * views, found by the ids ll and rl and stored as leftText and rightText. Both inflate overloads
 * end in bind, which checks ll first and then rl, and throws at the first one missing.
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

public final class TwoColumnTextBinding implements ViewBinding {
    @NonNull
    public final TextView leftText;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView rightText;

    /**
     * The view found by ll becomes leftText and the one found by rl becomes rightText.
     */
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

    @NonNull
    public static TwoColumnTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TwoColumnTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the layout's own root comes back; attachToParent true
        // then needs a non-null parent.
        View root = inflater.inflate(com.ixlalor.note.R.layout.layout_pop_scale, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwoColumnTextBinding bind(@NonNull View rootView) {
        int id = 0;
        // If ll is missing, the block is left before rl is looked up, and the exception names ll.
        missingId: {
            id = com.ixlalor.note.R.id.ll;
            TextView ll = ViewBindings.findChildViewById(rootView, id);
            if (ll == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.rl;
            TextView rl = ViewBindings.findChildViewById(rootView, id);
            if (rl == null) {
                break missingId;
            }
            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new TwoColumnTextBinding((ConstraintLayout) rootView, ll, rl);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

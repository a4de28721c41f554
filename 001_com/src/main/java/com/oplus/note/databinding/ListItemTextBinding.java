package com.oplus.note.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a text list item; the constructor argument ll becomes textView.
 */
public final class ListItemTextBinding implements ViewBinding {
    @NonNull
    public final TextView textView;
    @NonNull
    public final ConstraintLayout rootView;

    public ListItemTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView ll) {
        this.rootView = rootView;
        this.textView = ll;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}

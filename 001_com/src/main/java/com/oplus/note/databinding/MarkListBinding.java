package com.oplus.note.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a layout holding a single mark list RecyclerView under a LinearLayout root.
 */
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
}

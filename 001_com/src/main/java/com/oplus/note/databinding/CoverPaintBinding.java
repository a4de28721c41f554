package com.oplus.note.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.oplus.richtext.editor.view.CoverPaintView;

/**
 * Plain view binding with no data binding, so it has no dirty flags and no rebinding.
 */
public final class CoverPaintBinding implements ViewBinding {
    @NonNull
    public final CoverPaintView coverPaintView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * All three views must be non-null; getRoot returns rootView.
     */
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
}

/*
 * Abstract data binding for a panel with a frame container and a bucket view, plus a bindable
 * BucketPanelViewModel that a concrete subclass applies through setViewModel.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.oplus.richtext.editor.BucketPanelViewModel;
import com.oplus.richtext.editor.view.widget.BucketView;

public abstract class TableBoldPanelBinding extends ViewDataBinding {
    @Bindable
    public BucketPanelViewModel viewModel;

    public TableBoldPanelBinding(Object bindingComponent, View root, FrameLayout container, BucketView bucketView) {
        // Reserves three observable local field slots with the base class for the values the
        // subclass observes.
        super(bindingComponent, root, 3);
        this.container = container;
        this.bucketView = bucketView;
    }

    @NonNull
    public final FrameLayout container;
    @NonNull
    public final BucketView bucketView;

    public abstract void setViewModel(@Nullable BucketPanelViewModel bucketPanelViewModel);
}

/*
 * Abstract data binding for an italic panel. It holds the root FrameLayout, a BucketView container
 * and a bindable BucketPanelViewModel, which subclasses assign in setViewModel.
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

public abstract class TableItalicPanelBinding extends ViewDataBinding {
    @NonNull
    public final BucketView italicContainer;
    @Bindable
    public BucketPanelViewModel italicViewModel;
    @NonNull
    public final FrameLayout rootContainer;

    public TableItalicPanelBinding(Object obj, View view, FrameLayout frameLayout, BucketView bucketView) {
        // The 3 reserves three observable local-field slots in ViewDataBinding for subclasses.
        super(obj, view, 3);
        this.rootContainer = frameLayout;
        this.italicContainer = bucketView;
    }

    public abstract void setViewModel(@Nullable BucketPanelViewModel bucketPanelViewModel);
}

/*
 * Abstract data-binding base for a panel made of a frame container and a bucket view. It keeps the
 * bound BucketPanelViewModel in mViewModel and leaves setViewModel to subclasses, which read the
 * model during their own binding pass.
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

/**
 * Base for bucket panels bound to a BucketPanelViewModel; subclasses pick which model fields they
 * use.
 */
public abstract class TableUnderlinePanelBinding extends ViewDataBinding {
    public abstract void setViewModel(@Nullable BucketPanelViewModel ViewModel);
    @Bindable
    public BucketPanelViewModel mViewModel;

    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final BucketView bucketView;


    public TableUnderlinePanelBinding(Object bindingComponent, View root, FrameLayout frameContainer, BucketView bucketView) {
        // Three local observable slots are reserved; ToolPanelBucketBindingImpl registers its
        // LiveData flags on slots 0 to 2.
        super(bindingComponent, root, 3);
        this.frameContainer = frameContainer;
        this.bucketView = bucketView;
    }
}

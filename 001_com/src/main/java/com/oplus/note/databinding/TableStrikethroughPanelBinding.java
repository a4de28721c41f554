/*
 * Base binding for a panel with a frame and a bucket view, holding the bindable view model that
 * subclasses push into those views.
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

public abstract class TableStrikethroughPanelBinding extends ViewDataBinding {
    @NonNull
    public final BucketView bucketView;
    @Bindable
    public BucketPanelViewModel italicViewModel;
    @NonNull
    public final FrameLayout toolbarFrame;

    public TableStrikethroughPanelBinding(Object bindingComponent, View root, FrameLayout frameLayout, BucketView bucketView) {
        // 3 reserves three observed-field slots for a subclass's LiveData registrations.
        super(bindingComponent, root, 3);
        this.toolbarFrame = frameLayout;
        this.bucketView = bucketView;
    }

    public abstract void setViewModel(@Nullable BucketPanelViewModel bucketPanelViewModel);
}

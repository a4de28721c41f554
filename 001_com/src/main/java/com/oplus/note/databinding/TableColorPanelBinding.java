/*
 * Abstract data binding for a table color panel. It holds the root FrameLayout, a BucketView
 * container and a bindable TableColorToolPanelViewModel, which subclasses assign in setViewModel.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.oplus.richtext.editor.TableColorToolPanelViewModel;
import com.oplus.richtext.editor.view.widget.BucketView;

public abstract class TableColorPanelBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout rootContainer;
    @NonNull
    public final BucketView tableColorContainer;
    @Bindable
    public TableColorToolPanelViewModel tableColorViewModel;

    public TableColorPanelBinding(Object obj, View view, FrameLayout frameLayout, BucketView bucketView) {
        // The 3 tells ViewDataBinding to reserve three local-field slots in which subclasses can
        // register observed objects.
        super(obj, view, 3);
        this.rootContainer = frameLayout;
        this.tableColorContainer = bucketView;
    }

    public abstract void setViewModel(@Nullable TableColorToolPanelViewModel tableColorToolPanelViewModel);
}

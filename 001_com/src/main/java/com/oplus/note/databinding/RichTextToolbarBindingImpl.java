/*
 * Drives a rich-text bucket panel from a BucketPanelViewModel through data binding. setViewModel
 * and the three LiveData observers each set a bit in dirtyFlags and request a rebind;
 * executeBindings then snapshots and clears the bits under a lock and updates only the views whose
 * bits are set. Bits 1, 2 and 4 track the italic, alignment and color-panel LiveData, bit 8 the
 * view model and bit 16 a full invalidation.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.oplus.richtext.editor.BucketPanelViewModel;
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel;
import com.oplus.richtext.editor.view.widget.BucketView;

public final class RichTextToolbarBindingImpl extends TableItalicPanelBinding {
    /**
     * Reused across rebinds and pointed at the current view model rather than recreated.
     */
    public ViewModelClickListener clickListener;
    public long dirtyFlags;

    public RichTextToolbarBindingImpl(@NonNull View view, @Nullable DataBindingComponent dataBindingComponent) {
        // Three bindings are mapped: index 0 is a FrameLayout whose tag is cleared, and indices 1
        // and 2 go to the superclass as the frame and bucket view.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, null, null));
    }

    private RichTextToolbarBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArrMapBindings) {
        super(dataBindingComponent, view, (FrameLayout) objArrMapBindings[1], (BucketView) objArrMapBindings[2]);
        this.dirtyFlags = -1L;
        // Tags left by the layout for mapping are cleared before the root is tagged with this
        // binding.
        this.rootContainer.setTag(null);
        this.italicContainer.setTag(null);
        ((FrameLayout) objArrMapBindings[0]).setTag(null);
        setRootTag(view);
        // Sets bit 16 so the first executeBindings runs every branch.
        invalidateAll();
    }

    @Override
    public final void setViewModel(@Nullable BucketPanelViewModel bucketPanelViewModel) {
        this.italicViewModel = bucketPanelViewModel;
        synchronized (this) {
            // Bit 8 matches all four masks below, so a new view model refreshes every view.
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        BucketPanelViewModel bucketPanelViewModel = this.italicViewModel;
        ViewModelClickListener viewModelClickListener;
        boolean italicEnabled;
        boolean alignEnabled;
        boolean colorPanelEnabled;
        // Masks are 25 for italic, 24 for the listener, 26 for alignment and 28 for the color
        // panel, each being 8 and 16 plus its own bit; e.g. only the alignment LiveData changing
        // gives flags 2, so only the 26 branch runs.
        if ((31 & flags) != 0) {
            if ((flags & 25) != 0) {
                LiveData<Boolean> italicLiveData = bucketPanelViewModel != null ? bucketPanelViewModel.getItalicEnabled() : null;
                // Re-points observer slot 0 at the current model's LiveData, or clears it when
                // there is none, so onFieldChange reports its changes as bit 1.
                updateLiveDataRegistration(0, italicLiveData);
                italicEnabled = ViewDataBinding.safeUnbox(italicLiveData != null ? italicLiveData.getValue() : null);
            } else {
                italicEnabled = false;
            }
            if ((flags & 24) != 0 && bucketPanelViewModel != null) {
                viewModelClickListener = this.clickListener;
                if (viewModelClickListener == null) {
                    viewModelClickListener = new ViewModelClickListener();
                    this.clickListener = viewModelClickListener;
                }
                // With no view model this branch is skipped, and the null listener clears the
                // click handler below.
                viewModelClickListener.viewModel = bucketPanelViewModel;
            } else {
                viewModelClickListener = null;
            }
            if ((flags & 26) != 0) {
                LiveData<Boolean> alignLiveData = bucketPanelViewModel != null ? bucketPanelViewModel.getAlignEnabled() : null;
                updateLiveDataRegistration(1, alignLiveData);
                alignEnabled = ViewDataBinding.safeUnbox(alignLiveData != null ? alignLiveData.getValue() : null);
            } else {
                alignEnabled = false;
            }
            if ((flags & 28) != 0) {
                LiveData<Boolean> colorPanelLiveData = bucketPanelViewModel != null ? bucketPanelViewModel.getColorPanelEnabled() : null;
                updateLiveDataRegistration(2, colorPanelLiveData);
                colorPanelEnabled = ViewDataBinding.safeUnbox(colorPanelLiveData != null ? colorPanelLiveData.getValue() : null);
            } else {
                colorPanelEnabled = false;
            }
        } else {
            viewModelClickListener = null;
            italicEnabled = false;
            alignEnabled = false;
            colorPanelEnabled = false;
        }
        if ((flags & 28) != 0) {
            // The color-panel value enables the root container, while the alignment value below
            // enables the italic container.
            this.rootContainer.setEnabled(colorPanelEnabled);
        }
        if ((flags & 26) != 0) {
            this.italicContainer.setEnabled(alignEnabled);
        }
        if ((flags & 24) != 0) {
            this.italicContainer.setOnClickListener(viewModelClickListener);
        }
        if ((flags & 25) != 0) {
            // The italic value sets the container's activated state rather than its enabled state.
            RichTextToolPanel.setViewActivated(this.italicContainer, italicEnabled);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Only field ID 0, the all-properties ID, marks the slot's bit; returning true
                // tells the runtime to rebind.
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
            case 1:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    this.dirtyFlags |= 2;
                }
                return true;
            case 2:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    this.dirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable ID 1 is accepted, and its value must be a BucketPanelViewModel or the cast
        // fails.
        if (1 != variableId) {
            return false;
        }
        setViewModel((BucketPanelViewModel) variable);
        return true;
    }

    public static final class ViewModelClickListener implements View.OnClickListener {
        public BucketPanelViewModel viewModel;

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            // viewModel is assigned in executeBindings before the listener is attached, so it is
            // set whenever the listener is on a view.
            this.viewModel.toggleItalic(view);
        }
    }
}

/*
 * Keeps a bold-style toolbar button in step with a BucketPanelViewModel. Three observed Boolean
 * LiveData values set the container's enabled state and the bucket view's enabled and activated
 * states, and clicks go to the view model's toggleBold. setViewModel and onFieldChange only set
 * bits in mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits
 * under the lock and updates only the views whose inputs changed. Bit 16, set by invalidateAll,
 * makes every view refresh.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.oplus.richtext.editor.BucketPanelViewModel;
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel;
import com.oplus.richtext.editor.view.widget.BucketView;

/**
 * Binds the bold bucket: flags 1, 2 and 4 track the highlightEnabled, colorPanelEnabled and boldEnabled
 * LiveData, and 8 tracks the view model.
 */
public final class BucketToolBinding extends TableBoldPanelBinding {
    /**
     * Created on the first bind that has a non-null view model, then reused; each bind under bit 8
     * or 16 points it at the current view model.
     */
    public ViewModelClickListener mClickListener;
    /**
     * Guarded by this object's lock, with bit 16 meaning full refresh. It starts at -1, and the
     * constructor's invalidateAll narrows it to 16, which still falls inside every mask in
     * executeBindings.
     */
    public long mDirtyFlags = -1;

    /**
     * Holds no view model until executeBindings assigns one, and it is installed only after that
     * assignment, so a click reaches whichever view model was bound last.
     */
    public static final class ViewModelClickListener implements View.OnClickListener {
        public BucketPanelViewModel viewModel;

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            this.viewModel.toggleBold(view);
        }
    }

    public BucketToolBinding(@NonNull View view, @Nullable DataBindingComponent dataBindingComponent) {

        // Three slots, found through binding tags, with no included layouts and no id map: slot 0
        // is the root FrameLayout, slot 1 the container and slot 2 the bucket view.
        this(view, dataBindingComponent, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, null, null));
    }

    private BucketToolBinding(View view, DataBindingComponent dataBindingComponent, Object[] bindings) {
        super(dataBindingComponent, view, (FrameLayout) bindings[1], (BucketView) bindings[2]);

        // Clears the binding tags mapBindings used to find these views, then tags the root with
        // this binding and schedules the first full bind.
        this.container.setTag(null);
        this.bucketView.setTag(null);
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing the flags in one locked step means a change that arrives while views
        // are updating sets its bit again for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        BucketPanelViewModel viewModel = this.viewModel;
        ViewModelClickListener clickListener;
        boolean bucketEnabled;
        boolean bucketSelected;
        boolean containerEnabled;
        // Each inner mask combines one input bit with 8 and 16, so a new view model or a full
        // refresh recomputes every value. Example: if only highlightEnabled changed, dirtyFlags is
        // 1. Then 1 & 0x18 is 0 and clickListener is null, but the listener step below is skipped
        // as well. Only the 0x19 branch rereads its value and updates the bucket view's enabled
        // state.
        if ((dirtyFlags & 0x1fL) != 0L) {
            if ((dirtyFlags & 0x18L) != 0L && viewModel != null) {
                clickListener = this.mClickListener;
                if (clickListener == null) {
                    clickListener = new ViewModelClickListener();
                    this.mClickListener = clickListener;
                }
                clickListener.viewModel = viewModel;
            } else {
                clickListener = null;
            }
            if ((dirtyFlags & 0x19L) != 0L) {
                LiveData enabledData = viewModel != null ? viewModel.getHighlightEnabled() : null;
                // Re-registering slot 0 moves the observer to the current view model's LiveData,
                // or drops it when there is none; safeUnbox turns a null LiveData or null value
                // into false.
                updateLiveDataRegistration(0, enabledData);
                bucketEnabled = ViewDataBinding.safeUnbox(enabledData != null ? (Boolean) enabledData.getValue() : null);
            } else {
                bucketEnabled = false;
            }
            if ((dirtyFlags & 0x1aL) != 0L) {
                LiveData containerEnabledData = viewModel != null ? viewModel.getColorPanelEnabled() : null;
                updateLiveDataRegistration(1, containerEnabledData);
                containerEnabled = ViewDataBinding.safeUnbox(
                        containerEnabledData != null ? (Boolean) containerEnabledData.getValue() : null);
            } else {
                containerEnabled = false;
            }
            if ((dirtyFlags & 0x1cL) != 0L) {
                LiveData selectedData = viewModel != null ? viewModel.getBoldEnabled() : null;
                updateLiveDataRegistration(2, selectedData);
                bucketSelected = ViewDataBinding.safeUnbox(selectedData != null ? (Boolean) selectedData.getValue() : null);
            } else {
                bucketSelected = false;
            }
        } else {
            clickListener = null;
            bucketSelected = false;
            bucketEnabled = false;
            containerEnabled = false;
        }
        if ((dirtyFlags & 0x1aL) != 0L) {
            this.container.setEnabled(containerEnabled);
        }
        if ((dirtyFlags & 0x19L) != 0L) {
            this.bucketView.setEnabled(bucketEnabled);
        }
        if ((dirtyFlags & 0x18L) != 0L) {
            // With bit 8 set and a null view model this passes null, which removes any earlier
            // click listener.
            this.bucketView.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x1cL) != 0L) {
            RichTextToolPanel.setViewActivated(this.bucketView, bucketSelected);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 alone is enough, because every mask in executeBindings includes it.
            this.mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        MutableLiveData mutableLiveData;
        long flag;
        // Slots 0, 1 and 2 are the ones executeBindings registers for highlightEnabled,
        // colorPanelEnabled and boldEnabled; any other slot is ignored.
        switch (localFieldId) {
            case 0:
                mutableLiveData = (MutableLiveData) object;
                flag = 1;
                break;
            case 1:
                mutableLiveData = (MutableLiveData) object;
                flag = 2;
                break;
            case 2:
                mutableLiveData = (MutableLiveData) object;
                flag = 4;
                break;
            default:
                return false;
        }
        // Only a whole-object change, field id 0, marks the bit dirty; returning true lets
        // ViewDataBinding schedule the rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= flag;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable BucketPanelViewModel bucketPanelViewModel) {
        this.viewModel = bucketPanelViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        // Id 1 is the same id setVariable accepts; requestRebind then schedules executeBindings to
        // apply bit 8.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 1, the view model, is accepted; any other id returns false to show the
        // variable was not set.
        if (1 != variableId) {
            return false;
        }
        setViewModel((BucketPanelViewModel) variable);
        return true;
    }
}

/*
 * Binds a panel of a frame and a bucket view to a BucketPanelViewModel. The list flag enables the
 * bucket view, the underline flag sets its activated state, and the color-panel flag enables the
 * frame; taps call the model's underline toggle. Setters and LiveData callbacks only OR bits into
 * mDirtyFlags and request a rebind. executeBindings later swaps those bits out under the lock and
 * updates just the views they cover. The bits are 0x1 list, 0x2 underline, 0x4 color panel, 0x8
 * new view model and 0x10 full refresh.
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

public final class ToolPanelBucketBindingImpl extends TableUnderlinePanelBinding {
    /**
     * Created on the first bind that has a model and kept afterwards, so repeated rebinds attach
     * the same object.
     */
    public ToolPanelClickListener mViewModelToggleUnderlineListener;
    public long mDirtyFlags = -1L;

    public ToolPanelBucketBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Three views are mapped with no id table: slot 0 is the root FrameLayout, slot 1 the
        // frame container and slot 2 the bucket view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
    }

    private ToolPanelBucketBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (FrameLayout) bindings[1], (BucketView) bindings[2]);
        // Clearing the tags removes the markers that mapBindings used to find these views.
        this.frameContainer.setTag(null);
        this.bucketView.setTag(null);
        ((FrameLayout) bindings[0]).setTag(null);
        this.setRootTag(root);
        // Sets 0x10 so the first pass refreshes every view, even before a model is set.
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The ids are the slots given to updateLiveDataRegistration: 0 list, 1 underline, 2 color
        // panel; any other id is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelListEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeViewModelUnderlineEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 2:
                return onChangeViewModelColorPanelEnabled((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
                // Plain assignment rather than OR: any pending bits are replaced, since 0x10
                // already covers all of them in executeBindings.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    private boolean onChangeViewModelUnderlineEnabled(MutableLiveData<Boolean> viewModelUnderlineEnabled, int fieldId) {
        // Only fieldId 0, a change of the LiveData's value, marks the underline bit; other ids
        // report no change.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelColorPanelEnabled(MutableLiveData<Boolean> viewModelColorPanelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelListEnabled(MutableLiveData<Boolean> viewModelListEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 1 is the view model; any other id returns false without touching state.
        if (1 != variableId) {
            return false;
        }
        setViewModel((BucketPanelViewModel) variable);
        return true;
    }

    @Override
    public final void setViewModel(@Nullable BucketPanelViewModel ViewModel) {

        // The reference is stored before the flag is raised, so the next executeBindings reads the
        // new model.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // id of the viewModel variable
        notifyPropertyChanged(1);
        // requestRebind schedules a later executeBindings instead of binding at once, so several
        // changes can be applied in one pass.
        super.requestRebind();
    }


    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and zeroed in one locked step; bits set after this are kept for the
            // following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BucketPanelViewModel viewModel = mViewModel;
        boolean viewModelListEnabledSafeUnbox;
        boolean viewModelUnderlineEnabledSafeUnbox;
        ToolPanelClickListener viewModelToggleUnderlineListener;
        boolean viewModelColorPanelEnabledSafeUnbox;

        // When no bit is set, all four values stay at their defaults and every view update below
        // is skipped, because each one needs a bit from 0x1f.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 covers list (0x1), model (0x8) and refresh (0x10). Example: after setViewModel
            // the flags hold 0x8, which matches 0x19, 0x1a, 0x18 and 0x1c. All three LiveData are
            // therefore registered again and every view is rebound.
            if ((dirtyFlags & 0x19L) != 0) {
                LiveData viewModelListEnabled = null;
                if (viewModel != null) {
                    // read viewModel.getListEnabled()
                    viewModelListEnabled = viewModel.getListEnabled();
                }
                // Observes the current list LiveData in slot 0, or stops observing when the model
                // is null. safeUnbox below maps a null LiveData or a null value to false.
                updateLiveDataRegistration(0, viewModelListEnabled);

                // read safeUnbox(viewModel.getListEnabled().getValue())
                viewModelListEnabledSafeUnbox = safeUnbox(viewModelListEnabled != null ? (Boolean) viewModelListEnabled.getValue() : null);
            } else {
                viewModelListEnabledSafeUnbox = false;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                LiveData viewModelUnderlineEnabled = null;
                if (viewModel != null) {
                    // read viewModel.getUnderlineEnabled()
                    viewModelUnderlineEnabled = viewModel.getUnderlineEnabled();
                }
                updateLiveDataRegistration(1, viewModelUnderlineEnabled);

                // read safeUnbox(viewModel.getUnderlineEnabled().getValue())
                viewModelUnderlineEnabledSafeUnbox = safeUnbox(viewModelUnderlineEnabled != null ? (Boolean) viewModelUnderlineEnabled.getValue() : null);
            } else {
                viewModelUnderlineEnabledSafeUnbox = false;
            }
            // Listener work is needed only when the model itself changed or everything is
            // refreshed. A null model yields a null listener, which clears the click handler
            // below.
            if ((dirtyFlags & 0x18L) != 0 && viewModel != null) {
                // reuse the listener and point it at the current view model
                viewModelToggleUnderlineListener = mViewModelToggleUnderlineListener;
                if (viewModelToggleUnderlineListener == null) {
                    viewModelToggleUnderlineListener = new ToolPanelClickListener();
                    mViewModelToggleUnderlineListener = viewModelToggleUnderlineListener;
                }
                viewModelToggleUnderlineListener.value = viewModel;
            } else {
                viewModelToggleUnderlineListener = null;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                LiveData viewModelColorPanelEnabled = null;
                if (viewModel != null) {
                    // read viewModel.getColorPanelEnabled()
                    viewModelColorPanelEnabled = viewModel.getColorPanelEnabled();
                }
                updateLiveDataRegistration(2, viewModelColorPanelEnabled);

                // read safeUnbox(viewModel.getColorPanelEnabled().getValue())
                viewModelColorPanelEnabledSafeUnbox = safeUnbox(viewModelColorPanelEnabled != null ? (Boolean) viewModelColorPanelEnabled.getValue() : null);
            } else {
                viewModelColorPanelEnabledSafeUnbox = false;
            }
        } else {
            viewModelToggleUnderlineListener = null;
            viewModelListEnabledSafeUnbox = false;
            viewModelUnderlineEnabledSafeUnbox = false;
            viewModelColorPanelEnabledSafeUnbox = false;
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // Only the frame follows the color-panel flag; the bucket view's enabled state comes
            // from the list flag.
            this.frameContainer.setEnabled(viewModelColorPanelEnabledSafeUnbox);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.bucketView.setEnabled(viewModelListEnabledSafeUnbox);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.bucketView.setOnClickListener(viewModelToggleUnderlineListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The underline flag drives the bucket view's activated look through
            // RichTextToolPanel, not its enabled state.
            RichTextToolPanel.setViewActivated(this.bucketView, viewModelUnderlineEnabledSafeUnbox);
        }
    }
    // Listener Stub Implementations
    public static final class ToolPanelClickListener implements View.OnClickListener {
        /**
         * Assigned in executeBindings before the listener is set on the bucket view.
         */
        public BucketPanelViewModel value;

        @Override
        public final void onClick(View view) {
            // Forwards each click, with the clicked view, to the bound model's underline toggle.
            value.toggleUnderline(view);
        }
    }
}

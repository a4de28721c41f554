/*
 * Binds a tool panel made of a toolbar frame and a bucket view to a BucketPanelViewModel. Three
 * LiveData flags drive the views: the color-panel flag enables the frame, the indent flag enables
 * the bucket view, and the strikethrough flag sets the bucket view's activated state. Taps on the
 * bucket view go to the model's strikethrough toggle. setViewModel, the LiveData callbacks and
 * invalidateAll only OR bits into mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits under the same lock and updates just the views they cover. The bits are
 * 0x1 indent, 0x2 strikethrough, 0x4 color panel, 0x8 new view model and 0x10 full refresh.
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

public final class BucketToolPanelBindingImpl extends TableStrikethroughPanelBinding {
    /**
     * Created the first time a model is bound and kept for the binding's lifetime, so later
     * rebinds only change its target instead of allocating a new listener.
     */
    public ToolPanelClickListener mViewModelToggleStrikethroughListener;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x10, so the
     * first pass refreshes every view.
     */
    public long mDirtyFlags = -1L;

    public BucketToolPanelBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // mapBindings collects the three tagged views into an array: index 0 is the root frame, 1
        // the toolbar frame and 2 the bucket view, which the private constructor passes to the
        // superclass in that order.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
    }

    private BucketToolPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (FrameLayout) bindings[1], (BucketView) bindings[2]);
        // Clears the tags that mapBindings used to find these views, before the root is marked as
        // belonging to this binding.
        this.toolbarFrame.setTag(null);
        this.bucketView.setTag(null);
        ((FrameLayout) bindings[0]).setTag(null);
        this.setRootTag(root);
        // Queues the first bind so the views reflect the model state from the start, even when no
        // model has been set yet.
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 1, the view model, is handled here; any other id returns false to say
        // it was not set.
        if (1 != variableId) {
            return false;
        }
        setViewModel((BucketPanelViewModel) variable);
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are the slots passed to updateLiveDataRegistration in executeBindings: 0
        // indent, 1 strikethrough, 2 color panel.
        switch (localFieldId) {
        case 0:
            return onChangeViewModelIndentEnabled((MutableLiveData<Boolean>) object, fieldId);
        case 1:
            return onChangeViewModelStrikethroughEnabled((MutableLiveData<Boolean>) object, fieldId);
        case 2:
            return onChangeViewModelColorPanelEnabled((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelIndentEnabled(MutableLiveData<Boolean> viewModelIndentEnabled, int fieldId) {
        // fieldId 0 means the LiveData's value changed; only then is the indent bit raised so the
        // next pass reads the value again.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStrikethroughEnabled(MutableLiveData<Boolean> viewModelStrikethroughEnabled, int fieldId) {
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

    @Override
    public final void setViewModel(@Nullable BucketPanelViewModel ViewModel) {

        // Stores the model in the superclass field that executeBindings reads back; bit 0x8 then
        // makes every model-derived view rebind, including the click listener.
        this.italicViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // id of the viewModel variable
        notifyPropertyChanged(1);
        super.requestRebind();
    }


    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit left, including the 0x10 from invalidateAll, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Flags are copied and zeroed in one locked step, so a change that arrives during the pass
        // sets a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BucketPanelViewModel viewModel = this.italicViewModel;
        boolean viewModelIndentEnabledSafeUnbox;
        boolean viewModelStrikethroughEnabledSafeUnbox;
        ToolPanelClickListener viewModelToggleStrikethroughListener;
        boolean viewModelColorPanelEnabledSafeUnbox;

        // Mask 0x1f covers every bit; when none is set nothing is read from the model, and each
        // view update below is skipped because it needs one of these bits.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 is indent (0x1), new model (0x8) or full refresh (0x10). Example: if only the
            // strikethrough LiveData fired, the flags are 0x2. 0x2 & 0x19 is 0, so this block is
            // skipped, while 0x2 & 0x1a is 0x2, so only the activated state below is refreshed.
            if ((dirtyFlags & 0x19L) != 0) {
                LiveData viewModelIndentEnabled = null;
                if (viewModel != null) {
                    // read viewModel.getIndentEnabled()
                    viewModelIndentEnabled = viewModel.getIndentEnabled();
                }
                // Observes the current indent LiveData in slot 0, or stops observing when the
                // model is null. safeUnbox below then turns a missing LiveData or a null value
                // into false.
                updateLiveDataRegistration(0, viewModelIndentEnabled);

                // read safeUnbox(viewModel.getIndentEnabled().getValue())
                viewModelIndentEnabledSafeUnbox = safeUnbox(viewModelIndentEnabled != null ? (Boolean) viewModelIndentEnabled.getValue() : null);
            } else {
                viewModelIndentEnabledSafeUnbox = false;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                LiveData viewModelStrikethroughEnabled = null;
                if (viewModel != null) {
                    // read viewModel.getStrikethroughEnabled()
                    viewModelStrikethroughEnabled = viewModel.getStrikethroughEnabled();
                }
                updateLiveDataRegistration(1, viewModelStrikethroughEnabled);

                // read safeUnbox(viewModel.getStrikethroughEnabled().getValue())
                viewModelStrikethroughEnabledSafeUnbox = safeUnbox(viewModelStrikethroughEnabled != null ? (Boolean) viewModelStrikethroughEnabled.getValue() : null);
            } else {
                viewModelStrikethroughEnabledSafeUnbox = false;
            }
            // The listener depends only on which model is bound, so it is handled only for bits
            // 0x8 or 0x10. With a null model it stays null, and the click handler is removed
            // below.
            if ((dirtyFlags & 0x18L) != 0 && viewModel != null) {
                // reuse the listener and point it at the current view model
                viewModelToggleStrikethroughListener = mViewModelToggleStrikethroughListener;
                if (viewModelToggleStrikethroughListener == null) {
                    viewModelToggleStrikethroughListener = new ToolPanelClickListener();
                    mViewModelToggleStrikethroughListener = viewModelToggleStrikethroughListener;
                }
                viewModelToggleStrikethroughListener.value = viewModel;
            } else {
                viewModelToggleStrikethroughListener = null;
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
            viewModelToggleStrikethroughListener = null;
            viewModelIndentEnabledSafeUnbox = false;
            viewModelStrikethroughEnabledSafeUnbox = false;
            viewModelColorPanelEnabledSafeUnbox = false;
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // The color-panel flag enables the outer frame, not the bucket view.
            this.toolbarFrame.setEnabled(viewModelColorPanelEnabledSafeUnbox);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The indent flag controls whether the bucket view is enabled, while the strikethrough
            // flag below controls its activated look.
            this.bucketView.setEnabled(viewModelIndentEnabledSafeUnbox);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.bucketView.setOnClickListener(viewModelToggleStrikethroughListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            RichTextToolPanel.setViewActivated(this.bucketView, viewModelStrikethroughEnabledSafeUnbox);
        }
    }
    // Listener Stub Implementations

    public static final class ToolPanelClickListener implements View.OnClickListener {
        /**
         * Set in executeBindings to the bound model just before the listener is attached to the
         * bucket view.
         */
        public BucketPanelViewModel value;

        @Override
        public final void onClick(View view) {
            // Each tap is passed straight to the model together with the clicked view.
            value.toggleStrikethrough(view);
        }
    }
}
